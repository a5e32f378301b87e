package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.thirdinterface.ReasonableFinishTimeInterFace;
import ixrano.platform6.api.thirdinterface.WarningFinishTimeInterFace;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.pvm.internal.cal.BusinessCalendar;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.core.threadPool.BpmThreadManager;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

/**
 * 历史环节运行事件
 **/
public class TaskActivityStart extends HistoryEvent
{
	private static final long serialVersionUID = 1L;
	protected TaskImpl task;
	protected String userId;
	/**
	 * Looked up for each instance under the bean name "organregistration"; it is used only to
	 * resolve the department of the mirrored workhand record's assignee.
	 */
	protected OrganAdapter organAdapter = (OrganAdapter)SpringHelper.getBean("organregistration");
	/**
	 * Stays false unless the three-argument constructor is used; when true, the history state
	 * becomes "transmit".
	 */
	boolean isTransmit = false;
	
	/**
	 * Static, so it is resolved once when the class loads, and the Spring context must already be
	 * available at that point.
	 */
	private static SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory.getBean("sysProfileAPI");

	/**
	 * Leaves userId null, and that null is what workhandReader or workhandTransmit receive later
	 * in process().
	 */
	public TaskActivityStart(TaskImpl task)
	{
		this.task = task;
	}
	/**
	 * <p>执行人<p/>
	 *
	 */
	public TaskActivityStart(TaskImpl task, String userId)
	{
		this.task = task;
		this.userId = userId;
	}
	/**
	 * <p>执行人<p/>
	 *
	 */
	public TaskActivityStart(TaskImpl task, String userId, boolean isTransmit)
	{
		this.task = task;
		this.userId = userId;
		this.isTransmit = isTransmit;
	}

	/**
	 * <p>保存历史任务</p>
	 */
	@Override
	public void process()
	{
		// Taken from the current environment, so process() must run inside an open
		// EnvironmentImpl; both history records are saved through this session.
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
		HistoryTaskImpl historyTask = new HistoryTaskImpl(task);
		historyTask.setExecutionId(this.execution.getId());
		historyTask.setProcessInstance(task.getProcessInstance().getDbid());
		historyTask.setTaskOrder(task.getTaskOrder());

		historyTask.setTakeState("receive");

		historyTask.setExecution(this.execution);

		// When isTransmit is false, the state is left as HistoryTaskImpl(task) set it.
		if(isTransmit){
			historyTask.setState("transmit");
		}
		//是否读过 1:已读;0:未读；
		String isReadTodo = (String)task.getTaskDefinition().getMetaMap().get("isReadTodo");
		// Only the exact value "yes" marks the record as read ("1"); a missing key or any other
		// value gives "0".
		if(isReadTodo!=null && isReadTodo.equals("yes")){
			historyTask.setIsReadTodo("1");
		}
		else{
			historyTask.setIsReadTodo("0");
		}

		//判断移动审批
		String taskMobileApproval;
		// Mobile approval defaults to "1" when the process definition has no metas or no
		// processMobileApproval key. When the process value is "yes", the task's
		// taskMobileApproval decides, for example "yes" gives "1" and a missing key gives "0". Any
		// other process value gives "0".
		if(task.getProcessInstance().getProcessDefinition().getMetas()!=null && task.getProcessInstance().getProcessDefinition().getMetas().get("processMobileApproval")!=null){
			//是否支持流程移动审批
			String processMobileApproval = (String)task.getProcessInstance().getProcessDefinition().getMetas().get("processMobileApproval");
			if(processMobileApproval.equals("yes")){
				//环节上是否支持移动审批
				taskMobileApproval = (String)task.getTaskDefinition().getMetaMap().get("taskMobileApproval");
				if(taskMobileApproval!=null && taskMobileApproval.equals("yes")){
					historyTask.setMobileApproval("1");
				}
				else{
					historyTask.setMobileApproval("0");
				}
			}
			else{
				historyTask.setMobileApproval("0");
			}
		}
		else{
			historyTask.setMobileApproval("1");
		}

		// Only the strings "0", "1" and "2" are copied; any other value, or none, leaves priority
		// as the constructor set it.
		String priority = (String)execution.getVariable("priority");
		if(priority != null && (priority.equals("0") || priority.equals("1") || priority.equals("2"))){
			historyTask.setPriority(priority);
		}

		historyTask.setTaskType("0");
		
		String formUrl = task.getFormResourceName();
		historyTask.setFormResourceName(formUrl);
		
		String formUrlMobile = task.getFormUrlMobile();
		historyTask.setFormUrlMobile(formUrlMobile);
		
		historyTask.setFormCode(task.getFormCode());
		historyTask.setDescription(task.getDescription());
		historyTask.setSuspendHistoryState(task.getSuspendHistoryState());
		historyTask.setTaskTitle(task.getTaskTitle());
		historyTask.setTaskSendDept(task.getTaskSendDept());
		historyTask.setTaskSendUser(task.getTaskSendUser());
		historyTask.setProcessDefName(execution.getProcessDefinition().getName());
		// The business id falls back from STARTFORM_ID to FORMID to BUSINESSID, treating an empty
		// string like a missing one; the result can still be null or empty if all three are unset.
		String businessId = (String)execution.getVariable(BpmVariableKey.STARTFORM_ID);
		if(businessId == null || businessId.equals(""))
		  businessId = (String)execution.getVariable(BpmVariableKey.FORMID);
		if(businessId == null || businessId.equals(""))
		  businessId = (String)execution.getVariable(BpmVariableKey.BUSINESSID);
		historyTask.setBusinessId(businessId);
		historyTask.setAppId(task.getAppId());
		historyTask.setTaskFinished("0");
		
		historyTask.setTaskState(task.getTaskState());
		
		historyTask.setTaskName(task.getActivityName());
		historyTask.setHistoryActivityInstanceDbid(this.execution.getHistoryActivityInstanceDbid());
		
		// "s" marks the record whose assignee handed work to a workhand user; the mirrored record
		// created below is marked "w".
		if(task.getWorkhandUser() != null){
			historyTask.setWorkhandType("s");
			historyTask.setWorkhandUser(task.getWorkhandUser());
		}
		//计算历史环节KPI时间
		setKpi(task, historyTask);
		// setKpi must run before this save so that the reasonable and warning deadlines are
		// persisted with the row.
		dbSession.save(historyTask);
		//插入历史环节同时更新待办
		TodoInterceptorUtil.TodoInterForInsert(historyTask);

		String phoneInfo = (String)task.getTaskDefinition().getMetaMap().get("phoneInfo");
		// When the task definition asks for phone info, the job runs on the shared BPM pool after
		// the save and does not block process().
		if(phoneInfo!=null && phoneInfo.equals("yes")){
			ExecutePhoneInfo executePhoneInfo = new ExecutePhoneInfo(historyTask);
			ExecutorService service = BpmThreadManager.getExecutorService();
			service.execute(executePhoneInfo);
		}
		if(task.getWorkhandUser() != null) {
			// Both switches are read for the current system id, and only the exact string "true"
			// enables them.
			String isSendReader = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_WORKHAND_SENDREADER",RestClientConfig.systemid);
			String isSendTransmit = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_WORKHAND_SENDTRANSMIT",RestClientConfig.systemid);
			HistoryTaskImpl workhand = null;
			// The reader switch wins when both are "true"; when neither is, no mirrored record is
			// created.
			if("true".equals(isSendReader)) {
				workhand = historyTask.workhandReader(historyTask,userId);
			}else if("true".equals(isSendTransmit)) {
				workhand = historyTask.workhandTransmit(historyTask,userId);
			}

			// The mirror swaps the two users: its assignee is the workhand user, its workhand user
			// is the original assignee, and its department is looked up from the original
			// assignee.
			if(workhand!=null){
				workhand.setAssignee(historyTask.getWorkhandUser());
				workhand.setWorkhandUser(historyTask.getAssignee());
				workhand.setWorkhandType("w");
				workhand.setAssigneeDept(this.organAdapter.getDeptByUserId(historyTask.getAssignee()).getId());
				
				dbSession.save(workhand);
				TodoInterceptorUtil.TodoInterForInsert(workhand);
			}
		}

	}

	public TaskImpl getTask()
	{
		return this.task;
	}
	/**
	 * KPI指标
	 * @param task 当前环节
	 * @param historyTask 历史环节
	 */
	private void setKpi(TaskImpl task, HistoryTaskImpl historyTask) {
		BusinessCalendar businessCalendar = EnvironmentImpl.getFromCurrent(BusinessCalendar.class);
		Date reasonableFinishTime = null;
			        // Only the first bean returned by the Spring context is consulted; if there is
			        // none, or it returns null, the metadata fallback below applies.
			        Collection<ReasonableFinishTimeInterFace> reasonableFinishTimeInterFaces=SpringFactory.getApplicationContext().getBeansOfType(ReasonableFinishTimeInterFace.class).values();
			        Iterator reasonableFinishTimeIterator=reasonableFinishTimeInterFaces.iterator();
			        if(reasonableFinishTimeIterator.hasNext()){
			        	ReasonableFinishTimeInterFace reasonableFinishTimeInterFace =(ReasonableFinishTimeInterFace) reasonableFinishTimeIterator.next();
			        	//通过接口得到Date类型合理的完成时间点
			        	reasonableFinishTime = reasonableFinishTimeInterFace.getReasonableFinishTime(task.getProcessInstance().getProcessInstanceId(),false,task.getActivityName());
			        }
		if (reasonableFinishTime != null) {
			historyTask.setReasonableFinishTime(reasonableFinishTime);
		} else {
			// Day, hour and minute values accumulate. For example, day "2" and hour "3" give
			// createTime plus 2 business days, then plus 3 business hours on top of that result. A
			// null, empty or "0" value is skipped, and a non-numeric value throws
			// NumberFormatException.
			String kpiTaskReasonableDay = (String) task.getTaskDefinition()
					.getMetaMap().get("kpiTaskReasonableDay");
			int kpiTaskReasonableDayInt = 0;
			if (null != kpiTaskReasonableDay && !("").equals(kpiTaskReasonableDay) && !("0").equals(kpiTaskReasonableDay)) {
				kpiTaskReasonableDayInt = Integer.parseInt(kpiTaskReasonableDay);
				String kpiTaskReasonableDuration = kpiTaskReasonableDayInt
						+ " business days";
				reasonableFinishTime = businessCalendar.add(
						historyTask.getCreateTime(), kpiTaskReasonableDuration);
			}
			String kpiTaskReasonableHour = (String) task.getTaskDefinition()
					.getMetaMap().get("kpiTaskReasonableHour");
			int kpiTaskReasonableHourInt = 0;
			if (null != kpiTaskReasonableHour && !("").equals(kpiTaskReasonableHour) && !("0").equals(kpiTaskReasonableHour)) {
				kpiTaskReasonableHourInt = Integer
						.parseInt(kpiTaskReasonableHour);
				String kpiTaskReasonableDuration = kpiTaskReasonableHourInt
						+ " business hours";
				// Chains onto the day result when there is one; otherwise the hours are counted
				// from the create time.
				if (null != reasonableFinishTime) {
					reasonableFinishTime = businessCalendar.add(
							reasonableFinishTime, kpiTaskReasonableDuration);
				} else {
					reasonableFinishTime = businessCalendar.add(historyTask
							.getCreateTime(), kpiTaskReasonableDuration);
				}

			}
			String kpiTaskReasonableMinute = (String) task.getTaskDefinition()
					.getMetaMap().get("kpiTaskReasonableMinute");
			int kpiTaskReasonableMinuteInt = 0;
			if (null != kpiTaskReasonableMinute && !("").equals(kpiTaskReasonableMinute)&& !("0").equals(kpiTaskReasonableMinute)) {
				kpiTaskReasonableMinuteInt = Integer
						.parseInt(kpiTaskReasonableMinute);
				String kpiTaskReasonableDuration = kpiTaskReasonableMinuteInt
						+ " business minutes";
				if (null != reasonableFinishTime) {
					reasonableFinishTime = businessCalendar.add(
							reasonableFinishTime, kpiTaskReasonableDuration);
				} else {
					reasonableFinishTime = businessCalendar.add(historyTask
							.getCreateTime(), kpiTaskReasonableDuration);
				}

			}
			// When every source is absent the reasonable finish time is left unset rather than set
			// to null explicitly.
			if (null != reasonableFinishTime) {
				historyTask.setReasonableFinishTime(reasonableFinishTime);
			}
		}
			        Date warningFinishTime = null;
			        // The warning deadline follows exactly the reasonable-time rule, using the
			        // first WarningFinishTimeInterFace bean.
			        Collection<WarningFinishTimeInterFace> warningFinishTimeInterFaces=SpringFactory.getApplicationContext().getBeansOfType(WarningFinishTimeInterFace.class).values();
			        Iterator warningFinishTimeIterator=warningFinishTimeInterFaces.iterator();
			        if(warningFinishTimeIterator.hasNext()){
			        	WarningFinishTimeInterFace warningFinishTimeInterFace =(WarningFinishTimeInterFace) warningFinishTimeIterator.next();
			        	warningFinishTime = warningFinishTimeInterFace.getWarningFinishTime(task.getProcessInstance().getProcessInstanceId(),false,task.getActivityName());
			        }
		if (warningFinishTime != null) {
			historyTask.setWarningFinishTime(warningFinishTime);
		} else {
			// Uses the kpiTaskWarning* keys and the same accumulation, for example minute "30"
			// alone gives createTime plus 30 business minutes.
			String kpiTaskWarningDay = (String) task.getTaskDefinition()
					.getMetaMap().get("kpiTaskWarningDay");
			int kpiTaskWarningDayInt = 0;
			if (null != kpiTaskWarningDay && !("").equals(kpiTaskWarningDay)&& !("0").equals(kpiTaskWarningDay)) {
				kpiTaskWarningDayInt = Integer.parseInt(kpiTaskWarningDay);
				String kpiTaskWarningDuration = kpiTaskWarningDayInt
						+ " business days";
				warningFinishTime = businessCalendar
						.add(historyTask.getCreateTime(),
								kpiTaskWarningDuration);
			}
			String kpiTaskWarningHour = (String) task.getTaskDefinition()
					.getMetaMap().get("kpiTaskWarningHour");
			int kpiTaskWarningHourInt = 0;
			if (null != kpiTaskWarningHour && !("").equals(kpiTaskWarningHour)&& !("0").equals(kpiTaskWarningHour)) {
				kpiTaskWarningHourInt = Integer.parseInt(kpiTaskWarningHour);
				String kpiTaskWarningDuration = kpiTaskWarningHourInt
						+ " business hours";
				if (null != warningFinishTime) {
					warningFinishTime = businessCalendar.add(
							warningFinishTime, kpiTaskWarningDuration);
				} else {
					warningFinishTime = businessCalendar.add(historyTask
							.getCreateTime(), kpiTaskWarningDuration);
				}

			}
			String kpiTaskWarningMinute = (String) task.getTaskDefinition()
					.getMetaMap().get("kpiTaskWarningMinute");
			int kpiTaskWarningMinuteInt = 0;
			if (null != kpiTaskWarningMinute && !("").equals(kpiTaskWarningMinute)&& !("0").equals(kpiTaskWarningMinute)) {
				kpiTaskWarningMinuteInt = Integer
						.parseInt(kpiTaskWarningMinute);
				String kpiTaskWarningDuration = kpiTaskWarningMinuteInt
						+ " business minutes";
				if (null != warningFinishTime) {
					warningFinishTime = businessCalendar.add(
							warningFinishTime, kpiTaskWarningDuration);
				} else {
					warningFinishTime = businessCalendar.add(historyTask
							.getCreateTime(), kpiTaskWarningDuration);
				}

			}
			// As above, no warning time is written when no source supplied one.
			if (null != warningFinishTime) {
				historyTask.setWarningFinishTime(warningFinishTime);
			}
		}
	}

}
