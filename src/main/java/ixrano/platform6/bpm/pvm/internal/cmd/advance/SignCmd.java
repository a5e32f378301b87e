/*
 * Records that the assignee of a received task has opened it. The constructor rejects a null
 * process instance id or user id. execute then loads the history task by its dbid. If that task is
 * in take state "receive" and is assigned to the given user, execute stamps the open time, moves
 * it to "peruse" and updates it. It then stamps the same open time on every track row of that
 * task. A blank task id, or a task that does not match, leaves the data unchanged. In every case
 * the method returns "success", between a ShardRecorder start and end keyed by the process
 * instance id.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.List;

import org.hibernate.Session;

/**
 * 查看流转单命令
 * 
 */
public class SignCmd extends AbstractProcessing<String> {

	private static final long serialVersionUID = 1L;

	protected String processInstanceId;
	
	protected String activityName;
	
	protected String userId;
	
	protected String taskId;

	/**
	 * activityName and taskId may be null. Only processInstanceId and userId are checked, and a
	 * null one throws BpmException.
	 */
	public SignCmd(String processInstanceId, String activityName,
			String userId, String taskId) {
		
		if (processInstanceId == null) {
			throw new BpmException("processInstanceId is null");
		}

		if (userId == null) {
			throw new BpmException("userId is null");
		}

		this.processInstanceId = processInstanceId;
		this.activityName = activityName;
		this.userId = userId;
		this.taskId = taskId;
	}

	@Override
	public String execute(Environment environment) throws Exception {
		ShardRecorder.getInstance().startRecord(processInstanceId, "SignCmd",this.getClass().getName());
		try {
		// A null or empty task id counts as nothing to sign and is reported as success. The
		// finally block still closes the recorder entry.
		if (this.taskId == null || this.taskId.equals("")) {
			return "success";
		}

		DbSession dbSession = environment.get(DbSession.class);
		Session session = EnvironmentImpl.getFromCurrent(Session.class);

		String hql = "from HistoryTaskImpl where dbid=:taskId";
		@SuppressWarnings("unchecked")
		List<HistoryTaskImpl> hTaskList = session.createQuery(hql)
				.setParameter("taskId", this.taskId).list();

		boolean isHave = false;
		if (hTaskList != null && hTaskList.size() > 0) {
			// Only the first row is used; the query is by dbid, so at most one row is expected.
			HistoryTaskImpl htask = hTaskList.get(0);
			// The update happens only when the task is still "receive" and the caller is its
			// assignee. A second call finds "peruse" and changes nothing.
			if (htask.getTakeState() != null
					&& htask.getTakeState().equals("receive")
					&& htask.getAssignee().equals(userId)) {
				htask.setOpen(Clock.getTime());
				htask.setTakeState("peruse");
				// A task of type "1" is also marked finished once it is opened; other types stay
				// unfinished.
				if ("1".equals(htask.getTaskType())) {
					htask.setTaskFinished("1");
				}
				dbSession.update(htask);
				isHave = true;
			}
		}

		// Track open times are written only when the task itself was changed above, so a
		// non-matching user leaves the tracks untouched.
		if (isHave){
			hql = "from TrackImpl where historyTaskDbid=:taskId";
			@SuppressWarnings("unchecked")
			List<TrackImpl> trackList = session.createQuery(hql)
					.setParameter("taskId", this.taskId).list();
			if (trackList != null && trackList.size() > 0) {
				for (TrackImpl track : trackList) {
					track.setOpenTime(Clock.getTime());
					dbSession.update(track);
				}
			}
		}
		return "success";
		} finally {
		// Runs on every exit path, including the early "success" for a blank task id.
		ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
		}
	}
}
