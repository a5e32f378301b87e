/*
 * Writes a handler's opinion onto a task and closes the task. execute looks up the task's track by
 * taskId and stamps it with the message, the current time, the operator's user and department
 * details from the organregistration bean, and the operate type. It then marks the matching
 * history task as ended, done and finished, saving both records through the same DbSession. It
 * returns an empty string on success, and null without querying anything when either id normalizes
 * to ComUtil.EMPTY.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

public class WriteIdeaCmd extends AbstractProcessing<String>
{
	private static final long serialVersionUID = 1L;
	protected String userId;
	protected String processInstanceId;
	protected String taskId;
	protected String message;
	/**
	 * Resolved from the Spring context each time a command object is constructed, not when execute
	 * runs.
	 */
	protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");
	public WriteIdeaCmd(String userId,String processInstanceId,String taskId,String message)
	{
		this.userId = userId;
		this.processInstanceId = processInstanceId;
		this.taskId = taskId;
		this.message = message;
	}
	public String execute(Environment environment) throws Exception
	{
		try{
			DbSession dbSession = environment.get(DbSession.class);
			// processInstanceId is used only for this presence check; both lookups below go by
			// taskId alone.
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId)))
			{
				return null;
			}
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(taskId)))
			{
				return null;
			}
			TrackImpl track = (TrackImpl)dbSession.createTrackQuery().taskId(taskId).uniqueResult();
			track.setMessage(ComUtil.replaceNull2Space(message));
			track.setEndTime(Clock.getTime());
			track.setOperateUserId(userId);
			track.setOperateUserName(organregistration.getUserById(userId).getName());
			// The user's department is fetched twice, once for its id and once for its name.
			track.setOperateDeptId(organregistration.getDeptByUserId(userId).getId());
			track.setOperateDeptName(organregistration.getDeptByUserId(userId).getName());
			track.setOperateType(ComUtil.replaceNull2Space("dowriteidea"));
			dbSession.update(track);
			
			HistoryTaskImpl htask = (HistoryTaskImpl)dbSession.createHistoryTaskQuery().taskId(taskId).uniqueResult();
			htask.setEndTime(Clock.getTime());
			htask.setTakeState("done");
			htask.setTaskFinished("1");
			dbSession.update(htask);
			
			return "";
		}
		catch(BpmException e)
		{
			// Only a BpmException is rewrapped here, under a generic message with the original as
			// cause. Any other exception propagates unchanged.
			throw new BpmException("系统错误", e);
		}
	}
}
