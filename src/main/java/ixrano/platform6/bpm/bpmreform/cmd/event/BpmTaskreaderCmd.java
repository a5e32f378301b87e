/*
 * Adds readers to a workflow task. After checking its inputs, execute loads the history process
 * instance, the task and the cached process definition, and saves one track record of the
 * operation. It then saves a copy of the task for each recipient who does not already hold an open
 * task in the same step, and registers each copy as a to-do. The step's metadata in the definition
 * decides whether these copies stay open or are closed at once. A ShardRecorder record is opened
 * before the database work and closed in the finally block.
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
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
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

public class BpmTaskreaderCmd implements Command<Boolean>
{
	private static final long serialVersionUID = 1L;

	private String entryId;
	
	private String taskId;

	private String userId;

	private String deptId;

	private String message;

	private Map<String, List<MembershipImpl>> to;

	/**
	 * Both lookup services are fetched from the Spring context when the command is constructed, so
	 * the context must already be available then.
	 */
	private SysUserAPI sysUserAPI = (SysUserAPI) SpringFactory.getBean(SysUserAPI.class);

	private SysDeptAPI sysDeptAPI = (SysDeptAPI) SpringFactory.getBean(SysDeptAPI.class);

	public BpmTaskreaderCmd(String procinstDbid, String taskId, Map<String, List<MembershipImpl>> to, String message, String userId, String deptId)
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
		// Each of the four ids must be non-null and non-empty and to must be non-null, or a
		// BpmException is thrown before any recording or database access.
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
		// The map keys are ignored and membershipList is overwritten on each pass, so it holds the
		// value of the last entry visited; an empty map leaves it null, which triggers the
		// exception below.
		for (Map.Entry<String, List<MembershipImpl>> entry : to.entrySet()) {
			membershipList = entry.getValue();
		}
		if (membershipList == null || membershipList.size() == 0)
		{
			throw new BpmException("参数to为空");
		}
		// Recording starts only after validation, so a failed parameter check never opens a
		// record.
		ShardRecorder.getInstance().startRecord(entryId, "增加读者", this.getClass().getName());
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
			// 获取流程定义文件
			RepositoryService repositoryService = environment.get(RepositoryService.class);
			ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(processInstance.getProcessDefinitionId());
			if (processDefinition == null)
			{
				throw new BpmException("不存在的流程定义文件");
			}
			/* 是否发送读者待办(由流程设计)，默认不发送 */
			boolean isSendReaderTodo = false;
			// The step is found by the task's name; the flag becomes true only when its meta map
			// holds exactly the string yes under isSendReaderTodo, and a missing step, map or key
			// leaves it false.
			TaskDefinitionImpl currentStepTaskDefinition = processDefinition.getTaskDefinition(historyTaskImpl.getTaskName());
			if(currentStepTaskDefinition!=null && currentStepTaskDefinition.getMetaMap()!=null){
				String isSendReaderTodoString = (String)currentStepTaskDefinition.getMetaMap().get("isSendReaderTodo");
				if(isSendReaderTodoString!=null && isSendReaderTodoString.equals("yes")){
					isSendReaderTodo = true;
				}
			}
			String userName = sysUserAPI.getSysUserNameById(this.userId);
			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(this.deptId, SessionHelper.getCurrentLanguageCode());
			String alias = "";
			// alias stays the empty string when the definition has no activity with the task's
			// name.
			Activity tempActivity = processDefinition.getActivity(historyTaskImpl.getTaskName());
			if (tempActivity != null)
			{
				alias = tempActivity.getAlias();
			}

			Set<String> users = new HashSet<String>();
			// 批量查询该一任务环节的不是终止状态的所有任务
			List<HistoryTask> list = dbSession.createHistoryTaskQuery().processInstanceId(processInstance.getDbid()).taskName(historyTaskImpl.getTaskName()).taskFinished("0").taskState("1").list();
			for (HistoryTask t : list)
			{
				users.add(t.getAssignee());
			}
			// 拼接任务接收人列表
			List<String> targetuserList = new ArrayList<String>();
			for (MembershipImpl member : membershipList)
			{
				targetuserList.add(member.getUser().getName());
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
			// 添加读者动作
			track.setOperateType("dotaskreader");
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
				// The copy starts with all properties of the source task, then its id, state,
				// type, timing and assignment fields are overwritten so it does not share identity
				// or progress with the original.
				PojoUtil.copyProperties(newHistoryTaskImpl, historyTaskImpl);
				newHistoryTaskImpl.setDbid(id);
				newHistoryTaskImpl.setState("reader");
				newHistoryTaskImpl.setTaskType("1");// 读者任务
				newHistoryTaskImpl.setCreateTime(Clock.getTime());
				// 是否发送读者待办由流程设计决定，否则立即结束
				if(isSendReaderTodo){
					newHistoryTaskImpl.setTaskFinished("0");
					newHistoryTaskImpl.setEndTime(null);
				}else{
					newHistoryTaskImpl.setTaskFinished("1");
					newHistoryTaskImpl.setEndTime(Clock.getTime());
				}
				newHistoryTaskImpl.setTakeState("receive");
				newHistoryTaskImpl.setOpen(null);
				newHistoryTaskImpl.setOutcome(null);
				newHistoryTaskImpl.setPriority("0");
				newHistoryTaskImpl.setWorkhandType(null);
				newHistoryTaskImpl.setWorkhandUser(null);
				// Assignee and department are ids taken from the membership, while the sender
				// fields hold display names.
				newHistoryTaskImpl.setAssignee(member.getUser().getId());
				newHistoryTaskImpl.setAssigneeDept(member.getDept().getId());
				// 设定任务发送者信息
				newHistoryTaskImpl.setTaskSendUser(userName);
				newHistoryTaskImpl.setTaskSendDept(deptName);
				dbSession.save(newHistoryTaskImpl);
				/*新增当前待办信息*/
                TodoInterceptorUtil.TodoInterForInsert(newHistoryTaskImpl);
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
