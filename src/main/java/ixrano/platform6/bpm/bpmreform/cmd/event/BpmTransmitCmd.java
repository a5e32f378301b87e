/*
 * Sends a task for circulation to a set of recipients. execute validates its inputs, loads the
 * history process instance, the task and the cached definition, and collects the users who already
 * hold an open regular task or an open circulation task in the same step. It saves one track for
 * the whole operation. Then, for each recipient outside that set, it saves an open copy of the
 * task, registers it as a to-do and saves a second track linked to that copy. A ShardRecorder
 * record brackets the database work and is closed in the finally block.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class BpmTransmitCmd implements Command<Boolean>
{
	private static final long serialVersionUID = 1L;

	private String entryId;
	
	private String taskId;

	private String userId;

	private String deptId;

	private String message;

	private Map<String, List<MembershipImpl>> to;

	/**
	 * Both lookup services are fetched from the Spring context at construction time.
	 */
	private SysUserAPI sysUserAPI = (SysUserAPI) SpringFactory.getBean(SysUserAPI.class);

	private SysDeptAPI sysDeptAPI = (SysDeptAPI) SpringFactory.getBean(SysDeptAPI.class);

	public BpmTransmitCmd(String procinstDbid, String taskId, Map<String, List<MembershipImpl>> to, String message, String userId, String deptId)
	{
		this.entryId = procinstDbid;
		this.taskId = taskId;
		this.userId = userId;
		this.deptId = deptId;
		this.message = message;
		this.to = to;
	}

	@Override
	public Boolean execute(Environment environment) throws Exception
	{
		// Any null or empty id, or a null to map, throws a BpmException before recording starts.
		if (entryId == null || "".equals(entryId))
		{
			throw new BpmException("参数entryId为空");
		}
		if (taskId == null || "".equals(taskId))
		{
			throw new BpmException("参数taskId为空");
		}
		if (userId == null || "".equals(userId))
		{
			throw new BpmException("参数userId为空");
		}
		if (deptId == null || "".equals(deptId))
		{
			throw new BpmException("参数deptId为空");
		}
		if (to == null)
		{
			throw new BpmException("参数to为空");
		}
		List<MembershipImpl> membershipList = null;
		// Only the value of the last map entry visited is kept in membershipList; an empty map
		// leaves it null, which triggers the exception below.
		for (Map.Entry<String, List<MembershipImpl>> entry : to.entrySet()) {
			membershipList = entry.getValue();
		}
		if (membershipList == null || membershipList.size() == 0)
		{
			throw new BpmException("参数to为空");
		}
		// The record is closed in the finally block, so it is ended even when a lookup or save
		// throws.
		ShardRecorder.getInstance().startRecord(entryId, "发送传阅", this.getClass().getName());
		try
		{
			DbSession dbSession = environment.get(DbSession.class);

			HistoryProcessInstanceImpl processInstance = dbSession.get(HistoryProcessInstanceImpl.class, this.entryId);
			if (processInstance == null)
			{
				throw new BpmException("不存在的流程实例");
			}
			HistoryTaskImpl historyTaskImpl = dbSession.get(HistoryTaskImpl.class, this.taskId);
			if (historyTaskImpl == null)
			{
				throw new BpmException("不存在的任务");
			}
			RepositoryService repositoryService = environment.get(RepositoryService.class);
			ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(processInstance.getProcessDefinitionId());
			if (processDefinition == null)
			{
				throw new BpmException("不存在的流程定义文件");
			}
			String userName = sysUserAPI.getSysUserNameById(this.userId);
			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(this.deptId, SessionHelper.getCurrentLanguageCode());
			String alias = "";
			Activity tempActivity = processDefinition.getActivity(historyTaskImpl.getTaskName());
			if (tempActivity != null)
			{
				alias = tempActivity.getAlias();
			}

			Set<String> users = new HashSet<String>();
			// Only tasks of this instance and step with taskFinished 0 and taskState 1 are
			// examined.
			List<HistoryTask> list = dbSession.createHistoryTaskQuery().processInstanceId(processInstance.getDbid()).taskName(historyTaskImpl.getTaskName()).taskFinished("0").taskState("1").list();
			for (HistoryTask t : list)
			{
				HistoryTaskImpl tImpl = (HistoryTaskImpl) t;
				// taskType 0 counts the assignee unconditionally, but taskType 1 counts only when
				// the state is transmit, so a user whose open task has the reader state set by the
				// reader command still receives a circulation task.
				if("0".equals(tImpl.getTaskType())){
					users.add(tImpl.getAssignee());
				}else if("1".equals(tImpl.getTaskType())&& "transmit".equals(tImpl.getState())){
					users.add(tImpl.getAssignee());
				}
			}

			List<String> targetuserList = new ArrayList<String>();
			// Every recipient appears in the track, and those already counted get the (无需待阅)
			// suffix: with A already holding an open regular task and B not, targetuser becomes
			// A(无需待阅),B.
			for (MembershipImpl member : membershipList)
			{
				if (users.contains(member.getUser().getId()))
				{
					targetuserList.add(member.getUser().getName() + "(无需待阅)");
				}
				else
				{
					targetuserList.add(member.getUser().getName());
				}
			}
			// 增加流转信息
			TrackImpl track = new TrackImpl(null);
			track.setDbid(ComUtil.getId());
			track.setProcessInstanceId(this.entryId);
			track.setCurrentActiveLabel(alias);
			track.setCurrentActiveName(historyTaskImpl.getTaskName());
			track.setHistoryActivityInstanceId(historyTaskImpl.getHistoryActivityInstanceDbid());
			track.setAssigneeId(this.userId);
			track.setAssigneeName(userName);
			track.setAssigneeDeptId(this.deptId);
			track.setAssigneeDeptName(deptName);
			track.setOperateUserId(this.userId);
			track.setOperateUserName(userName);
			track.setOperateDeptId(deptId);
			track.setOperateDeptName(deptName);
			track.setMessage(this.message);
			track.setOperateType("dotransmit");
			track.setOpenTime(Clock.getTime());
			track.setEndTime(Clock.getTime());
			track.setTargetuser(StringUtils.join(targetuserList.toArray(), ","));
			track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
			dbSession.save(track);
			for (MembershipImpl member : membershipList)
			{
				// 过滤掉已经是当前任务的接手人
				if (users.contains(member.getUser().getId()))
				{
					continue;
				}
				String id = ComUtil.getId();
				HistoryTaskImpl newHistoryTaskImpl = new HistoryTaskImpl();
				// The copy takes every property of the source task, then gets a new id, state and
				// type; unlike a reader task, it is always created open with no end time.
				PojoUtil.copyProperties(newHistoryTaskImpl, historyTaskImpl);
				newHistoryTaskImpl.setDbid(id);
				newHistoryTaskImpl.setState("transmit");
				newHistoryTaskImpl.setTaskType("1");// 传阅任务
				newHistoryTaskImpl.setTaskFinished("0");
				newHistoryTaskImpl.setTakeState("receive");
				newHistoryTaskImpl.setCreateTime(Clock.getTime());
				newHistoryTaskImpl.setEndTime(null);
				newHistoryTaskImpl.setOpen(null);
				newHistoryTaskImpl.setOutcome(null);
				newHistoryTaskImpl.setPriority("0");
				newHistoryTaskImpl.setWorkhandType(null);
				newHistoryTaskImpl.setWorkhandUser(null);
				newHistoryTaskImpl.setAssignee(member.getUser().getId());
				newHistoryTaskImpl.setAssigneeDept(member.getDept().getId());
				// 设定任务发送者信息
				newHistoryTaskImpl.setTaskSendUser(userName);
				newHistoryTaskImpl.setTaskSendDept(deptName);
				dbSession.save(newHistoryTaskImpl);
				/*新增当前待办信息*/
                TodoInterceptorUtil.TodoInterForInsert(newHistoryTaskImpl);
                /*流转插入*/
				TrackImpl tempTrack = new TrackImpl(null);
				tempTrack.setDbid(id);
				tempTrack.setHistoryTask(newHistoryTaskImpl);
				tempTrack.setProcessInstanceId(this.entryId);
				tempTrack.setCurrentActiveLabel(alias);
				tempTrack.setCurrentActiveName(historyTaskImpl.getTaskName());
				tempTrack.setHistoryActivityInstanceId(historyTaskImpl.getHistoryActivityInstanceDbid());
				tempTrack.setAssigneeId(member.getUser().getId());
				tempTrack.setAssigneeName(member.getUser().getName());
				tempTrack.setAssigneeDeptId(member.getDept().getId());
				tempTrack.setAssigneeDeptName(member.getDept().getName());
				tempTrack.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
				// 设定任务发送者信息
				tempTrack.setSendUserId(this.userId);
				tempTrack.setSendDeptId(this.deptId);
				dbSession.save(tempTrack);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
		}
		return true;
	}
}
