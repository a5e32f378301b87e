/*
 * Deletes one stored track by id through the environment's database session, and fails when the id
 * is null or no such track exists.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * 删除Track指令类
 *
 */
public class DeleteTrackCmd extends AbstractCommand<Object> {

    private static final long serialVersionUID = 1L;

    protected String trackId;

    public DeleteTrackCmd(String trackId) {
        if (trackId == null) {
            throw new BpmException("commentId is null");
        }
        this.trackId = trackId;
    }

    public Object execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        TrackImpl track = dbSession.get(TrackImpl.class, trackId);
        if (track != null) {
            dbSession.delete(track);
        }
        else {
            // A missing track raises an error instead of being ignored, so deleting the same id
            // twice fails on the second call.
            throw new BpmException("track " + trackId + " doesn't exist");
        }
        // The command yields no result.
        return null;
    }
}
