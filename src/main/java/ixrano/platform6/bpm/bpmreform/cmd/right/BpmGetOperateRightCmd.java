/*
 * Works out which identity label and which operation buttons a given user sees on one workflow
 * task, and returns them as a pair of a BpmContent and a sorted ButtonVo list. execute checks the
 * four ids, loads the history process instance and its cached definition, then branches. A user
 * with no history task is served by executeManager, and only if they are a process administrator.
 * Otherwise the assignee is classified by task type and finished flag, collecting MagicDefinition
 * and DocRightDefinition entries from the right checks before turning them into buttons. The
 * constructor ids are stamped onto buttons by every helper, and the whole run sits between a
 * ShardRecorder start and end record.
 */
package ixrano.platform6.bpm.bpmreform.cmd.right;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.AddUserRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComCommonUtil;
import ixrano.platform6.bpm.pvm.internal.cmd.right.FormSaveRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.GlobalAttributeButRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.IdeaRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.JumpRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ReaderRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToActivityActRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToFirstActRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToPrevActRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToWantActRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RelationParentProcessRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RelationProcessRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.StartSubProcessRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.StepUserDefinedRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.SupersedeRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.TaskAttributeButRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.TransmitRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.WithdrawActAssigneeRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.WorkflowEndRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.WorkflowResumeRight;
import ixrano.platform6.bpm.pvm.internal.cmd.right.WorkflowSuspendedRight;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTransitionByConditionsCmd;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.model.Condition;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.JScriptCondition;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Command whose result holds the form content in dto1 and the visible buttons in dto2. An instance
 * carries one request's ids and is meant for a single execute call.
 */
public class BpmGetOperateRightCmd implements Command<Muti2Bean<BpmContent,List<ButtonVo>>>{

	private static final long serialVersionUID = 1L;
	
	/**
	 * These four ids are copied onto the buttons the helpers build, so one instance describes
	 * exactly one task of one user.
	 */
	private String processInstanceId;
	
	private String executionId;
	
	private String taskId;
	
	private String userId;
	
	/**
	 * When true, the first opening of a pending task stamps open times on the history task and its
	 * first track.
	 */
	private boolean isOpen;
	
	private BpmLoader bpmLoader = SpringHelper.getBean(BpmLoader.class);

	/**
	 * Stores the arguments without checking them; empty or null ids are rejected only when execute
	 * runs.
	 */
	public BpmGetOperateRightCmd(String processInstanceId,String executionId,String taskId,String userId,boolean isOpen) {
		super();
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
		this.taskId = taskId;
		this.userId = userId;
		this.isOpen = isOpen;
	}

	@Override
	public Muti2Bean<BpmContent,List<ButtonVo>> execute(Environment environment) throws Exception {
		
		// These checks run before recording starts, so they surface as a bare BpmException rather
		// than the wrapped form thrown from inside the try block.
		if(processInstanceId == null || "".equals(processInstanceId)){
			throw new BpmException("参数processInstanceId为空");
		}
		if(executionId == null || "".equals(executionId)){
			throw new BpmException("参数executionId为空");
		}
		if(taskId == null || "".equals(taskId)){
			throw new BpmException("参数taskId为空");
		}
		if(userId == null || "".equals(userId)){
			throw new BpmException("参数userId为空");
		}
		
		// The same generated id is passed to startRecord here and to endRecord in the finally
		// block, which ties the two records together.
		String id = ComUtil.getId();
		ShardRecorder.getInstance().startRecord(processInstanceId, "新的获得流程按钮方法", getClass().getName(), id);
		try{
			
			DbSession dbSession = environment.get(DbSession.class);
			// The instance is read from the history table by its id. A missing row raises
			// BpmException, which the catch below rethrows wrapped.
			HistoryProcessInstanceImpl cur_processInstance = dbSession.get(HistoryProcessInstanceImpl.class, processInstanceId);
			if(cur_processInstance == null){
				throw new BpmException("不存在的流程实例");
			}
			
			RepositoryService repositoryService = environment.get(RepositoryService.class);
			
			// The definition comes from the repository cache, keyed by the definition id stored on
			// the history instance.
			ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl) repositoryService
					.findProcessDefinitionFromCache((cur_processInstance.getProcessDefinitionId()));
			
			if(cur_processDefinition == null){
				throw new BpmException("不存在的流程定义文件");
			}
			
			//flow是手动流程  uflow是自由流程
			boolean isUflow=false;//默认为手动流程
			// Only the value "2" marks a free-form process. Here it changes nothing but the
			// "(自由流程)" suffix on the activity label.
			if(cur_processDefinition.getIsUflow() != null && cur_processDefinition.getIsUflow().equals("2")){
				isUflow = true;//为自由流程
			}
			
			//获取管理员的按钮
			boolean cur_isManager = false;
			// A null history task means the user holds no task with this id. The request then
			// continues only for a process administrator, and goes through executeManager without
			// any per-task rights.
			HistoryTaskImpl cur_historyTask = dbSession.get(HistoryTaskImpl.class, taskId);
			
			if (cur_historyTask == null)
	        {
				BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
	            cur_isManager = bpmReformService.isAdminOfProcess(userId, SessionHelper.getApplicationId(), cur_processInstance.getProcessDefinitionId());
	            if (!cur_isManager)
	            {
	                throw new BpmException("不存在的任务");//管理员也没有任务
	            }
	            return executeManager(environment, cur_processInstance, cur_processDefinition,isUflow);
	        }
			
			// This is the target of the start activity's default outgoing transition. It is
			// compared below with the execution's current task to tell the drafter apart from
			// other pending handlers.
			String firstTaskName = cur_processDefinition.getStartActivity().getDefaultOutgoingTransition().getTo();
			
			Muti2Bean<BpmContent, List<ButtonVo>> result = new Muti2Bean<BpmContent, List<ButtonVo>>();

			List<ButtonVo> buttonList = new ArrayList<ButtonVo>();

			BpmContent bpmContent = new BpmContent();
			// The process-level meta wins when it is "yes". Otherwise the task-level value
			// replaces it, even when that value is null. Example: process "no" and task "yes"
			// gives "yes"; process "yes" and task "no" stays "yes".
			String showTrackInForm = (String) cur_processDefinition.getMetas().get("showTrackInForm");
			bpmContent.setProcessActivityName(cur_historyTask.getTaskName());
			
			// Both label and task-definition settings depend on finding an activity whose name
			// matches the task name. If none matches, the label is empty, and ideasBySelf and the
			// task-level track setting are not applied.
			Activity tempActivity = cur_processDefinition.getActivity(cur_historyTask.getTaskName());
			if(tempActivity == null){
				bpmContent.setProcessActivityLabel("");
			}else{
				bpmContent.setProcessActivityLabel((tempActivity.getAlias()+(isUflow?"(自由流程)":"")));
				TaskDefinitionImpl taskDefinition = cur_processDefinition.getTaskDefinition(cur_historyTask.getTaskName());
				if(!"yes".equals(showTrackInForm) && taskDefinition != null)
					showTrackInForm = (String)taskDefinition.getMetaMap().get("showTrackInForm");
				if(taskDefinition != null) bpmContent.setIdeasBySelf(taskDefinition.getIdeasBySelf());
			}
			// Key "0" with an empty identity is the fallback. It stays in place for anyone who is
			// not the active assignee.
			bpmContent.setUserIdentityKey("0");
			bpmContent.setUserIdentity("");
			bpmContent.setShowTrackInForm(showTrackInForm);
			
			// The live execution provides the current task definition used for the drafter check
			// and for the submit-button attributes.
			ExecutionImpl cur_execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
			// A workhand user is passed to the right checks only when the workhand type is "s"; in
			// every other case an empty string is passed.
			String whtype = ComUtil.replaceNull2Space(cur_historyTask.getWorkhandType());
			String whuser = ComUtil.replaceNull2Space(cur_historyTask.getWorkhandUser());
			String cur_workhand = "";
			if("s".equals(whtype)){
				cur_workhand = whuser;
			}
			// A state of "suspended" suppresses all step-related buttons below. The global and
			// focus rights are still gathered.
			String state = cur_processInstance.getState();

			// Both lists collect definitions that pass their checks. They become buttons only
			// after the classification below finishes.
			List<MagicDefinition> magicList = new ArrayList<MagicDefinition>();
			List<DocRightDefinition> docRightList = new ArrayList<DocRightDefinition>();
			// Only the assignee of a task in state "1" reaches the identity and rights logic.
			if(userId.equals(cur_historyTask.getAssignee()) && "1".equals(cur_historyTask.getTaskState())){//为自己的事项且是正常状态
				//非传阅 TaskType=0
				if("0".equals(cur_historyTask.getTaskType())) {
					
					if ("0".equals(cur_historyTask.getTaskFinished())) {
						// 待办人
						if (isOpen) { // 记录打开时间
							Date now = Clock.getTime();
							if (cur_historyTask.getOpen() == null) {
								cur_historyTask.setOpen(now);
								dbSession.save(cur_historyTask);
							}
							List<Track> trackList = dbSession.createTrackQuery().taskId(taskId).list();
							if (trackList != null && !trackList.isEmpty()) {
								TrackImpl track = (TrackImpl) trackList.get(0);
								if (track.getOpenTime() == null) {
									track.setOpenTime(now);
									dbSession.save(track);
								}
							}
						}
						// Matching the first task after start gives drafter key "6"; any other
						// pending step gives key "1".
						if (firstTaskName.equals(cur_execution.getTaskDefinition().getName())) {
							bpmContent.setUserIdentityKey("6");
							bpmContent.setUserIdentity("拟稿人");
						} else {//有待办的意味着不是待阅  也不是已阅
							bpmContent.setUserIdentityKey("1");
							bpmContent.setUserIdentity("待办人");
						}
						
						if (!"suspended".equals(state)) { // 如果流程未暂停，则处理步骤有关按钮
							// The last remaining handler gets one submit button per outgoing
							// transition whose conditions hold. Earlier handlers on a multi-user
							// step get a single generic submit button with no target.
							boolean bool = new BpmIsLastDealUserCmd(executionId, userId).execute(environment);
							if (bool) {// 是最后一个处理人
								List<Transition> outgoingTransitions = new GetTransitionByConditionsCmd(executionId).execute(environment);
								getNextActivityOpButtons(buttonList, outgoingTransitions, cur_execution);
							} else {
								getCurrentActivitySubmitButton(buttonList, cur_execution);
							}
							// Step rights are read from the execution's current activity, and they
							// include the doc rights such as form save.
							getCurrentStepOperateRights(environment, magicList, docRightList, cur_processDefinition, cur_execution, cur_workhand);
						}
						
					} else if ("1".equals(cur_historyTask.getTaskFinished())) {
						// 已办人
						bpmContent.setUserIdentityKey("2");
						bpmContent.setUserIdentity("已办人");
						if (!"suspended".equals(state)) {
							getOtherStepOperateRight(environment, magicList, cur_processDefinition, cur_historyTask,buttonList);
							getTransmitOperateRights(environment, magicList, cur_processDefinition, cur_historyTask, cur_workhand);
						}
					}

					// Global rights apply to every type "0" task in state "1", whatever its
					// finished flag and even when the process is suspended.
					getGlobalOperateRights(environment, magicList, cur_processInstance, cur_processDefinition, cur_workhand);
				
				//传阅 TaskType=1
				} else if("1".equals(cur_historyTask.getTaskType()) && "transmit".equals(cur_historyTask.getState())) { //转阅
					if ("0".equals(cur_historyTask.getTaskFinished())) {
						if (isOpen) { // 记录阅知、转阅知的打开时间
							Date now = Clock.getTime();
							if (cur_historyTask.getOpen() == null) {
								cur_historyTask.setOpen(now);
								dbSession.save(cur_historyTask);
							}
							List<Track> trackList = dbSession.createTrackQuery().taskId(taskId).list();
							if (trackList != null && !trackList.isEmpty()) {
								TrackImpl track = (TrackImpl) trackList.get(0);
								if (track.getOpenTime() == null) {
									track.setOpenTime(now);
									dbSession.save(track);
								}
							}
						}
						// Pending reader, key "3". They get the fill-in-opinion submit button and
						// the circulation rights of their step.
						bpmContent.setUserIdentityKey("3");
						bpmContent.setUserIdentity("待阅人");
						if (!"suspended".equals(state)) { // 如果流程未暂停，则处理步骤有关按钮
							getCurrentActivitySubmitButtonForTransmitAndEnd(buttonList);
							getTransmitOperateRights(environment, magicList, cur_processDefinition, cur_historyTask, cur_workhand);
						}
					} else if ("1".equals(cur_historyTask.getTaskFinished())) {
						// 已阅人
						bpmContent.setUserIdentityKey("4");
						bpmContent.setUserIdentity("已阅人");
						if (!"suspended".equals(state)) { // 如果流程未暂停，则处理步骤有关按钮
							getTransmitOperateRights(environment, magicList, cur_processDefinition, cur_historyTask, cur_workhand);
						}
					}
					
				} else{
					// Key "5" covers every remaining task type. Such a reader gets no step or
					// global rights, only the focus right added below.
					bpmContent.setUserIdentityKey("5");
					bpmContent.setUserIdentity("读者");
				}
				
				// The focus right is added for every active assignee, whatever branch was taken
				// above.
				getOverOperateRights(environment, magicList, cur_processDefinition);
			}
			
			// Magic buttons are appended before doc-right buttons, and the final sort then decides
			// the display order.
			if(magicList != null && magicList.size() > 0){
				getAdvanceOperateRight(environment, buttonList, magicList);
			}
			if(docRightList != null && docRightList.size() > 0){
				getAdvanceDocRight(buttonList, docRightList);
			}
			
			//计算结果集排序
			Collections.sort(buttonList);
			
			result.setDto1(bpmContent);
			result.setDto2(buttonList);
			return result;
		}
		catch (Exception ex)
        {
            // Every exception, BpmException included, is rethrown wrapped in a plain Exception, so
            // callers find the original as its cause.
            throw new Exception(ex);
        }
		finally {
			// This runs on success, on failure and on the early administrator return, so each
			// start record is closed.
			ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId, id);
		}
	}
	
	/**
	 * Administrator view with identity key "7". The activity shown comes from the newest state-"1"
	 * history task by createTime, and stays empty when there is none. Every call adds a
	 * temporary-save button, then only the global rights, checked with a null workhand. No doc
	 * rights are added and nothing is sorted.
	 */
	private Muti2Bean<BpmContent,List<ButtonVo>> executeManager(Environment environment,HistoryProcessInstanceImpl cur_processInstance,ProcessDefinitionImpl cur_processDefinition,boolean isUflow) throws Exception{
		
		HistoryService historyService = environment.get(HistoryService.class);
		
    	Muti2Bean<BpmContent,List<ButtonVo>> result = new Muti2Bean<BpmContent,List<ButtonVo>>();

		List<ButtonVo> buttonList = new ArrayList<ButtonVo>();

		BpmContent bpmContent = new BpmContent();
		bpmContent.setProcessActivityName("");
		bpmContent.setProcessActivityLabel("");
		bpmContent.setUserIdentityKey("7");
		bpmContent.setUserIdentity("管理员");
		
		// orderDesc on createTime puts the most recent active task first, and only that one is
		// used.
		List<HistoryTask> list = historyService.createHistoryTaskQuery()
				.processInstanceId(processInstanceId).taskState("1").orderDesc("createTime").list();
		if (list != null && list.size()>0){
			HistoryTaskImpl cur_historyTask = (HistoryTaskImpl)list.get(0);
			bpmContent.setProcessActivityName(cur_historyTask.getTaskName());
			Activity tempActivity = cur_processDefinition.getActivity(cur_historyTask.getTaskName());
			if (tempActivity == null) {
				bpmContent.setProcessActivityLabel("");
			} else {
				bpmContent.setProcessActivityLabel((tempActivity.getAlias() + (isUflow ? "(自由流程)" : "")));
			}
		}
		
		//添加暂存按钮
		ButtonVo save_button = new ButtonVo();
		// The id is the form-save type followed by the current milliseconds; the event is "do"
		// plus the lower-cased type.
		save_button.setId(ParseConstant.FORMSAVE+System.currentTimeMillis()+"");
		save_button.setLable("暂存");
		save_button.setType(ParseConstant.FORMSAVE);
		save_button.setEvent("do"+ParseConstant.FORMSAVE.toLowerCase());
		buttonList.add(save_button);
		
		List<MagicDefinition> magicList = new ArrayList<MagicDefinition>();
		//添加管理员流程按钮
		getGlobalOperateRights(environment, magicList, cur_processInstance, cur_processDefinition, null);
		if(magicList != null && magicList.size() > 0){
			getAdvanceOperateRight(environment, buttonList, magicList);
		}
		
		result.setDto1(bpmContent);
		result.setDto2(buttonList);
		return result;
		
	}
	
	/**
	 * Submit button for an unfinished circulation task. It reuses the id "submit_tj", uses
	 * "dotransmitsubmit" as both type and event, and has no target activity.
	 */
	private void getCurrentActivitySubmitButtonForTransmitAndEnd(List<ButtonVo> buttonList){
		ButtonVo button = new ButtonVo();
		button.setId("submit_tj");
		button.setName("transmitsubmit");
		//区分按钮的文本显示
		button.setLable("填写意见");
		button.setType("dotransmitsubmit");
		button.setExecutionId(executionId);
		button.setProcinstDbid(processInstanceId);
		button.setTargetName("");
		button.setTargetActivityName("");
		button.setTaskId(taskId);
		button.setEvent("dotransmitsubmit");
		buttonList.add(button);
	}
	
	/**
	 * Builds one submit button per transition. The name falls back to the target, the label falls
	 * back from alias to target, and the description falls back from description to alias to
	 * target. Example: name null, alias "审核", to "step2" gives name "step2" and label and
	 * description "审核". The id becomes "submit_null" because Java concatenates a null name as
	 * "null".
	 */
	private void getNextActivityOpButtons(List<ButtonVo> buttonList,List<Transition> outgoingTransitions,ExecutionImpl cur_execution){
		if(outgoingTransitions != null && outgoingTransitions.size() > 0){
			TransitionImpl trans;
			for(Transition transition:outgoingTransitions){
				trans = (TransitionImpl)transition;
				ButtonVo button = new ButtonVo();
				button.setId("submit_"+trans.getName()+"");
				button.setName((trans.getName() == null) ? trans.getTo():trans.getName());
				button.setLable((trans.getAlias() == null) ? trans.getTo():trans.getAlias());
				button.setDescription((trans.getDescription() == null)?((trans.getAlias() == null) ? trans.getTo():trans.getAlias()):trans.getDescription());
				button.setType(ParseConstant.SUBMIT);
				button.setExecutionId(executionId);
				button.setProcinstDbid(processInstanceId);
				button.setTargetName(trans.getTo());
				button.setTargetActivityName(trans.getDestination().getName());
				button.setTaskId(taskId);
				button.setEvent("do"+ParseConstant.SUBMIT);
				//当前活动定义
				button.addAttribute("ideaCompelManner", (String)cur_execution.getTaskDefinition().getMetaMap().get("ideaCompelManner"));
				//意见要求本人处理的控件ID
		        button.addAttribute("ideaElementIdBySelf", (String)cur_execution.getTaskDefinition().getMetaMap().get("ideaElementIdBySelf"));
		        String order = ComUtil.replaceNull2Space(trans.getOrder());
		        // A blank order becomes -1; any other text must parse as an int, otherwise
		        // NumberFormatException is thrown. Example: "3" gives 3.
		        button.setOrderBy(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(order)) ? -1 : Integer.parseInt(order));
		        // 取第一个脚本条件
		        if(trans.getConditions()!=null && trans.getConditions().getCondititons()!=null){
		        	// Only the expression of the first JScriptCondition is copied, and any later
		        	// ones are ignored.
		        	for(Condition condition : trans.getConditions().getCondititons()){
		        		if(condition instanceof JScriptCondition){
		        			button.setjScript(((JScriptCondition)condition).getExpression());
		        			break;
		        		}
		        	}
		        }
		        buttonList.add(button);
				
			}
		}
	}
	
	/**
	 * Generic submit button for a handler who is not the last. No button is produced when the
	 * execution has no task definition. The label is the step's "transitionName" meta, or "填写意见"
	 * when that is missing or blank.
	 */
	private void getCurrentActivitySubmitButton(List<ButtonVo> buttonList,ExecutionImpl cur_execution){
		TaskDefinitionImpl taskDef = cur_execution.getTaskDefinition();
		if(taskDef == null){
			return;
		}
		Map<String, String> metaMap = taskDef.getMetaMap();
		String lable="";
		if(metaMap!=null && metaMap.size()>0){
			lable=ComUtil.replaceNull2Space(metaMap.get("transitionName"));
		}
		ButtonVo button = new ButtonVo();
		button.setId("submit_tj");
		button.setName("submit");
		button.setLable(ComUtil.EMPTY.equals(lable)?"填写意见":lable);
		button.setType(ParseConstant.SUBMIT);
		button.setExecutionId(executionId);
		button.setProcinstDbid(processInstanceId);
		button.setTargetName("");
		button.setTargetActivityName("");
		button.setTaskId(taskId);
		button.setEvent("do"+ParseConstant.SUBMIT);
		button.addAttribute("ideaCompelManner", (String)cur_execution.getTaskDefinition().getMetaMap().get("ideaCompelManner"));
		buttonList.add(button);
	}
	
	
	/**
	 * Turns each collected magic into a button. Types ending in "_attribute" use the lower-cased
	 * type itself as the event; all others get "do" in front. Example: "Jump" gives "dojump",
	 * while "task_attribute" stays "task_attribute".
	 */
	private void getAdvanceOperateRight(Environment environment,List<ButtonVo> buttonList,List<MagicDefinition> magicList){
		
		if(magicList == null || magicList.size() == 0)
			return;
		HistoryService historyService = environment.get(HistoryService.class);
		for(MagicDefinition magic : magicList){
			ButtonVo button = new ButtonVo();
			button.setId(magic.getType()+System.currentTimeMillis()+"");
			button.setProcinstDbid(processInstanceId);
			button.setExecutionId(executionId);
			button.setTaskId(taskId);
			button.setType(magic.getType());
			button.setTargetName("");
			if(magic.getType() != null && magic.getType().toLowerCase().endsWith("_attribute")){
				button.setEvent(ComUtil.replaceNull2Space(magic.getType()).toLowerCase());
			}else{
				button.setEvent("do"+ComUtil.replaceNull2Space(magic.getType()).toLowerCase());
			}
			button.setLable(magic.getName());
			button.setAlias(magic.getAlias());
			button.setjScript(magic.getjScript());
			String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
			// Retreat-to-activity buttons keep only the configured activities that have a finished
			// history instance, in configured order. Aliases are matched by index. Example: names
			// "a,b,c" with aliases "A,B,C", where a and c have ended, gives target "a,c" and label
			// "A,C".
			if(ParseConstant.RETREATTOACTIVITY.equals(magicType)){//需要去掉哪些没走过的环节
				String[] activityAliasArr = magic.getActivityAlias().split(",");
				String[] activityNameArr = magic.getActivityName().split(",");
				// The history activity list is queried once for each retreat magic, not shared
				// across the loop.
				List<HistoryActivityInstance> historyActivityList = historyService.createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).list();
				StringBuffer activityNameNew = new StringBuffer();
				StringBuffer activityAliasNew = new StringBuffer();
				for (int m=0; m < activityNameArr.length; m++) {
					for (HistoryActivityInstance historyActivityInstance : historyActivityList) {
						// Instances that are still running have no end time, so they do not count
						// as visited.
						if (historyActivityInstance.getEndTime() == null) continue;
						if (activityNameArr[m].equals(historyActivityInstance.getActivityName())) {
							if (activityNameNew.length() > 0) {
								activityNameNew.append(",").append(activityNameArr[m]);
								activityAliasNew.append(",").append(activityAliasArr[m]);
							} else {
								activityNameNew.append(activityNameArr[m]);
								activityAliasNew.append(activityAliasArr[m]);
							}
							// The break stops at the first finished instance, so a name visited
							// several times is added only once.
							break;
						}
					}
				}
				
				button.setLable(activityAliasNew.toString());
				button.setTargetName(activityNameNew.toString());
			}
			buttonList.add(button);
		}
	}
	
	/**
	 * Doc-right buttons carry no alias or script; the event is "do" plus the lower-cased type.
	 */
	private void getAdvanceDocRight(List<ButtonVo> buttonList,List<DocRightDefinition> docRightList){
		
		if(docRightList == null || docRightList.size() == 0){
			return;
		}
		for(DocRightDefinition docRight : docRightList){
			ButtonVo button = new ButtonVo();
			button.setId(docRight.getType()+System.currentTimeMillis()+"");
			button.setProcinstDbid(processInstanceId);
			button.setExecutionId(executionId);
			button.setLable(docRight.getName());
			button.setType(docRight.getType());
			button.setTargetName("");
			button.setEvent("do"+ComUtil.replaceNull2Space(docRight.getType()).toLowerCase());
			button.setTaskId(taskId);
			buttonList.add(button);
		}
	}
	
	/**
	 * 传阅和阅知时获取转阅权限
	 * @param environment
	 * @param magicList
	 * @param cur_processDefinition
	 * @param cur_historyTask
	 * @param cur_workhand 
	 * @throws Exception
	 */
	private void getTransmitOperateRights(Environment environment, List<MagicDefinition> magicList, ProcessDefinitionImpl cur_processDefinition,
			HistoryTaskImpl cur_historyTask, String cur_workhand) throws Exception {

		// Rights come from the task definition named by the history task. A step with no
		// definition or no magic adds nothing.
		TaskDefinitionImpl currentStepTaskDefinition = cur_processDefinition.getTaskDefinition(cur_historyTask.getTaskName());
		if (currentStepTaskDefinition == null) {
			return;
		}

		Map<String, Actors> currentStepActorsMap = currentStepTaskDefinition.getActorsMap();
		List<MagicDefinition> _magicList = currentStepTaskDefinition.getMagic();
		if (_magicList == null || _magicList.size() == 0)
			return;

		// Both checks run on each magic, so a magic passing both is added twice and yields two
		// buttons.
		for (MagicDefinition magic : _magicList) {
			if (new BpmTransmitRight(magic, currentStepActorsMap, cur_workhand, userId).execute(environment))
				magicList.add(magic);
			if (new BpmReaderRight(magic, currentStepActorsMap, cur_workhand, userId).execute(environment))
				magicList.add(magic);
		}
	}
	
	private void getCurrentStepOperateRights(Environment environment,List<MagicDefinition> magicList,List<DocRightDefinition> docRightList,ProcessDefinitionImpl cur_processDefinition,
			ExecutionImpl cur_execution,String cur_workhand) throws Exception {
		// The definition is looked up by the execution's current activity name, not by the history
		// task name.
		TaskDefinitionImpl currentStepTaskDefinition = cur_processDefinition.getTaskDefinition(cur_execution.getActivityName());
		if(currentStepTaskDefinition == null){
			return;
		}
		
		Map<String, Actors> currentStepActorsMap = currentStepTaskDefinition.getActorsMap();
		List<MagicDefinition> _magicList = currentStepTaskDefinition.getMagic();
		
		// Twelve right checks run on each magic, and each one that passes adds the magic again.
		// The first four receive only the execution and the magic; the rest also receive the step
		// actors, workhand and user.
		if(_magicList != null && _magicList.size() > 0){
			for(MagicDefinition magic : _magicList){
				if(new RejectToFirstActRight(cur_execution,magic).execute(environment))
					magicList.add(magic);
				if(new RejectToPrevActRight(cur_execution,magic).execute(environment))
					magicList.add(magic);
				if(new RejectToWantActRight(cur_execution,magic).execute(environment))
					magicList.add(magic);
				if(new RejectToActivityActRight(cur_execution,magic).execute(environment))
					magicList.add(magic);
				if(new WithdrawActAssigneeRight(cur_execution,magic,currentStepActorsMap,cur_workhand,userId).execute(environment))
					magicList.add(magic);
				if(new SupersedeRight(cur_execution,magic,currentStepActorsMap,cur_workhand,userId).execute(environment))
					magicList.add(magic);
				if(new TransmitRight(cur_execution,magic,currentStepActorsMap,cur_workhand,userId).execute(environment))
					magicList.add(magic);
				if(new AddUserRight(cur_execution,magic,currentStepActorsMap,cur_workhand,userId).execute(environment))
					magicList.add(magic);
				if(new StepUserDefinedRight(cur_execution,magic,currentStepActorsMap,cur_workhand,userId).execute(environment))
					magicList.add(magic);
				if(new ReaderRight(cur_execution,magic,currentStepActorsMap,cur_workhand,userId).execute(environment))
					magicList.add(magic);
				if(new StartSubProcessRight(cur_execution,magic,currentStepActorsMap,cur_workhand,userId).execute(environment))
					magicList.add(magic);
				if(new TaskAttributeButRight(cur_execution,magic,currentStepActorsMap,cur_workhand,userId).execute(environment))
					magicList.add(magic);
			}
		}
		
		// Doc rights pass through FormSaveRight alone before they are kept.
		List<DocRightDefinition> _docRightList = currentStepTaskDefinition.getDocRight();
		if(_docRightList != null && _docRightList.size() > 0){
			for(DocRightDefinition docRight : _docRightList){
				if(new FormSaveRight(docRight).execute(environment))
					docRightList.add(docRight);
			}
		}
	}
	
	private void getOtherStepOperateRight(Environment environment,List<MagicDefinition> magicList,ProcessDefinitionImpl cur_processDefinition,
			HistoryTaskImpl cur_historyTask,List<ButtonVo> buttonList) throws Exception {
		// The session comes from the current thread's environment rather than the environment
		// argument.
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		//找到所有的执行者
		List<Execution> executions = dbSession.createExecutionQuery().getExecutionByProcessInstanceId(processInstanceId);
		if(executions == null || executions.size() == 0)
			return;
		
		ExecutionImpl execution = null;
		HistoryActivityInstanceImpl histTaskActiInst = null;
		TaskDefinitionImpl taskDefinition = null;
		List<MagicDefinition> _magicList = null;
		for(Execution executionInterFace : executions){
			execution = (ExecutionImpl)executionInterFace;
			histTaskActiInst = ComCommonUtil.getTaskNearTaskActivity(execution, dbSession);
			if(histTaskActiInst != null && histTaskActiInst.getDbid().equals(cur_historyTask.getHistoryActivityInstanceDbid()) && execution.getTaskDefinition() != null){
				//当前席位
				String handHastenTask = (String)execution.getTaskDefinition().getMetaMap().get("handHastenTask");
				if(handHastenTask != null && handHastenTask.equals("yes")){
					getPressTodoRight(buttonList, execution.getId());
				}
				taskDefinition = cur_processDefinition.getTaskDefinition(histTaskActiInst.getActivityName());
				if(taskDefinition != null){
					_magicList = taskDefinition.getMagic();
					if(_magicList != null){
						for(MagicDefinition magic : _magicList){
							String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
							// Any magic type other than withdraw or supplement is skipped.
							if(!ParseConstant.WITHDRAW.equals(magicType) && !ParseConstant.SUPPLEMENT.equals(magicType))
								continue;
							magicList.add(magic);
						}
					}
				}
				break;
			}
		}
	}
	
	private void getPressTodoRight(List<ButtonVo> buttonList,String executionId) throws Exception {
		ButtonVo button = new ButtonVo();
		button.setId("presstodo"+System.currentTimeMillis());
		button.setExecutionId(executionId);
		button.setEvent("dopresstodo");
		button.setLable("发送催办");
		buttonList.add(button);
	}
	
	/**
	 * Adds the process-level focus magics without any right check.
	 */
	private void getOverOperateRights(Environment environment,List<MagicDefinition> magicList,ProcessDefinitionImpl cur_processDefinition) throws Exception {
		
		List<MagicDefinition> globalMagicDef = cur_processDefinition.getMagicDefinitions();
		if(globalMagicDef == null || globalMagicDef.size() <= 0)
			return;

		for(MagicDefinition magicDef : globalMagicDef){
			String magicType = ComUtil.replaceNull2Space(magicDef.getType()).toLowerCase();
			if(ParseConstant.FOCUS.equals(magicType))
				magicList.add(magicDef);
		}
	}
	
	/**
	 * Runs eight right checks per process-level magic against the global actors map, and a magic
	 * is added once for each check it passes.
	 */
	private void getGlobalOperateRights(Environment environment,List<MagicDefinition> magicList,HistoryProcessInstanceImpl cur_processInstance,
				ProcessDefinitionImpl cur_processDefinition,String cur_workhand) throws Exception {
		
		Map<String, Actors> globalActorsMap = cur_processDefinition.getActorsDefinitions();
		List<MagicDefinition> globalMagicDef = cur_processDefinition.getMagicDefinitions();
		if(globalMagicDef == null || globalMagicDef.isEmpty())
			return;

		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		// The execution is looked up by the process instance id, which gives the checks the
		// execution carrying that id rather than the task's own execution.
		ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(cur_processInstance.getProcessInstanceId());
		
		for(MagicDefinition magicDef : globalMagicDef){
			if(new IdeaRight(execution,magicDef,globalActorsMap,cur_workhand,userId).execute(environment))
				magicList.add(magicDef);
			if(new JumpRight(execution,magicDef,globalActorsMap,cur_workhand,userId).execute(environment))
				magicList.add(magicDef);
			if(new WorkflowEndRight(execution,magicDef,globalActorsMap,cur_workhand,userId).execute(environment))
				magicList.add(magicDef);
			if(new WorkflowSuspendedRight(execution,magicDef,globalActorsMap,cur_workhand,userId).execute(environment))
				magicList.add(magicDef);
			if(new WorkflowResumeRight(execution,magicDef,globalActorsMap,cur_workhand,userId).execute(environment))
				magicList.add(magicDef);
			if(new RelationProcessRight(execution,magicDef,globalActorsMap,cur_workhand,userId).execute(environment))
				magicList.add(magicDef);
			if(new RelationParentProcessRight(execution,magicDef,globalActorsMap,cur_workhand,userId).execute(environment))
				magicList.add(magicDef);
			if(new GlobalAttributeButRight(execution,magicDef,globalActorsMap,cur_workhand,userId).execute(environment))
				magicList.add(magicDef);
		}
	}

}
