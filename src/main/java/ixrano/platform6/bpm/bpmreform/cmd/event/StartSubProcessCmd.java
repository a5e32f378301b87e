/*
 * Starts one sub-process instance for each membership in the last list of `to`, all under one
 * parent execution, and returns the new process instance ids in member order. For each member it
 * creates the instance from the cached definition matching `id` and applies per-user or default
 * variables and the matching SubModel. It then sets user, dept and form id, starts the instance,
 * builds a starter list from the resulting tasks, updates the history title, detaches the instance
 * from the parent and saves a level row linking the two. After the last member it saves one track
 * on the parent instance that names every target user.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.SubModel;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.client.ClientProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StartSubProcessCmd implements Command<List<String>> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Besides being checked, it keys the ShardRecorder session and becomes the processInstanceId
	 * of the track written after the last member.
	 */
	private String entryId; // 父流程ID

	private String executionId;

	/**
	 * Keys are ignored; only the value of the last entry met while iterating is used.
	 */
	private Map<String, List<MembershipImpl>> to;

	/**
	 * Serves twice: as the deploy id for the definition lookup and as the SubModel id to match.
	 */
	private String id;
	
	/**
	 * Operator id written to the track; the task loop declares a local of the same name, which
	 * shadows this field only inside that loop.
	 */
	private String userId;
	
	private String deptId;

	/**
	 * When true each sub-instance gets its own form id, otherwise all share the parent's ID
	 * variable.
	 */
	private boolean isNewFormId;
	// 扩展字段：自定义变量，按用户ID或default取值
	private Map<String, Map<String, Object>> variables;

	// 自定义传递消息
	private String message;

	/**
	 * The workHandUsers argument is not stored; message stays null, so the track message becomes
	 * "".
	 */
	public StartSubProcessCmd(String procinstDbid, String executionId, Map<String, List<MembershipImpl>> to,
							  List<WorkHandUsers> workHandUsers, String userId,String deptId, String id, boolean isNewFormId,
							  Map<String, Map<String, Object>> variables) {
		super();
		this.entryId = procinstDbid;
		this.executionId = executionId;
		this.to = to;
		this.userId = userId;
		this.deptId = deptId;
		this.id = id;
		this.isNewFormId = isNewFormId;
		this.variables = variables;
	}

	// 带自定义传递消息
	public StartSubProcessCmd(String procinstDbid, String executionId, Map<String, List<MembershipImpl>> to, List<WorkHandUsers> workHandUsers,
							  String userId,String deptId, String id, boolean isNewFormId, Map<String, Map<String, Object>> variables, String message) {
		super();
		this.entryId = procinstDbid;
		this.executionId = executionId;
		this.to = to;
		this.userId = userId;
		this.deptId = deptId;
		this.id = id;
		this.isNewFormId = isNewFormId;
		this.variables = variables;
		this.message = message;
	}
	@Override
	public List<String> execute(Environment environment) throws Exception {
		List<String> result = new ArrayList<String>();

		// Both checks run before startRecord, so a rejected call leaves no recording open.
		if (null == entryId || "".equals(entryId))
			throw new BpmException("参数entryId为空");
		if (null == executionId || "".equals(executionId))
			throw new BpmException("参数executionId为空");

		ShardRecorder.getInstance().startRecord(entryId, "StartSubProcessCmd", this.getClass().getName());
		try {
			ExecutionService executionService = environment.get(ExecutionService.class);
			ExecutionImpl executionImpl = (ExecutionImpl) executionService.findExecutionById(executionId);
			TaskDefinitionImpl taskDefinition = executionImpl.getTaskDefinition();
			SubModel subModel = null;
			if (taskDefinition != null) {
				List<SubModel> subModels = taskDefinition.getSubModelList();
				if (subModels != null) {
					// There is no break, so if several SubModels share the id the last one wins;
					// none found leaves subModel null and produce is skipped.
					for (SubModel processSubModel : subModels) {
						if (processSubModel.getId().equals(id)) {
							subModel = processSubModel;
						}
					}
				}
			}
			RepositoryService repositoryService = EnvironmentImpl.getFromCurrent(RepositoryService.class);
			// Looked up by the same id used to pick the SubModel.
			ClientProcessDefinition processDefinition = (ProcessDefinitionImpl) repositoryService
					.findProcessDefinitionFromCacheByDeployId(id);
			if (null == processDefinition)
				throw new BpmException("没有找到对应的子流程模板");

			if (to == null) {
				throw new BpmException("参数to为空");
			}
			List<MembershipImpl> membershipList = null;
			// Only the final assignment survives, e.g. two entries yield just the second entry's
			// list.
			for (Map.Entry<String, List<MembershipImpl>> entry : to.entrySet()) {
				membershipList = entry.getValue();
			}

			if (membershipList == null || membershipList.size() == 0) {
				throw new BpmException("参数to为空");
			}
			BpmExtProcessService bpmExtProcessService = (BpmExtProcessService) SpringFactory.getBean(BpmExtProcessService.class);
			BpmReformService bpmReformService = (BpmReformService) SpringFactory.getBean(BpmReformService.class);
			ProcessEngine processEngine = (ProcessEngine) SpringFactory.getBean(ProcessEngine.class);
			SysUserAPI sysUserAPI = (SysUserAPI) SpringFactory.getBean(SysUserAPI.class);
			SysDeptAPI sysDeptAPI = (SysDeptAPI) SpringFactory.getBean(SysDeptAPI.class);
			SysUserDeptPositionAPI sysUserDeptPositionAPI = (SysUserDeptPositionAPI) SpringFactory
					.getBean(SysUserDeptPositionAPI.class);
			List<String> targetuserList = new ArrayList<>();
			// Counts processed members so the last iteration can be detected for the single track
			// below.
			int i = 0;
			for (MembershipImpl member : membershipList) {
				i++;
				User user = member.getUser();
				Dept dept = member.getDept();
				// The parent execution is passed as the super execution here; that link is cleared
				// again near the end of the iteration.
				ExecutionImpl subProcessInstance = (ExecutionImpl) processDefinition
						.createProcessInstance(null, executionImpl, "", "", "", "", "");
				result.add(subProcessInstance.getProcessInstanceId());

				Map<String, Object> variableMap = null;
				if (this.variables != null) {
					String dafault = "default";
					// Lookup uses the member's user id, so user must be non-null whenever
					// variables are supplied.
					if (this.variables.containsKey(user.getId())) {
						variableMap = this.variables.get(user.getId());
					} else if (this.variables.containsKey(dafault)) {
						variableMap = this.variables.get(dafault);
					}
				}

				String id_variable = null;
				if (variableMap !=null){
					subProcessInstance.setVariables(variableMap);
					// The value is cast to String, so a non-String id raises ClassCastException.
					if(variableMap.containsKey("id"))
						id_variable = (String) variableMap.get("id");
				}

				// produce runs after the custom variables and may overwrite them, while USER and
				// DEPT are set afterwards and so always take the member's values.
				if (null != subModel)
					subModel.produce(executionImpl, subProcessInstance);
				subProcessInstance.setVariable(BpmVariableKey.USER, member.getUser());
				subProcessInstance.setVariable(BpmVariableKey.DEPT, member.getDept());

				// 重新设置新的id并同步表单
				// 先判断变量中是否有id
				if (subProcessInstance.getVariable(BpmVariableKey.ID) == null) {
					if (this.isNewFormId) {
						String newFormId = id_variable !=null && !id_variable.equals("") ? id_variable : ComUtil.getId();
						subProcessInstance.setVariable(BpmVariableKey.ID, newFormId);
						subProcessInstance.setVariable(BpmVariableKey.STARTFORM_ID, newFormId );
					} else {
						subProcessInstance.setVariable(BpmVariableKey.ID, executionImpl.getVariable(BpmVariableKey.ID));
						subProcessInstance.setVariable(BpmVariableKey.STARTFORM_ID, executionImpl.getVariable(BpmVariableKey.ID) );
					}
				}


				// Only the first form's code is taken as the start form code.
				List<BpmFormView> bpmFormsViewImpl=bpmReformService.getFormByPdId(subProcessInstance.getProcessDefinitionId());
				if (null !=bpmFormsViewImpl && bpmFormsViewImpl.size()>0){
					subProcessInstance.setVariable(BpmVariableKey.STARTFORM_CODE, bpmFormsViewImpl.get(0).getFormCode());
				}

				// The member is keyed by the instance's activity name and set as a temp variable
				// before start() so it is present while the instance starts.
				Map<String, List<MembershipImpl>> transactorMap = new HashMap<String, List<MembershipImpl>>();
				List<MembershipImpl> memberList = new ArrayList<MembershipImpl>();
				memberList.add(member);
				transactorMap.put(subProcessInstance.getActivityName(), memberList);
				subProcessInstance.setTempVariable(BpmVariableKey.SUBPROCESSTRANSACTOR, transactorMap);
				subProcessInstance.start();
				// Queried after start, so these are the tasks the new instance produced; their
				// assignees become the starters.
				List<Task> tasks = processEngine.getTaskService().createTaskQuery().executionId(subProcessInstance.getId()).list();
				List<MembershipImpl> draftUserList = new ArrayList<>();
				if (tasks != null && tasks.size() > 0) {
					for (Task task : tasks) {
						String userId = task.getAssignee();
						String userName = sysUserAPI.getSysUserNameById(userId);
						String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(userId);
						String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId,
								SessionHelper.getCurrentLanguageCode());
						UserImpl draftUser = new UserImpl();
						draftUser.setId(userId);
						draftUser.setName(userName);
						draftUser.setDeptId(deptId);
						draftUser.setDeptName(deptName);
						DeptImpl draftDept = new DeptImpl();
						draftDept.setId(deptId);
						draftDept.setName(deptName);
						MembershipImpl membershipImpl = new MembershipImpl();
						membershipImpl.setUser(draftUser);
						membershipImpl.setDept(draftDept);
						draftUserList.add(membershipImpl);
					}
				} else {
					MembershipImpl membershipImpl = new MembershipImpl();
					membershipImpl.setUser((UserImpl) user);
					membershipImpl.setDept((DeptImpl) dept);
					draftUserList.add(membershipImpl);
				}
				subProcessInstance.setVariable(BpmVariableKey.START, subProcessInstance.getActivityName());
				subProcessInstance.setVariable(BpmVariableKey.STARTER, draftUserList);

				// 更新历史流程的标题
				ProcessDefinitionImpl subProcessDefinition = subProcessInstance.getProcessDefinition();
				// An empty title uses the definition name; otherwise the title is evaluated as a
				// UEL value against the instance, and a null or "" result falls back to the name.
				// The first starter's user and dept are passed in either case.
				String instanceTitle = subProcessDefinition.getTitle();
				if(instanceTitle == null || instanceTitle.equals("")){
					processEngine.getHistoryService().updateHisInstanceTitleCmd(subProcessInstance.getProcessInstanceId(), subProcessDefinition.getName(),(String)subProcessInstance.getVariable(BpmVariableKey.ID),(String)subProcessInstance.getVariable(BpmVariableKey.STARTFORM_CODE),draftUserList.get(0).getUser().getId(),draftUserList.get(0).getDept().getId());
				}
				else{
					Expression exp = Expression.create(instanceTitle, "uel-value");//通过el表达式
					Object titleValue = exp.evaluate(subProcessInstance);
					instanceTitle = titleValue == null ? null : titleValue + "";
					if(instanceTitle == null || instanceTitle.equals("")){
						instanceTitle = subProcessDefinition.getName();
					}
					processEngine.getHistoryService().updateHisInstanceTitleCmd(subProcessInstance.getProcessInstanceId(), instanceTitle,(String)subProcessInstance.getVariable(BpmVariableKey.ID),(String)subProcessInstance.getVariable(BpmVariableKey.STARTFORM_CODE),draftUserList.get(0).getUser().getId(),draftUserList.get(0).getDept().getId());
				}

				// Clears the parent/child links set at creation; the relation is kept instead
				// through the level row saved below.
				subProcessInstance.setSuperProcessExecution(null);
				executionImpl.setSubProcessInstance(null);

				// 保存子流程关联关系
				BpmExtProcessLevel bpmExtProcessLevel = new BpmExtProcessLevel();
				bpmExtProcessLevel.setEntryId(subProcessInstance.getProcessInstanceId());
				// attribute01 holds the root instance id of the parent's chain, so every level row
				// points at the same root.
				String root = bpmExtProcessService.getRootId(executionImpl.getProcessInstanceId());
				bpmExtProcessLevel.setAttribute01(root);
				bpmExtProcessLevel.setActivityName(executionImpl.getActivityName());
				bpmExtProcessLevel.setParentEntryId(executionImpl.getProcessInstanceId());
				bpmExtProcessService.saveBpmExtProcessLevel(bpmExtProcessLevel);
				// Names accumulate across iterations for the track's target text.
				targetuserList.add(member.getUser().getName());
				// True only on the last member, e.g. with three members when i reaches 3, giving a
				// target like "Name：a,b,c", where Name is the last instance's definition name.
				if (membershipList.size() == i) {
					String userName = sysUserAPI.getSysUserNameById(userId);
					String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());
					DbSession dbSession = environment.get(DbSession.class);
					// The track belongs to the parent instance (entryId) and records the caller as
					// both assignee and operator.
					TrackImpl track = new TrackImpl(null);
					track.setDbid(ComUtil.getId());
					track.setProcessInstanceId(entryId);
					track.setCurrentActiveLabel(executionImpl.getActivityAlias());
					track.setCurrentActiveName(executionImpl.getActivityName());
					track.setHistoryActivityInstanceId(executionImpl.getHistoryActivityInstanceDbid());
					track.setAssigneeId(userId);
					track.setAssigneeName(userName);
					track.setAssigneeDeptId(deptId);
					track.setAssigneeDeptName(deptName);
					track.setOperateUserId(userId);
					track.setOperateUserName(userName);
					track.setOperateDeptId(deptId);
					track.setOperateDeptName(deptName);
					track.setMessage(null == message ? "" : message);
					track.setOperateType("dostartsubprocess");
					track.setOpenTime(Clock.getTime());
					track.setEndTime(Clock.getTime());
					track.setTargetuser(subProcessInstance.getProcessDefinition().getName() + "："
							+ StringUtils.join(targetuserList.toArray(), ","));
					track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
					dbSession.save(track);
				}

				// Ends the recording for each sub-instance; the finally block ends the one opened
				// for entryId.
				ShardRecorder.getInstance().endRecord(this.getClass().getName(), subProcessInstance.getProcessInstanceId());
			}

		} catch (Exception e) {
			// Rethrows unchanged, so callers see the original exception after the finally block
			// runs.
			throw e;
		} finally {
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
		}
		return result;
	}

}
