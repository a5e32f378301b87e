/*
 * Loads a task's tracks through DbSession, then walks them and their replies recursively, touching
 * each list so its elements are loaded and removing null entries before returning.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTrack;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取委托任务流转
 * 
 */
public class GetTaskTracksCmd extends AbstractCommand<List<HistoryTrack>> {

	private static final long serialVersionUID = 1L;

	//任务ID
	protected String taskId;

	public GetTaskTracksCmd(String taskId) {
		this.taskId = taskId;
	}

	public List<HistoryTrack> execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		List<HistoryTrack> tracks = dbSession.findTracksByTaskId(taskId);
		// 强制加载流转及其回复，并去除空记录
		forceInitializationAndClean(tracks);
		return tracks;
	}
	
	protected void forceInitializationAndClean(List<? extends HistoryTrack> tracks) {
		if (tracks != null) {
			// Calling size() makes the list load its elements before the copy is taken.
			tracks.size();
			// Iterating a copy lets nulls be removed from the original list without disturbing the
			// loop.
			List<HistoryTrack> copy = new ArrayList<HistoryTrack>(tracks);
			for (int i = 0; i < copy.size(); i++) {
				HistoryTrack track = (HistoryTrack) copy.get(i);
				if (track == null) {
					// remove(null) drops one null per call, and each null in the copy triggers one
					// call, so all nulls are removed.
					tracks.remove(track);
				} else {
					forceInitializationAndClean(track.getReplies());
				}
			}
		}
	}
}
