/*
 * Circulates the open task that the user in from holds to a list of recipients, creating one extra
 * task per usable recipient with type dotransmit. The public execute checks the sender and the
 * execution, may switch to a child execution named by the activityName parameter, finds the
 * sender's open task, and then runs the private execute between preProcessing and postProcessing
 * with the transmit right. The private execute saves one operate track through addOperateTrack.
 * For each recipient it then saves a task copied from the sender's task and fires a history start
 * event and a track event. completeFormUser and its helpers close the sender's history records
 * with outcome dosupersede and update their tracks.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AddTaskTrack;
import ixrano.platform6.bpm.pvm.internal.cmd.UpdateTaskTrack;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.TaskActivityStart;
import ixrano.platform6.bpm.pvm.internal.history.events.TaskComplete;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

/**
 * 传阅操作
 */
public class TransmitCmd extends AbstractProcessing<Map<String,Object>> {

	private static final long serialVersionUID = 1L;
	/**
	 * Fetched from the Spring factory each time a command is built, and used only to look up the
	 * sender's user and department names when the execution holds no USER or DEPT variable.
	 */
	protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");
	protected String executionId;
	protected String from;//传阅人ID
	protected Map<String, ?> parameters;
	protected String processInstanceId;
	protected String activityName;
	/**
	 * Recipient membership lists keyed by a string; the private execute uses just one of these
	 * lists, see its entry loop.
	 */
	protected Map<String,List<MembershipImpl>> to;//被传阅人对象

	public TransmitCmd(String processInstanceId, String executionId, String activityName, String from, Map<String,List<MembershipImpl>> to, Map<String, ?> parameters) {
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
		this.activityName = activityName;
		this.from = from;
		this.to = to;
		this.parameters = parameters;
	}
	/**
	 * The result map has res set to success or error, and info set to a message or, on success, to
	 * the value of the private execute. A null or blank sender returns null instead of a map. Only
	 * BpmException is wrapped again; other exceptions pass through unchanged.
	 */
	public Map<String,Object> execute(Environment environment) throws Exception {
		try{
			if(this.from == null || ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(this.from))){
				return null;
			}
			Map<String,Object> resMap = new HashMap<String,Object>();
			//从DbSession里得到会话
			final DbSession dbSession = environment.get(DbSession.class);
			//根据id得到对应的execution
			ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
			if(execution == null){
				resMap.put("info", "流程实例错误");
				resMap.put("res", "error");
				return resMap;
			}
			// parameters is also read directly on the next lines, so it must not be null.
			execution.setVariables(this.parameters);

			// If a child execution is in the activity named by this parameter, work moves to that
			// child and executionId is overwritten so the task query targets it; with no match the
			// parent stays. For example, activityName X with children in X and Y selects the X
			// child.
			String targetActivityName = (String)this.parameters.get("activityName");
			Collection<ExecutionImpl> executions = execution.getExecutions();
			for (Execution exec : executions) {
				if(exec.getActivityName().equals(targetActivityName)){
					execution = (ExecutionImpl)exec;
					this.executionId = execution.getId();
					break;
				}
			}
			//传阅人当前在办的task
			TaskImpl task = (TaskImpl)dbSession.createTaskQuery().executionId(this.executionId).assignee(this.from).taskState("1").uniqueResult();

			// The query already filters on taskState 1, and the repeated check also covers the
			// null case. When the sender holds no open task on this execution, the caller gets an
			// error map rather than an exception.
			if(task == null || !ComUtil.replaceNull2Space(task.getTaskState()).equals("1")){
				resMap.put("info", "当前人不在流程中");
				resMap.put("res", "error");
				return resMap;
			}
			List<MagicDefinition> magicList = execution.getTaskDefinition().getMagic();
			// The right comes from the task definition of the execution chosen above, so a matched
			// child's definition applies.
			MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.TRANSMIT);//传阅权限处理逻辑
			preProcessing(execution, magic);
			String repeatUser = execute(execution, dbSession, task);
			postProcessing(execution, magic);
			// info is null when there were no recipients or processInstanceId was blank, and an
			// empty string otherwise.
			resMap.put("info", repeatUser);
			resMap.put("res", "success");

			return resMap;
		}catch(BpmException bpme){
			throw new BpmException("系统错误", bpme);
		}

	}

	//为每个被传阅人创建任务
	private String execute(ExecutionImpl execution, DbSession dbSession, TaskImpl taskImpl) {
		String repeatUser = "";

		// The history record is found by the sender task's dbid; its form code is copied onto
		// every new task, so it must exist.
		HistoryTaskImpl historyTask = (HistoryTaskImpl) dbSession.createHistoryTaskQuery().taskId(taskImpl.getDbid()).uniqueResult();
		// Copies the work-hand list from parameters into a temporary execution variable before any
		// task or track is written.
		execution.setTempVariable(BpmVariableKey.WORKHAND_LIST, parameters.get(BpmVariableKey.WORKHAND_LIST));

		//获取被传阅人对象
		List<MembershipImpl> membershipList = null;
		// Each pass overwrites membershipList, so only the list of the last entry visited is used;
		// with a single key that is simply its list.
		for (Map.Entry<String, List<MembershipImpl>> entry : this.to.entrySet()) {
			membershipList = entry.getValue();
		}

		// With no recipients, null is returned before any track or task is written.
		if(membershipList == null || membershipList.size() == 0){
			return null;
		}
		// One operate track is saved for the whole circulation, ahead of the per-recipient tasks;
		// its target names come from the TRANSACTOR temp variable, not from to.
		addOperateTrack(execution,dbSession,parameters);
		for (MembershipImpl member : membershipList) {

			// Members without a user, or with a blank user id, are skipped without any record.
			if(member.getUser() == null){
				continue;
			}
			String toUserId = member.getUser().getId();

			//被传阅人ID为空时跳过
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(toUserId))){
				continue;
			}

			String processInstanceId = this.processInstanceId;
			// This field does not change inside the loop, so a blank value returns null at the
			// first usable member, before any task exists, though the operate track is already
			// saved.
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))){
				return null;
			}

			// Most attributes come from the sender's task, so the recipient gets the same
			// activity, form and task definition. The assignee, the type and the sub-tasks differ,
			// and the new task gets its own empty sub-task set.
			TaskImpl newTask = dbSession.createTask();
			newTask.setExecution(execution);
			newTask.setName(taskImpl.getName());  //同taskImpl
			newTask.setDescription(taskImpl.getDescription()); //同taskImpl
			newTask.setState(taskImpl.getState());   //同taskImpl
			newTask.setAssignee(toUserId);  //更改
			newTask.setFormResourceName(taskImpl.getFormResourceName()); //同taskImpl
			newTask.setFormUrlMobile(taskImpl.getFormUrlMobile()); //同taskImpl
			newTask.setFormCode(historyTask.getFormCode());
			newTask.setPriority(taskImpl.getPriority()); //同taskImpl
			newTask.setSignalling(true);   //=true
			newTask.setExecutionDbid(taskImpl.getExecutionDbid());  //同taskImpl
			newTask.setActivityName(taskImpl.getActivityName());  //同taskImpl
			newTask.setExecution(execution);   //同taskImpl
			newTask.setTaskDefinition(taskImpl.getTaskDefinition()); //同taskImpl
			newTask.setSuperTask(taskImpl.getSuperTask());   //同taskImpl
			newTask.setSuperTaskDbid(taskImpl.getSuperTaskDbid());
			taskImpl.getSubTasks();
			Set<TaskImpl> setTaskImpl = new HashSet<TaskImpl>();
			newTask.setSubTasks(setTaskImpl);
			newTask.setProcessInstance(taskImpl.getProcessInstance());  //同taskImpl
			newTask.setAppId(taskImpl.getAppId());
			newTask.setSwimlane((SwimlaneImpl) taskImpl.getSwimlane());
			// When the sender's task has an order, the new task's order is its own dbid as text;
			// for example, dbid 1234 gives 1234, not the sender's value.
			if(taskImpl.getTaskOrder()!=null){
				newTask.setTaskOrder(newTask.getDbid()+"");
			}
			newTask.setTaskState(taskImpl.getTaskState()); //同taskImpl
			newTask.setType("dotransmit"); //传阅

			dbSession.save(newTask);
			// The title, the sender names and the form URL are set after the save, from execution
			// variables.
			String title =(String)execution.getVariable(BpmVariableKey.TITLE);
			newTask.setTaskTitle(ComUtil.replaceNull2Space(title)); //从流程变量中取标题赋予
			User user=(User)execution.getVariable(BpmVariableKey.USER);
			Dept dept = (Dept)execution.getVariable(BpmVariableKey.DEPT);
			String taskSendUser = user != null?user.getName():null;
			String taskSendDept = dept != null?dept.getName():null;
			// Sender user and department names prefer the USER and DEPT execution variables and
			// fall back to organregistration lookups by the from id.
			taskSendUser = taskSendUser == null?organregistration.getUserById(from).getName():taskSendUser;
			taskSendDept = taskSendDept == null?organregistration.getDeptByUserId(from).getName():taskSendDept;
			newTask.setTaskSendUser(taskSendUser);
			newTask.setTaskSendDept(taskSendDept);
			String formUrl = (String)execution.getVariable(BpmVariableKey.FORMURL);
			// This replaces the form resource name copied from the sender's task earlier, using
			// the FORMURL variable passed through replaceNull2Space.
			newTask.setFormResourceName(ComUtil.replaceNull2Space(formUrl));

			//新增历史任务
			HistoryEvent.fire(new TaskActivityStart(newTask, this.from, true),execution);

			//添加轨迹信息
			HistoryEvent.fire(new AddTaskTrack(newTask.getId(), user, dept, member, "dotransmit", null),execution);
		}

		return repeatUser;
	}

	/**
	 * Closes the sender's history work according to the history activity instance's dealType. For
	 * 1 or 3 it ends the sender's single history task and the activity instance with outcome
	 * dosupersede. For 2 or 4 it fires a TaskComplete event with that outcome, and other values
	 * change nothing. completeTrack then updates tracks only for history tasks closed in the first
	 * branch.
	 */
	public void completeFormUser(ExecutionImpl execution, DbSession dbSession,
			TaskImpl taskImpl) {
		String historyActivityInstanceDbId = execution.getHistoryActivityInstanceDbid();
		HistoryActivityInstanceImpl historyTaskInstance = dbSession.get(HistoryActivityInstanceImpl.class, historyActivityInstanceDbId);
		Session session = EnvironmentImpl.getFromCurrent(Session.class);
		List<HistoryTask> histTaskList = new ArrayList<HistoryTask>();
		//根据dealType判断处理方式
		if("1".equals(historyTaskInstance.getDealType()) || "3".equals(historyTaskInstance.getDealType())){
			//查找该步骤的任务单数量
			List<HistoryTask> list = dbSession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(),this.from);
			// Acts only when exactly one history task is found and its assignee is the sender;
			// with two or more, nothing is closed or tracked.
			if(list != null && list.size()==1){
				HistoryTaskImpl historyTask = (HistoryTaskImpl)list.get(0);
				String assignee = ComUtil.replaceNull2Space(historyTask.getAssignee());
				if(assignee.equals(this.from) ){
					histTaskList.addAll(list);
					processHistTask(historyTask, session);
					processHistInstance(historyTaskInstance, session);
				}
			}
		}else if("2".equals(historyTaskInstance.getDealType()) || "4".equals(historyTaskInstance.getDealType())){
			HistoryEvent.fire(new TaskComplete(null, taskImpl.getAssignee(),"dosupersede",taskImpl.getId()),execution);
		}
		//更新轨迹：
		completeTrack(histTaskList, execution);
	}

	//历史活动实例更新
	public void processHistInstance(
			HistoryActivityInstanceImpl historyTaskInstance, Session session) {
		// Ends the activity instance at the current time, records dosupersede as the transition,
		// and writes it through the Hibernate session.
		historyTaskInstance.setEndTime(Clock.getTime());
		historyTaskInstance.setTransitionName("dosupersede");
		session.update(historyTaskInstance);
	}

	//历史任务更新
	public void processHistTask(HistoryTaskImpl historyTask, Session session) {
		// Marks the history task completed with outcome dosupersede at the current time, then
		// updates it through the session.
		historyTask.setOutcome("dosupersede");
		historyTask.setEndTime(Clock.getTime());
		historyTask.setState("completed");
		session.update(historyTask);
	}

	private void completeTrack(List<HistoryTask> histTaskList,ExecutionImpl execution){
		
		if(histTaskList != null && histTaskList.size() > 0){
				for(HistoryTask histTask:histTaskList){
					HistoryTaskImpl taskImpl=(HistoryTaskImpl)histTask;
					// Each closed history task gets a track update with operation dorefer and its
					// task name.
					HistoryEvent.fire(new UpdateTaskTrack(null,taskImpl.getId(), "dorefer",null,null,taskImpl.getTaskName(), null),execution);
				}
		}
	}

	/**
	 * 传阅操作时，增加轨迹
	 */
	@SuppressWarnings("unchecked")
	private void addOperateTrack(ExecutionImpl execution,DbSession dbSession,Map<String,? extends Object> parameters){
		// The track is attached to the history process instance found by the execution's process
		// instance dbid, so that record must exist.
		String processInstance = execution.getProcessInstance().getDbid();
		ActivityImpl activity = execution.getActivity();
		TrackImpl track = new TrackImpl(null);
		track.setCurrentActiveLabel(activity.getAlias());
		if(execution.getActivityName()!=null){
			track.setCurrentActiveName(execution.getActivityName());
			track.setHistoryActivityInstanceId(execution.getHistoryActivityInstanceDbid());

		}

		// USER and DEPT come from the parameters map and are read below without a null check, so
		// both must be present.
		User user = (User)parameters.get(BpmVariableKey.USER);
		Dept dept = (Dept)parameters.get(BpmVariableKey.DEPT);
		String message = (String)parameters.get(BpmVariableKey.MESSAGE);
		String compelManner = (String)parameters.get(BpmVariableKey.COMPELMANNER);

		//将轨迹信息与流程实例信息进行关联
		HistoryProcessInstanceImpl historyProcessInstanceImpl = dbSession.get(HistoryProcessInstanceImpl.class, processInstance);
		historyProcessInstanceImpl.addTrack(track);

		//填充用户相关属性
		track.setAssigneeId(user.getId());
		track.setAssigneeName(user.getName());
		track.setAssigneeDeptId(dept.getId());
		track.setAssigneeDeptName(dept.getName());
		track.setMessage(message);
		track.setOperateType("dotransmit");
		track.setOpenTime(Clock.getTime());
		// Open and end time are both set to now, so the operate track is stored as already
		// finished.
		track.setEndTime(Clock.getTime());
		track.setCompelManner(compelManner);

		track.setOperateUserId(user.getId());
		track.setOperateUserName(user.getName());
		track.setOperateDeptId(dept.getId());
		track.setOperateDeptName(dept.getName());
		if(execution!=null){
			// Target names are the user names of every membership in every non-null list of the
			// TRANSACTOR temp variable, joined with commas; for example, users A and B give A,B.
			Map<String, List<MembershipImpl>> membershipMap = (Map<String, List<MembershipImpl>>)execution.getTempVariable(BpmVariableKey.TRANSACTOR);
			if(membershipMap!=null){
				List<String> targetuserList=new ArrayList<String>();
				for (Map.Entry<String, List<MembershipImpl>> entry : membershipMap.entrySet()) {
					if (entry.getValue() != null) {
						for (MembershipImpl membershipImpl : entry.getValue()) {
							targetuserList.add(membershipImpl.getUser().getName());
						}
					}
				}
				track.setTargetuser(StringUtils.join(targetuserList.toArray(), ","));
				}
			}
		track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
		//保存轨迹信息
		dbSession.save(track);
	}
}
