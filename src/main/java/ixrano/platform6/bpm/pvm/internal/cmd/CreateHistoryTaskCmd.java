package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

/**
 * 创建历史任务和待办
 */
public class CreateHistoryTaskCmd extends AbstractCommand<String> {

	private static final long serialVersionUID = -2121154677673589310L;
	
	protected String userId;
	
	protected String priority;
	
	protected String taskType;
	
	protected String id;
	
	protected String title;
	
	protected String formUrl;
	
	protected String taskSendDept;
	
	protected String taskSendUser;

	protected String appId;
	
	protected String processInstanceId;
	
	protected String mobileApproval;
	
	protected String formUrlMobile;
	
	protected String formCode;

	public CreateHistoryTaskCmd(String userId, String priority, String taskType,String id,
			String title, String formUrl, String taskSendDept, String taskSendUser, String appId,
			String processInstanceId, String mobileApproval, String formUrlMobile, String formCode) {
		super();
		this.userId = userId;
		this.priority = priority;
		this.taskType = taskType;
		this.id = id;
		this.title = title;
		this.formUrl = formUrl;
		this.taskSendUser = taskSendUser;
		this.taskSendDept = taskSendDept;
		this.appId = appId;
		this.processInstanceId = processInstanceId;
		this.mobileApproval = mobileApproval;
		this.formUrlMobile = formUrlMobile;
		this.formCode = formCode;
	}

	@Override
	public String execute(Environment environment) throws Exception {

	    ShardRecorder.getInstance().startRecord(this.processInstanceId, "CreateTodoBySelf", this.getClass().getName());

		DbSession dbSession = environment.get(DbSession.class);
        
		HistoryTaskImpl historyTask = new HistoryTaskImpl();
		// The key is assigned before validation, so a call that is later rejected discards it
		// unsaved.
		historyTask.setDbId(UuidGenerator.getNextId());
        
        // If the user id compares equal to ComUtil.EMPTY after replaceNull2Space, the recording is
        // closed and null is returned without saving anything.
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(userId))){
        	ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
        	return null;
        }
        historyTask.setAssignee(userId);
        // Blank priority, taskType and title are replaced with "0", "1" and a fixed label. The
        // fields themselves are overwritten, so a second execute on the same object starts from
        // these defaults.
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(priority))){
        	priority = "0";
        }
        historyTask.setPriority(priority);
        historyTask.setCreateTime(Clock.getTime());
        //设置待办的取回状态
        historyTask.setTakeState("receive");
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(taskType))){
        	taskType = "1";
        }
        historyTask.setTaskType(taskType);
        //BusinessKey属性使用业务系统业务数据主键用于检索
        historyTask.setBusinessId(id);
        historyTask.setProcessInstance(processInstanceId);
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(title))){
        	title = "系统任务";
        }
        historyTask.setAppId(appId);
        historyTask.setTaskTitle(title);
        historyTask.setTaskSendUser(taskSendUser);
        historyTask.setTaskSendDept(taskSendDept);
        // A blank form URL also aborts, but only after the defaults above have been written to the
        // fields; the partly filled row is never saved.
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(formUrl))){
        	ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
        	return null;
        }
        historyTask.setFormResourceName(formUrl);
        historyTask.setMobileApproval(mobileApproval);
        historyTask.setFormUrlMobile(formUrlMobile);
        historyTask.setFormCode(formCode);
        // taskFinished "0" here is the counterpart of the "1" that CompleteTaskCmd sets when it
        // closes transmitted rows.
        historyTask.setTaskFinished("0");
        historyTask.setTaskState("1");
        if(historyTask!=null){
        	dbSession.save(historyTask);
        }
		ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
        TodoInterceptorUtil.TodoInterForInsert(historyTask);
        return historyTask.getId();
		
	}
}
