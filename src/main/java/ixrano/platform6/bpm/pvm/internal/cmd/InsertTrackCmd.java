/*
 * Saves one track through DbSession inside a ShardRecorder record keyed by the process instance
 * dbid, reporting the outcome as a Boolean.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

public class InsertTrackCmd extends AbstractCommand<Boolean> {
	
	private String procinstDbid;
	
	private TrackImpl track;
	
	public InsertTrackCmd(String procinstDbid,TrackImpl track){
		this.procinstDbid = procinstDbid;
		this.track = track;
	}

	public Boolean execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		ShardRecorder.getInstance().startRecord(procinstDbid, "InsertTrackCmd", this.getClass().getName());
		try {
			dbSession.save(track);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), procinstDbid);
		}
		return true;
	}

}
