/*
 * Moves a running process execution back to an earlier task activity for retreat, withdraw and
 * related operations, and rebuilds the concurrent executions, history link records and audit
 * tracks to match. backAndRetreatCommon is the entry point and takes one of two routes. If the
 * current activity comes straight after a join, it starts one new concurrent branch for each task
 * feeding that join. Otherwise it finds the nearest earlier task activity, ends the other active
 * executions in scope, records tracks and jumps there. The private helpers then re-point the
 * HistoryActInstPrevio predecessor links to the execution's new history activity instance, so they
 * must run after the jump.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.history.HistoryActInstPrevio;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.UpdateTaskTrack;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComCommonUtil;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActInstPrevioIdImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActInstPrevioImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.query.ExecutionQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityPrevQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 后退类操作
 */
public class SpecialCommon {
	/**
	 * A non-empty activityName only changes the jump target. The history links and business id
	 * still come from the task activity that ComCommonUtil finds, and the join route is skipped.
	 * ShardRecorder recording is keyed by the process instance dbid and is ended on both normal
	 * return paths.
	 */
	public void backAndRetreatCommon(ExecutionImpl execution,
			DbSession dbSession, String opType, Map<String, Object> parameters,
			String activityName) {
		// 1 . 1对节点即可直接退回人工节点
		// 2 . 多对节点进行处理，递归处理部分分支
		// 递归查找，进行分类（前退后退）
		SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory
				.getBean(SysProfileAPI.class);
		String processInstance = execution.getProcessInstance().getDbid();
		ShardRecorder.getInstance().startRecord(processInstance,
				"backAndRetreatCommon", this.getClass().getName());

		String histActDbId = execution.getHistoryActivityInstanceDbid();
		// Every route below reads this history activity instance, so a missing one is rejected
		// before any state changes.
		if (histActDbId == null) {
			throw new BpmException("当前流程节点的历史节点为空。");
		}
		/**
		 * 前退目标节点处理，分情况处理，前一个节点是join是普通处理。
		 */
		boolean previousIsJoin = false;
		// An explicit target always disables the join route, even when the current activity
		// follows a join.
		if (activityName != null && !activityName.equals("")) {
			previousIsJoin = false;
		} else {
			// This is true only for a root execution (no parent) whose activity has an incoming
			// transition from a "join" activity.
			previousIsJoin = previousIsJoinActivity(execution);
		}
		if (previousIsJoin) {
			// 获取join，join之前的所有节点。向join的入口托多个分支。
			List<HistoryActivityInstanceImpl> targetActivityList = getPreviousActivityInJoin(
					execution, dbSession);
			// The execution becomes the concurrent root of the new branches, as after a fork, so
			// that the branches meet again in the join.
			execution.setState("inactive-concurrent-root");
			// One child execution is created per task history instance found before the join. If
			// none are found, no branch is created, but the parent's history activity is still
			// ended below.
			for (HistoryActivityInstanceImpl targetTaskAct : targetActivityList) {
				List<User> nextUserList = new ArrayList<User>();
				String businessId = dbSession
						.getTaskIdByActivityId(targetTaskAct.getDbid());
				// These links are the ones hanging off the target instance, and renewHistPrev
				// deletes them after copying the target's own predecessors.
				List<HistoryActInstPrevio> histPrevList = getHistActInstPrevioList(
						dbSession, targetTaskAct.getDbid(), processInstance);
				// 历史节点关联表信息处理。
				renewHistPrev(histPrevList, targetTaskAct, dbSession, execution,
						processInstance, true);

				// 获取历史任务表信息。
				String historyActId = targetTaskAct.getDbid();
				List<HistoryTaskImpl> taskList = dbSession
						.getHistoryTaskByActivityId(historyActId);
				// Each previous assignee is rebuilt as a bare UserImpl carrying only the user id
				// and dept id from the target's history tasks. The list is then stored on the
				// branch as PREVIOUS_ASSIGNEE.
				for (HistoryTaskImpl historyTask : taskList) {
					String userId = historyTask.getAssignee();
					String deptId = historyTask.getAssigneeDept();
					User user = new UserImpl();
					user.setId(userId);
					user.setDeptId(deptId);
					nextUserList.add(user);
				}

				ActivityImpl activity = execution.getActivity();
				ExecutionImpl outgoingExecution = null;

				// The child starts at the parent's current activity, so its jump leaves from the
				// same place the parent stood.
				outgoingExecution = execution.createExecution();
				outgoingExecution.setState("active-concurrent");
				outgoingExecution.setActivity(activity);
				outgoingExecution.setVariable(BpmVariableKey.PREVIOUS_ASSIGNEE,
						nextUserList);
				// The track event names the parent execution, so it fires once per created branch.
				HistoryEvent.fire(
						new UpdateTaskTrack(execution, null, opType, null,
								null, null, null), execution);
				outgoingExecution.setVariable(BpmVariableKey.BUSINESSID, businessId);
				outgoingExecution.jump(targetTaskAct.getActivityName(), opType,parameters);

			}

			// The parent's history activity is closed with the fixed outcome "doretreattoprev",
			// whatever opType was passed.
			execution.historyActivityEnd("doretreattoprev");

			// 现逻辑中没有异常处理的逻辑，所有涉及历史节点的均先做更新，捕获异常后抛错，已更新的未做处理，故不建议在逻辑里面抓异常。
			updateHistoryTaskState(execution, dbSession);

			ShardRecorder.getInstance().endRecord(this.getClass().getName(),
					processInstance);
			return;
		}
		// The non-join route targets the nearest earlier task activity. Finding none is an error.
		HistoryActivityInstanceImpl targetTaskAct = ComCommonUtil
				.getTaskNearTaskActivity(execution, dbSession);
		if (targetTaskAct == null) {
			throw new BpmException("当前流程节点的历史节点中无符合条件的人工节点。");
		}
		String businessId = dbSession.getTaskIdByActivityId(targetTaskAct
				.getDbid());
		// 查询历史节点关联表
		List<HistoryActInstPrevio> histPrevList = getHistActInstPrevioList(
				dbSession, targetTaskAct.getDbid(), processInstance);
		String targetActivity = targetTaskAct.getActivityName();
		// Only the name used by jump changes. targetTaskAct still drives histPrevList, the
		// business id and renewHistPrev.
		if (activityName != null && !activityName.equals("")) {
            targetActivity = activityName;

        }
		List<ExecutionImpl> list = new ArrayList<ExecutionImpl>();
		// The three cases below depend on whether there is a parent and how many children it has.
		ExecutionImpl concurrentRoot = execution.getParent();
		boolean flg = false;
		if (concurrentRoot != null) {
			//大于1，表示当前为分支的并发
			Collection<ExecutionImpl> executions = concurrentRoot
					.getExecutions();
			// More than one child means the current execution is one of several concurrent
			// branches. Only its own active-concurrent entry is handled, and the method returns
			// without touching the sibling branches.
			if (executions!=null && executions.size()>1) {
				for (ExecutionImpl concurrentExecution : concurrentRoot
						.getExecutions()) {
					if (!"active-concurrent"
							.equals(concurrentExecution.getState())) {
						continue;
					}

					// The current branch is matched by execution id. The loop stops after handling
					// it.
					if (execution.getId().equals(concurrentExecution.getId())) {
						//无奖励节点的退回
						if(isNormalRetreat(execution)){	
							//为阻断宁掉自己这条线
							concurrentExecution.historyActivityEnd("doretreattoprev");
							//退回统一处理
							HistoryEvent.fire(new UpdateTaskTrack(execution, null,
									opType, null, null, null, null), execution);
							// A plain retreat ends only this branch's history activity and jumps
							// this execution alone. The parent and the sibling branches stay as
							// they are.
							execution.jump(targetActivity,opType,parameters);
							renewHistPrev(histPrevList, targetTaskAct, dbSession,
									execution, processInstance, false);
						}else{
							//有奖励节点的退回
							addWithDrawOperateTrack(execution, dbSession, parameters);
							execution = dealConcurrencyRetreat(execution,opType);
							execution.jump(targetActivity,opType,parameters);
							renewHistPrev(histPrevList, targetTaskAct, dbSession,
									execution, processInstance, false);
						}
						//分支退回
						break;
					}
				}
				ShardRecorder.getInstance().endRecord(this.getClass().getName(),
						processInstance);
				return;
			}
			//第二种情况，解决当前节点不在并行分支的情况
			//如：A->B并发分支n个->join->d->join2->e
			//当前节点在d节点之上，进行退回。问题，查询root开始节点下面并没有拦截点。退到开始节点
			for (ExecutionImpl concurrentExecution :concurrentRoot.getExecutions()){
				// With a parent that has at most one child, that child is gathered if it is
				// active-concurrent, so it can be ended and replaced.
				if ("active-concurrent".equals(concurrentExecution.getState())){
					list.add(concurrentExecution);
				}
			}
			//第三种情况，解决当前节点不在并行分支的情况
			//如：A->B并发分支n个->join->d->join2->e
			//当前节点在join2节点之上，进行退回。问题，查询root路线并没有拦截点。退到开始节点
			//并发分支退回后(B->A)重新走一遍后，所有路线被clear，root路线已经没有节点信息
			//得到最后一个节点e，进行退回，在join执行点进行退回
			if(list.size()==0){
				for (ExecutionImpl concurrentExecution :concurrentRoot.getExecutions()){
					if ("active-root".equals(concurrentExecution.getState())){
						flg = true;
						list.add(concurrentExecution);
					}
				}
			}
		} else {			
			//当前节点在分支网关内，退回目的节点在分支外的情况
			//如：A->B并发分支(分支节点在网关内)->join->d->join2->e
			//当前节点在join 2节点之上，进行退回。问题，查询不到分支的节点信息。退到开始节点
			//查询流程实例下其他正在运行的执行，随后统一结束
			ExecutionQueryImpl executionQueryImpl = dbSession.createExecutionQuery();
			// Without a parent, every other execution whose parent is the process instance is
			// gathered, to be ended below.
			executionQueryImpl.parent(processInstance +"");
			List<Execution> exeList = executionQueryImpl.list();
			for(Execution temp:exeList){
				if(!temp.getId().equals(execution.getId())){
					list.add((ExecutionImpl)temp);
				}
			}
		}

		// 得到历史节点和运行中的节点.
		ActivityImpl activity = execution.getActivity();
		ExecutionImpl outgoingExecution = null;
		List<HistoryTask> historyTaskImpls = null;
		if(flg){
			// The tasks are read here, before the ending loop, and reused in the retreat branch
			// instead of being queried again.
			historyTaskImpls = execution.getTask(execution);
		}

		// 能找到根的节点
		// 将现有节点结束掉，以此为基础，增加进行前退退回。
		for (ExecutionImpl executionImpl : list) {
			// Each gathered execution has its history activity closed with "doretreattoprev" and
			// is then ended through the current execution.
			executionImpl.historyActivityEnd("doretreattoprev");
			execution.end(executionImpl);
		}

		if(concurrentRoot!=null){
			// If ending emptied the parent, the parent itself becomes the active-root execution at
			// the current activity. For example, when both of two branches were ended, the root is
			// reused. If children remain, a new active-concurrent child is created instead.
			if (concurrentRoot.getExecutions().isEmpty()) {
				outgoingExecution = concurrentRoot;
				outgoingExecution.setState("active-root");
			}else{
				outgoingExecution = concurrentRoot.createExecution();
				outgoingExecution.setState("active-concurrent");
			}
			outgoingExecution.setActivity(activity);
			// From here on, execution means the outgoing execution, so the tracks, the jump and
			// the link rewrite all use it. Without a parent, the original execution is kept.
			execution = outgoingExecution;
		}
		// 撤回单独处理，增加撤回的类型及被撤回人等再处理。
		if (opType.equals("doretreattoprev")
				|| opType.equals("doretreattowant")|| opType.equals("doretreattoactivity")) {
			// The retreat operations look for the acting user's history task, so that the track is
			// updated by task id.
			String taskId = null;
			User user = (User) parameters.get(BpmVariableKey.USER);

			// 避免再次查询数据库，提高效率
			if (historyTaskImpls == null){
				historyTaskImpls = execution.getTask(execution);
			}
			if (user != null && historyTaskImpls != null) {
				// If several tasks belong to the user, the last one in the list wins.
				for (HistoryTask task : historyTaskImpls) {
					if (task.getAssignee() != null && task.getAssignee().equals(user.getId()))
						taskId = task.getId();
				}
			}
			// The track event is fired by task id when the user's task was found, and by execution
			// otherwise.
			if (taskId != null) {
				HistoryEvent
						.fire(new UpdateTaskTrack(null, taskId, opType, null,
								null, null, null), execution);
			} else {
				HistoryEvent
						.fire(new UpdateTaskTrack(execution, null, opType,
								null, null, null, null), execution);
			}
		}else if(opType.equals("dowithdraw")){//撤销
			
			//兼容下拉到的待办直接标示为已办，和下拉到的宽表数据
			//待办数据现在不变，将增加待办的日志里面活动实例填写撤回的那条活动实例，宽表增加数据，标示已阅
			String result=sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_ SWIDEALAYOUT", SessionHelper.getApplicationId());
			TrackImpl track = new TrackImpl(null);
			// For the value "2", the track uses the previous task activity of the current history
			// instance, with that activity's task definition alias and name. Otherwise it uses the
			// current activity.
			if("2".equals(result)){
				HistoryActivityInstanceImpl historyActivityInstance = dbSession.get(HistoryActivityInstanceImpl.class,execution.getHistoryActivityInstanceDbid());
				historyActivityInstance = historyActivityInstance.getPreviousTaskActivity(historyActivityInstance);
				TaskDefinitionImpl taskDefinition = execution.getProcessDefinition().getTaskDefinition(historyActivityInstance.getActivityName());
				track.setCurrentActiveLabel(taskDefinition.getAlias());
				track.setCurrentActiveName(taskDefinition.getName());
				track.setHistoryActivityInstanceId(historyActivityInstance.getDbid());
			}else{
				track.setCurrentActiveLabel(activity.getAlias());
				if (execution.getActivityName() != null) {
					track.setCurrentActiveName(execution.getActivityName());
					track.setHistoryActivityInstanceId(execution.getHistoryActivityInstanceDbid());
				}
			}
			// User and dept are read from parameters and recorded as both assignee and operator,
			// so both must be present.
			User user =  (User)parameters.get(BpmVariableKey.USER);
			Dept dept = (Dept)parameters.get(BpmVariableKey.DEPT);
			String message = (String)parameters.get(BpmVariableKey.MESSAGE);
			String compelManner = (String)parameters.get(BpmVariableKey.COMPELMANNER);
			
			HistoryProcessInstanceImpl historyProcessInstanceImpl = dbSession.get(HistoryProcessInstanceImpl.class,processInstance);
			historyProcessInstanceImpl.addTrack(track);
			track.setAssigneeId(user.getId());
			track.setAssigneeName(user.getName());
			track.setAssigneeDeptId(dept.getId());
			track.setAssigneeDeptName(dept.getName());
			track.setMessage(message);
			track.setOperateType(ComUtil.replaceNull2Space(opType));
			// Open and end times are both set to the current clock time, so the track marks a
			// single instant.
			track.setOpenTime(Clock.getTime());
			track.setEndTime(Clock.getTime());
			track.setCompelManner(compelManner);
			track.setOperateUserId(user.getId());
			track.setOperateUserName(user.getName());
			track.setOperateDeptId(dept.getId());
			track.setOperateDeptName(dept.getName());
			track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
			dbSession.save(track);
		}
		else {
			// For any other opType, an event fires for each ended execution and then one for the
			// execution that will jump.
			if (list != null && list.size() > 0) {
				for (ExecutionImpl e : list) {
					HistoryEvent
					.fire(new UpdateTaskTrack(e, null, opType, null,
							null, null, null), execution);


				}

			}
			HistoryEvent
					.fire(new UpdateTaskTrack(execution, null, opType, null,
							null, null, null), execution);
		}

		// The history activity id is saved so the code can detect a jump that kept the same
		// history instance.
		String tempHistoryActivityId1=execution.getHistoryActivityInstanceDbid();
		execution.setVariable(BpmVariableKey.BUSINESSID, businessId);
		execution.jump(targetActivity, opType,parameters);
		
		
		//特殊处理下后退到分发节点的情况，由于后退到分发节点，历史节点不变，导致日志展示的问题
		if(execution.getHistoryActivityInstanceDbid()!=null 
				&& execution.getHistoryActivityInstanceDbid().equals(tempHistoryActivityId1)){	
			// When the id did not change, the process instance's execution at this activity name,
			// if one exists, is used for the link rewrite instead.
			ExecutionImpl newExecution = execution.getProcessInstance().getExecution(execution.getActivityName());
			if(newExecution!=null){
				execution = newExecution;
			}
			
		}
		
		
		// The links are rewritten only after the jump, because renewHistPrev reads the execution's
		// new history activity instance id.
		renewHistPrev(histPrevList, targetTaskAct, dbSession, execution,
				processInstance, false);
		ShardRecorder.getInstance().endRecord(this.getClass().getName(),
				processInstance);


		// BUSINESSID is set again because execution may have been replaced after the first
		// assignment.
		execution.setVariable(BpmVariableKey.BUSINESSID, businessId);
		// A delete recording is opened for this process instance after the earlier recording was
		// ended.
		ShardRecorder.getInstance().startRecordForDelete(processInstance, "backAndRetreatCommon", this.getClass().getName());
	}

	/**
	 * 更新历史节点关联表
	 */
	private void renewHistPrev(List<HistoryActInstPrevio> histPrevList,
			HistoryActivityInstanceImpl targetTaskAct, DbSession dbSession,
			ExecutionImpl execution, String processInstance, boolean isJoin) {
		// 查询历史节点关联表，添加历史节点连接关系
		List<HistoryActInstPrevio> tempList = dbSession
				.createHistoryActivityPrevQuery()
				.setHistoryProcessInstance(processInstance)
				.setExecutionId(targetTaskAct.getExecutionId())
				.setDbid(targetTaskAct.getDbid()).list();
		// Each predecessor link of the target instance (matched on process instance, execution id
		// and dbid) is copied onto the execution's current history instance, keeping previousid,
		// execution id, process instance and type. For example, target T with link (T, P), after a
		// jump that creates instance N, gains the new link (N, P).
		for (HistoryActInstPrevio temp : tempList) {
			HistoryActInstPrevioImpl tempImpl = (HistoryActInstPrevioImpl) temp;
			HistoryActInstPrevioImpl entity = new HistoryActInstPrevioImpl();
			HistoryActInstPrevioIdImpl hapi = new HistoryActInstPrevioIdImpl();

			hapi.setDbid(execution.getHistoryActivityInstanceDbid());
			hapi.setPreviousid(tempImpl.getId().getPreviousid());
			entity.setId(hapi);
			entity.setExecutionId(tempImpl.getExecutionId());
			entity.setHistoryProcessInstance(tempImpl
					.getHistoryProcessInstance());
			entity.setType(tempImpl.getType());
			// On the join route a copy is saved only if no link with that dbid exists yet. Other
			// routes always save.
			if (isJoin) {
				if (!isExistedEntity(dbSession, entity)) {
					dbSession.save(entity);
				}
			} else {
				dbSession.save(entity);
			}
		}

		// 删除数据库中被退的关联记录
		for (HistoryActInstPrevio histPrev : histPrevList) {
			// The links gathered from the target instance onward are removed, since the flow has
			// returned past them.
			dbSession.delete(histPrev);
		}
		HistoryActivityPrevQueryImpl listnewp = dbSession
				.createHistoryActivityPrevQuery();
		listnewp.setDbid(execution.getHistoryActivityInstanceDbid());
		HistoryActivityInstanceImpl histAciInst = dbSession.get(
				HistoryActivityInstanceImpl.class,
				execution.getHistoryActivityInstanceDbid());

		// The new current instance's histActiPre value selects which of its own links to delete,
		// namely those with dbid N and that previousid.
		listnewp.setPreviousid(histAciInst.getHistActiPre());
		List<HistoryActInstPrevio> listp = listnewp.list();
		// 删除数据库中新当前的待退的前置节点
		for (HistoryActInstPrevio temp : listp) {
			dbSession.delete(temp);
		}
	}

	/**
	 * Returns true when any link row has the same dbid. previousid, type and execution id are not
	 * compared.
	 */
	private boolean isExistedEntity(DbSession dbSession,
			HistoryActInstPrevioImpl entity) {
		boolean flag = false;
		HistoryActivityPrevQueryImpl listnewp = dbSession
				.createHistoryActivityPrevQuery();
		listnewp.setDbid(entity.getId().getDbid());
		List<HistoryActInstPrevio> listp = listnewp.list();
		if (listp.size() > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns null for a null dbId. Otherwise it starts with the links whose dbid is the target,
	 * then appends the links found by following previousid from there.
	 */
	private List<HistoryActInstPrevio> getHistActInstPrevioList(
			DbSession dbSession,
			String dbId, String processInstance) {
		if (dbId == null) {
			return null;
		}
		List<HistoryActInstPrevio> histActPreResult = new ArrayList<HistoryActInstPrevio>();
		List<HistoryActInstPrevio> haipList = dbSession
				.createHistoryActivityPrevQuery()
				.setDbid(dbId).setHistoryProcessInstance(processInstance).list();
		histActPreResult.addAll(haipList);
		if (haipList != null && haipList.size() > 0) {
			for (int i = 0; i < haipList.size(); i++) {
				HistoryActInstPrevioImpl temp = (HistoryActInstPrevioImpl) haipList
						.get(i);
				getNextHistActInstPrevio(histActPreResult, dbSession, temp
						.getId().getDbid(), processInstance);
			}
		}
		return histActPreResult;
	}

	/**
	 * Appends all links whose previousid equals the given id, then recurses only through the first
	 * of them. The list is filled in place, and the method itself returns null.
	 */
	private List<HistoryActInstPrevio> getNextHistActInstPrevio(
			List<HistoryActInstPrevio> histActPreResult, DbSession dbSession,
			String previousid, String processInstance) {
		List<HistoryActInstPrevio> tempList = dbSession
				.createHistoryActivityPrevQuery().setPreviousid(previousid)
				.setHistoryProcessInstance(processInstance).list();

		if (tempList != null && tempList.size() > 0) {
			histActPreResult.addAll(tempList);
			for (int i = 0; i < tempList.size(); i++) {
				HistoryActInstPrevioImpl hap = (HistoryActInstPrevioImpl) tempList
						.get(i);
				return getNextHistActInstPrevio(histActPreResult, dbSession,
						hap.getId().getDbid(), processInstance);
			}
		}
		return null;
	}

	/**
	 * Returns quietly on an empty list, a null taskId or an unknown task. For each entry it
	 * applies workhandReader for userId, then sets the assignee to the begin user, the workhand
	 * type to "w" and the workhand user to the end user, and saves the task. A BpmException is
	 * rethrown with a generic message.
	 */
	@SuppressWarnings("unused")
	public void addWorkHandReader(DbSession dbSession, String processInstanceId,
			String executionId, String activityName, String taskId,
			List<WorkHandUsers> workHandUsers, String userId) {
		try {

			if (workHandUsers == null || workHandUsers.size() == 0) {
				return;
			}
			HistoryTaskImpl histTask = null;
			if (taskId != null) {
				histTask = (HistoryTaskImpl) dbSession.createHistoryTaskQuery()
						.taskId(taskId).uniqueResult();

			}
			if (histTask == null) {
				return;
			}
			for (WorkHandUsers workhanduser : workHandUsers) {
				String beginUserId = ComUtil.replaceNull2Space(workhanduser
						.getBeginUserId());
				String endUserId = ComUtil.replaceNull2Space(workhanduser
						.getEndUserId());
				histTask.workhandReader(histTask, userId);
				histTask.setAssignee(beginUserId);
				histTask.setWorkhandType("w");
				histTask.setWorkhandUser(endUserId);
				dbSession.save(histTask);
			}
		} catch (BpmException e) {
			throw new BpmException("系统错误", e);
		}
	}
	
	/**
	 * 判断是否继续普通退回
	 */
	private boolean isNormalRetreat(Execution execution){
		
		// Checks the incoming transition sources in order. An active-concurrent execution fed by a
		// "group" source returns false at once. Otherwise the result is true if any source is
		// neither "fork" nor "start". For example, a fork-only source gives false, and sources
		// task then group on an active-concurrent execution give false.
		boolean boolFlag = false;
		List<Transition> transList = (List<Transition>) ((ExecutionImpl)execution).getActivity().getIncomingTransitions();
		String actType = null;
		for(Transition trans:transList){
			actType = trans.getSource().getType();
			if("active-concurrent".equals(execution.getState()) 
					&& "group".equals(actType)){
				//1.当前节点为并发分支，并且源节点为群组网关（分支内）
				boolFlag = false;
				break;
			}else{
				if(!"fork".equals(actType) && !"start".equals(actType)){
					//2.当前节点不为并发分支，并且源节点不为分支网关
					//3.当前节点为并发分支，并且源节点不为群组网关（分支外）
					boolFlag = true;
				}
			}
		}
		return boolFlag;
	}
	 
	/**
	 * 现用在配置奖励并发分支处理
	 * 并发退回
	 * 取得executionImpl在当前节点进行重构
	 * @param execution
	 * @return
	 */
	private ExecutionImpl dealConcurrencyRetreat(ExecutionImpl execution,String optType){
		// Every active-concurrent child of the parent, including this execution, is gathered,
		// ended and replaced by one execution at the current activity.
		ExecutionImpl rootExecution = execution.getParent();
		ActivityImpl activity = execution.getActivity();//当前节点
		List<ExecutionImpl> list = new ArrayList<ExecutionImpl>();
		ExecutionImpl outgoingExecution = null;
		if (null != rootExecution){
			Collection<ExecutionImpl> executions = rootExecution.getExecutions();
			for (ExecutionImpl curExe:executions){
				if ("active-concurrent".equals(curExe.getState())){
					list.add(curExe);
				}
			}
		}
		
		//	将现有节点结束掉，以此为基础，增加进行前退退回。
		for (ExecutionImpl exeImpl : list) {
			exeImpl.historyActivityEnd("doretreattoprev");
			execution.end(exeImpl);
		}
		
		// Same rule as the main method: an emptied parent becomes active-root, and otherwise a new
		// active-concurrent child is created.
		if (rootExecution.getExecutions().isEmpty()) {
			outgoingExecution = rootExecution;
			outgoingExecution.setState("active-root");
		}else{
			outgoingExecution = rootExecution.createExecution();
			outgoingExecution.setState("active-concurrent");
		}
		
		outgoingExecution.setActivity(activity);
		execution = outgoingExecution;

		// The events are fired after the replacement exists, so each one is attached to the new
		// execution.
		if (list != null && list.size() > 0) {
			for (ExecutionImpl e : list) {
				HistoryEvent
				.fire(new UpdateTaskTrack(e, null, optType, null,
						null, null, null), execution);
			}
		}
		HistoryEvent
		.fire(new UpdateTaskTrack(execution, null, optType, null,
				null, null, null), execution);
		
		return execution;
	}
	
	private boolean previousIsJoinActivity(Execution execution) {
		boolean flag = false;
        // Executions with a parent are never treated as following a join.
        if(execution.getParent() != null){
            return false;
        }
		Activity currentActivity = ((ExecutionImpl)execution).getActivity();
		List<? extends Transition> transitionList = currentActivity.getIncomingTransitions();
		for (Transition trans : transitionList) {
			// 如果走过正常流程有 incomingTransition为join 设置标记，跳出循环。
			if ("join".equals(trans.getSource().getType())) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * Returns, for each "task" source of the first join feeding the current activity, the first
	 * history instance recorded under that name in the process instance. Tasks with no history are
	 * skipped. The caller must already know that a join exists.
	 */
	private List<HistoryActivityInstanceImpl> getPreviousActivityInJoin(Execution execution, DbSession dbSession) {
		
		List<HistoryActivityInstanceImpl> resultList = new LinkedList<HistoryActivityInstanceImpl>();
		
		Activity currentActivity = ((ExecutionImpl)execution).getActivity();
		List<? extends Transition> transitionList = currentActivity.getIncomingTransitions();
		Activity join = null;
		for (Transition trans : transitionList) {
			// 如果走过正常流程有 incomingTransition为join 设置join。
			if ("join".equals(trans.getSource().getType())) {
				join = trans.getSource();
				break;
			}
		}
		List<? extends Transition> transitions = join.getIncomingTransitions();
		List<Activity> activityList = new LinkedList<Activity>();
		Activity act = null;
		for(Transition transition : transitions){
			act = transition.getSource();
			if(act.getType().equals("task")){
				activityList.add(act);
			}
		}
		for(Activity activity : activityList){
			String activityName = activity.getName();
			HistoryActivityInstanceImpl targetActInst = getActivityInstance((ExecutionImpl)execution, activityName, dbSession);
			if (targetActInst != null) {
				resultList.add(targetActInst);
			}
		}
		return resultList;
	}
	
	/**
	 * Takes the first match from the query list, or null when the activity never ran in this
	 * process instance.
	 */
	private HistoryActivityInstanceImpl getActivityInstance(ExecutionImpl execution, String activityName, DbSession dbSession) {
		String processInstanceId = execution.getProcessInstance()
				.getDbid();
		List<HistoryActivityInstance> historyActivityInstanceList = dbSession.createHistoryActivityInstanceQuery()
				.processInstanceId(processInstanceId)
				.activityName(activityName).list();
		if(historyActivityInstanceList.size()>0){
			return (HistoryActivityInstanceImpl) historyActivityInstanceList.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * The history activity id is read before the activity is cleared. Only tasks with a null
	 * outcome are completed, each with the outcome "doretreattoprev", an end time and done states.
	 */
	private void updateHistoryTaskState(ExecutionImpl execution, DbSession dbSession) {
		// 获取历史任务表信息，更新历史任务信息。
		String historyActId = execution.getHistoryActivityInstanceDbid();
		execution.setActivity(null);
		List<HistoryTaskImpl> taskList = dbSession.getHistoryTaskByActivityId(historyActId);

		for (HistoryTaskImpl historyTask : taskList) {
			if (historyTask.getOutcome() == null) {
				historyTask.setOutcome("doretreattoprev");
				historyTask.setEndTime(Clock.getTime());
				historyTask.setState("completed");
				historyTask.setTaskFinished("1");
				historyTask.setTakeState("done");
				dbSession.update(historyTask);
			}
		}
	}

	/**
	 * Builds the same withdraw track as the main method but always records "dowithdraw". The user
	 * and dept in parameters must be present.
	 */
	private void addWithDrawOperateTrack(ExecutionImpl execution, DbSession dbSession, Map<String, Object> parameters){
		String processInstance = execution.getProcessInstance()
				.getDbid();
		ActivityImpl activity = execution.getActivity();
		TrackImpl track = new TrackImpl(null);
		track.setCurrentActiveLabel(activity.getAlias());
		if (execution.getActivityName() != null) {
			track.setCurrentActiveName(execution.getActivityName());
			track.setHistoryActivityInstanceId(execution.getHistoryActivityInstanceDbid());
		}
		User user =  (User)parameters.get(BpmVariableKey.USER);
		Dept dept = (Dept)parameters.get(BpmVariableKey.DEPT);
		String message = (String)parameters.get(BpmVariableKey.MESSAGE);
		String compelManner = (String)parameters.get(BpmVariableKey.COMPELMANNER);
		HistoryProcessInstanceImpl historyProcessInstanceImpl = dbSession.get(HistoryProcessInstanceImpl.class, processInstance);
		historyProcessInstanceImpl.addTrack(track);
		track.setAssigneeId(user.getId());
		track.setAssigneeName(user.getName());
		track.setAssigneeDeptId(dept.getId());
		track.setAssigneeDeptName(dept.getName());
		track.setMessage(message);
		track.setOperateType(ComUtil.replaceNull2Space("dowithdraw"));
		track.setOpenTime(Clock.getTime());
		track.setEndTime(Clock.getTime());
		track.setCompelManner(compelManner);
		track.setOperateUserId(user.getId());
		track.setOperateUserName(user.getName());
		track.setOperateDeptId(dept.getId());
		track.setOperateDeptName(dept.getName());
		track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
		dbSession.save(track);
	}

}
