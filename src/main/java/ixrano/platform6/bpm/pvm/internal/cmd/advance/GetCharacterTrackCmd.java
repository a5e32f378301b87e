/*
 * Reads the tracks of one process instance through the session's track query, filtered by instance
 * id and sorted on the "intoTime" property, and changes no data.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;

/**
 * 获取流程实例的跟踪轨迹，按进入时间升序
 *
 */
public class GetCharacterTrackCmd implements Command<List<Track>>
{

    private static final long serialVersionUID = 1L;
    protected String processInstanceId;
    public GetCharacterTrackCmd(String processInstanceId)
    {
       this.processInstanceId = processInstanceId;
    }
    @Override
    public List<Track> execute(Environment environment) throws Exception
    {
        DbSession dbSession = environment.get(DbSession.class);
        // The ordering is done by the query, so callers get the earliest track first without
        // sorting.
        return dbSession.createTrackQuery().processInstanceId(processInstanceId).orderAsc("intoTime").list();
    }

}
