/*
 * Copies a task to carbon-copy readers. execute(Environment) checks the instance id and activity
 * name, takes the process definition's global-reader magic definition, and wraps the private copy
 * step in preProcessing and postProcessing. The copy step uses one history task of the named
 * activity as a template. It saves a reader history task for each recipient in to, plus an extra
 * record when a recipient has a work-hand grant. The ShardRecorder record opened at the start is
 * closed on each return and before each rethrow.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 被依赖操作(只给抄送人复制待办)
 */
public class ReaderCmd extends AbstractProcessing<Map<String, Object>> {
	
	private static final long serialVersionUID = 1L;
	
	protected String processInstanceId;
	
	protected String executionId;
	
	protected String activityName;
	
	protected String from;
	
	protected List<String> to;
	
	protected Map<String,?> parameters;
	
	/**
	 * Fetched from Spring when the command is constructed, and used only to resolve the sender's
	 * name and department for each copied task.
	 */
	protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");
	
	/**
	 * from is the sending user id and to lists the recipient ids. The copy step reads parameters
	 * without a null check, so the map must be non-null once a template task is found.
	 */
	public ReaderCmd(String processInstanceId,String executionId,String activityName,String from,List<String> to,Map<String,?> parameters){
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
		this.activityName = activityName;
		this.from = from;
		this.to = to;
		this.parameters = parameters;
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public Map execute(Environment environment) throws Exception{
		ShardRecorder.getInstance().startRecord(this.processInstanceId,"ReaderCmd", this.getClass().getName());
		try{
		Map resMap = new HashMap();
		DbSession dbSession = environment.get(DbSession.class);
		
		// A blank or null instance id or activity name ends the command with null before any
		// lookup. The recorder is closed first because these returns are not covered by the catch
		// blocks.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))){
			ShardRecorder.getInstance().endRecord(this.getClass().getName(),this.processInstanceId);
			return null;
		}
		
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(activityName))){
			ShardRecorder.getInstance().endRecord(this.getClass().getName(),this.processInstanceId);
			return null;
		}
		
		RepositoryService repositoryService = environment.get(RepositoryService.class);
		// The process definition id comes from the history process instance, and the command
		// returns null when no history record exists for the id.
		HistoryProcessInstanceImpl hpi = dbSession.get(HistoryProcessInstanceImpl.class, processInstanceId);
		if(hpi == null){
			ShardRecorder.getInstance().endRecord(this.getClass().getName(),this.processInstanceId);
			return null;
		}	
		
		ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl)repositoryService.findProcessDefinitionFromCache(hpi.getProcessDefinitionId());
		List<MagicDefinition> magicList = processDefinition.getMagicDefinitions();
		// The magic definition for the hooks comes from the process definition under the
		// global-reader key, not from a task definition.
		MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.GLOBALREADER);
		
		// The execution stays null when no executionId was given, and both hooks then receive
		// null.
		ExecutionImpl execution = null;
		if(executionId!=null){
			execution = (ExecutionImpl)dbSession.findExecutionById(executionId);
		}
		
		preProcessing(execution, magic);
		// This is an empty string after copying, or null when no template task exists. Either
		// value becomes "info", while "res" is "success" in both cases.
		String repeatUser = execute(dbSession);
		postProcessing(execution, magic);
		
		resMap.put("info", repeatUser);
		resMap.put("res", "success");
		ShardRecorder.getInstance().endRecord(this.getClass().getName(),this.processInstanceId);
		return resMap;
		}catch(BpmException e){
			ShardRecorder.getInstance().endRecord(this.getClass().getName(),this.processInstanceId);
			throw new BpmException("系统错误", e);
		}catch(RuntimeException e){
			ShardRecorder.getInstance().endRecord(this.getClass().getName(),this.processInstanceId);
			throw e;
		}
	}

	/**
	 * The template is picked from the history tasks of this instance named activityName. Tasks
	 * with a null executionId are skipped, and the loop stops at the first non-blank executionId.
	 * Example: executionIds [null, "", "e7"] select e7, [null, ""] leave the blank-id task as
	 * template, and all null gives no template, so the method returns null.
	 */
	private String execute(DbSession dbSession){
		String repeatUser = "";
		List<HistoryTask> histtaskList = dbSession.createHistoryTaskQuery().processInstanceId(this.processInstanceId)
								.taskName(this.activityName).list();
		if(null == histtaskList || 0 == histtaskList.size()){
			return null;
		}
		HistoryTaskImpl histTask = null;
		for(HistoryTask t : histtaskList){
			if(t.getExecutionId() == null){
				continue;
			}
			histTask = (HistoryTaskImpl)t;
			if(!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(histTask.getExecutionId()))){
				break;
			}
		}
		if(histTask == null){
			return null;
		}
		// These values are copied onto every reader record, so each copy shares the template's
		// execution and history activity instance.
		String executionId = histTask.getExecutionId();
		String priority  = histTask.getPriority();
		String desc = histTask.getDescription();
		String businessId = histTask.getBusinessId();
		String appId = histTask.getAppId();
		String title =histTask.getTaskTitle();
		String form = histTask.getFormResourceName();
		String mobileApp = histTask.getMobileApproval();
		String formUrlMobile = histTask.getFormUrlMobile();
		String formCode = histTask.getFormCode();
		String processDefname = histTask.getProcessDefName();
		String histinstid = histTask.getHistoryActivityInstanceDbid();
		
		List<WorkHandUsers> workHandUsers = (List<WorkHandUsers>)parameters.get(BpmVariableKey.WORKHAND_LIST);
		// Blank recipient ids are skipped. Repeated ids are not filtered, so each occurrence gets
		// its own record with a fresh UUID dbid.
		for(int i =0;i<to.size();i++){
			String toUserId = to.get(i);
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(toUserId))){
				continue;
			}
			HistoryTaskImpl historyTask = new HistoryTaskImpl();
			String dbid = UuidGenerator.getNextId();
			historyTask.setDbId(dbid);
			historyTask.setExecutionId(executionId);
			historyTask.setPriority(priority);
			historyTask.setDescription(desc);
			historyTask.setHistoryActivityInstanceDbid(histinstid);
			historyTask.setAssignee(toUserId);
			historyTask.setState("reader");
			historyTask.setCreateTime(Clock.getTime());
			historyTask.setTakeState("receive");
			historyTask.setProcessInstance(this.processInstanceId);
			historyTask.setTaskType("1");
			historyTask.setBusinessId(businessId);
			historyTask.setTaskTitle(title);
			historyTask.setFormResourceName(form);
			historyTask.setMobileApproval(mobileApp);
			historyTask.setFormUrlMobile(formUrlMobile);
			historyTask.setFormCode(formCode);
			historyTask.setAppId(appId);
			
				//设置历史任务的发送人及发送部门
			historyTask.setTaskSendUser(organregistration.getUserById(from).getName());
			historyTask.setTaskSendDept(organregistration.getDeptByUserId(from).getName());
			historyTask.setProcessDefName(processDefname);
			historyTask.setTaskFinished("0");
			historyTask.setTaskState("1");
			historyTask.setTaskName((String)this.activityName);		
			// A work-hand grant redirects the record to the granted user: assignee becomes the
			// membership user, workhandUser keeps the original recipient, and the type is "s".
			MembershipImpl membership = ParseConstant.getWorkHandGrantUser(toUserId,workHandUsers);
			if(null != membership){
				// 记录代理人与被代理人
				historyTask.setWorkhandUser(historyTask.getAssignee());
				historyTask.setAssignee(membership.getUser().getId());
				historyTask.setWorkhandType("s");
			}
			dbSession.save(historyTask);
			//如果存在授权转发，增加一个历史待办
			if(null != membership){
				HistoryTaskImpl workhand = historyTask.workhandReader(historyTask,from);
				workhand.setAssignee(historyTask.getWorkhandUser());
				workhand.setWorkhandUser(historyTask.getAssignee());
				workhand.setWorkhandType("w");
				dbSession.save(workhand);
			}
		}
		return repeatUser;
	}
}
