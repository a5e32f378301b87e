/*
 * Records one history track for a task: process loads the history task by id, builds a TrackImpl,
 * links it to a history activity instance, a history process instance and the task, fills in
 * labels, assignee, sender and idea metadata, then saves it. Whether the inherited execution field
 * is set decides where the ids and activity name come from: with an execution they come from it,
 * without one they come from the history task, which then also gets the track as an assignee. The
 * task definition is taken from the cached process definition found through the RepositoryService.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Membership;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Map;

/**
 * 插入一条流转记录。
 */
public class AddTaskTrack extends HistoryEvent {

	private static final long serialVersionUID = 1L;
	/**
	 * The bean is looked up by name in each instance's field initializer, so the lookup happens at
	 * construction rather than when process runs.
	 */
	OrganAdapter organregistration = (OrganAdapter) SpringFactory
			.getBean("organregistration");// 组织机构数据获取bean

	/**
	 * Database id of the history task; process throws a BpmException when no task has this id.
	 */
	protected String taskDbid;
	
	//流转发送人
	protected User user;
	
	//流转发送部门
	protected Dept dept;
	
	protected String sendType;
	protected String ActiveName;

	/**
	 * Optional; only in the execution branch does a non-null member fill the track's assignee user
	 * and dept fields.
	 */
	protected Membership member;

	public AddTaskTrack(final String taskId, final User user, final Dept dept, Membership member, final String sendType,
			final String ActiveName) {
		this.taskDbid = taskId;
		this.user = user;
		this.dept = dept;
		this.sendType = sendType;
		this.ActiveName = ActiveName;
		this.member = member;
	}

	@Override
	public void process() {
		// The session is taken from the current environment, so process relies on an environment
		// being current on this thread.
		DbSession dbSession = EnvironmentImpl
				.getFromCurrent(DbSession.class);

		HistoryTaskImpl historyTask = dbSession.get(HistoryTaskImpl.class,
				taskDbid);
		if (historyTask == null) {
			throw new BpmException("task " + taskDbid + " doesn't exist");
		}
		// execution is inherited from HistoryEvent; when set it supplies the activity instance id,
		// process instance id and activity name, otherwise the history task supplies them.
		if (execution != null) {
			TrackImpl track = new TrackImpl(null);

			HistoryActivityInstanceImpl historyActivityInstanceImpl = dbSession.get(
					HistoryActivityInstanceImpl.class,
					execution.getHistoryActivityInstanceDbid());
			track.setHistoryActivityInstanceId(historyActivityInstanceImpl
					.getDbid());

			HistoryProcessInstanceImpl historyProcessInstanceImpl = dbSession.get(
					HistoryProcessInstanceImpl.class,
					execution.getProcessInstanceId());

			historyProcessInstanceImpl.addTrack(track);
			/*
			 * 获取任务获取节点label和服务节点label先从活动池缓存中获取
			 */
			HistoryProcessInstanceImpl historyProcessInstance = dbSession
					.get(HistoryProcessInstanceImpl.class, historyTask.getProcessInstance());
			// 根据历史流程定义表的流程定义id获取流程定义缓存信息
			RepositoryService repositoryService = EnvironmentImpl.getFromCurrent(RepositoryService.class);
			ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(historyProcessInstance.getProcessDefinitionId());
			// 根据活动名称,从处理定义缓存对象中,获取对应的活动定义对象
			TaskDefinitionImpl taskDef = processDefinition.getTaskDefinition(execution.getActivityName());// execution.getActivityName()流程流转时当前实例所在的活动名称
			track.setCurrentActiveLabel(taskDef.getAlias());

			// The activity name is copied only when non-null, leaving the track's default
			// otherwise.
			if (execution.getActivityName() != null) {
				track.setCurrentActiveName(execution.getActivityName());
			}

			// For example, a member whose user is u1 and dept is d1 gives the track assignee id u1
			// and assignee dept id d1, with their names alongside.
			if (member != null) {
				track.setAssigneeId(member.getUser().getId());
				track.setAssigneeName(member.getUser().getName());
				track.setAssigneeDeptId(member.getDept().getId());
				track.setAssigneeDeptName(member.getDept().getName());
			}

			historyTask.addTrack(track);

			// user and dept must be non-null here, since setSendUser reads an id and a name from
			// each.
			setSendUser(track, user, dept, sendType);

			// The idea type and display style come from the task definition's meta map and stay
			// unset when there is no definition or the map is null or empty.
			TaskDefinitionImpl taskDefinitionImpl = processDefinition
					.getTaskDefinition(execution.getActivityName());
			if (taskDefinitionImpl != null) {
				Map<String, String> metaMap = taskDefinitionImpl.getMetaMap();
				if (metaMap != null && metaMap.size() > 0) {
					track.setIdeaType(metaMap.get(ParseConstant.IDEA_TYPE));
					track.setDisplayStyle(metaMap.get(ParseConstant.IDEA_DISPLAY_STYLE));
				}
			}

			dbSession.save(track);
		} else {
			// Without an execution, both history ids are read from the history task, and the task
			// definition is found by the task's name rather than by an activity name.
			TrackImpl track = new TrackImpl(null);

			String histActInstId = historyTask.getHistoryActivityInstanceDbid();
			String processInstanceId = historyTask.getProcessInstance();
			HistoryActivityInstanceImpl historyActivityInstanceImpl = dbSession.get(
					HistoryActivityInstanceImpl.class, histActInstId);
			track.setHistoryActivityInstanceId(historyActivityInstanceImpl
					.getDbid());

			HistoryProcessInstanceImpl historyProcessInstanceImpl = dbSession.get(
					HistoryProcessInstanceImpl.class, processInstanceId);

			historyProcessInstanceImpl.addTrack(track);

			/*
			 * 获取任务获取节点label和服务节点label先从活动池缓存中获取
			 */
			HistoryProcessInstanceImpl historyProcessInstance = dbSession
					.get(HistoryProcessInstanceImpl.class, historyTask.getProcessInstance());
			// 根据历史流程定义表的流程定义id获取流程定义缓存信息
			RepositoryService repositoryService = EnvironmentImpl.getFromCurrent(RepositoryService.class);
			ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(historyProcessInstance.getProcessDefinitionId());
			TaskDefinitionImpl taskDef = processDefinition
					.getTaskDefinition(historyTask.getTaskName());// historyTask.getTaskName()流程流转时要执行的动作名称
			track.setCurrentActiveLabel(taskDef.getAlias());
			// In this branch the current activity name is the task definition's name, not an
			// execution's activity name.
			track.setCurrentActiveName(taskDef.getName());

			// Only this branch also registers the track as an assignee of the history task; the
			// member field is not applied here.
			historyTask.addAssignee(track);

			historyTask.addTrack(track);

			setSendUser(track, user, dept, sendType);

			Map<String, String> metaMap = taskDef.getMetaMap();
			if (metaMap != null && metaMap.size() > 0) {
				track.setIdeaType(metaMap.get(ParseConstant.IDEA_TYPE));
				track.setDisplayStyle(metaMap.get(ParseConstant.IDEA_DISPLAY_STYLE));
			}
			dbSession.save(track);
		}
	}

	/**
	 * Copies the sender's user id and name, dept id and name, and the send type onto the track.
	 */
	private void setSendUser(final TrackImpl track, final User user,
			final Dept dept, final String sendType) {
		track.setSendUserId(user.getId());
		track.setSendUserName(user.getName());
		track.setSendDeptId(dept.getId());
		track.setSendDeptName(dept.getName());
		track.setSendType(sendType);
	}
}
