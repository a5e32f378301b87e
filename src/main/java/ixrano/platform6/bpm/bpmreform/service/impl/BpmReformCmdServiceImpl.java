/*
 * Exposes workflow operations such as operate-right checks, transmitting and reading tasks,
 * renaming instances and tasks, urging to-dos and starting subprocesses. Each method builds a
 * command object from its arguments and runs it through the `commandService` inherited from
 * `AbstractServiceImpl`, returning the command's result and unboxing `Boolean` to `boolean` where
 * the signature needs it. After their commands succeed, `transmit`, `taskreader`,
 * `dosubmitTransmit` and `finishreader` also call `ClientWriteBack.setProcinstAndTaskMessage` with
 * the process instance id. Two methods also look up beans through `SpringFactory`:
 * `dosubmitTransmit` notifies every `DoSubmitTransmitInterFace` bean, and `getProcessAssignee`
 * prefers a registered `GetProcessAssigneeCmd` bean.
 */
package ixrano.platform6.bpm.bpmreform.service.impl;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.thirdinterface.DoSubmitTransmitInterFace;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.bpmreform.cmd.event.BpmTaskreaderCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.BpmTransmitCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.ChangeFlowInstanceNameCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.ChangeTaskTitleCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.CompleteTransmitedCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.DoProcessDetailParameter;
import ixrano.platform6.bpm.bpmreform.cmd.event.DoSetUflowDealType;
import ixrano.platform6.bpm.bpmreform.cmd.event.FinishreaderCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.GetAttachMagicCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.GetHistTaskCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.GetParentprocess;
import ixrano.platform6.bpm.bpmreform.cmd.event.GetProcessAssigneeCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.GetSubPdIdCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.GetSubprocess;
import ixrano.platform6.bpm.bpmreform.cmd.event.GetTaskRemarkCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.IsrelationprocessCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.PressTodoCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.ResetProcessDefinitionCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.StartSubProcessCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.UpdateHistoryTaskCmd;
import ixrano.platform6.bpm.bpmreform.cmd.event.WorkHand;
import ixrano.platform6.bpm.bpmreform.cmd.right.BeforePressTodoCmd;
import ixrano.platform6.bpm.bpmreform.cmd.right.BpmGetOperateRightCmd;
import ixrano.platform6.bpm.bpmreform.cmd.right.GetFileDownSecretCmd;
import ixrano.platform6.bpm.bpmreform.cmd.right.IsPrintUser;
import ixrano.platform6.bpm.bpmreform.service.BpmReformCmdService;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetBpmStepPersonCmd;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.svc.AbstractServiceImpl;
import ixrano.platform6.bpm.web.service.impl.ClientWriteBack;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-call state of its own, so every method depends only on its arguments and the
 * inherited `commandService`.
 */
public class BpmReformCmdServiceImpl extends AbstractServiceImpl implements
		BpmReformCmdService, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public Muti2Bean<BpmContent, List<ButtonVo>> getBpmOperateRights(
			String processInstanceId, String executionId, String taskId,
			String userId) {
		// The trailing constructor flag is `true` here and `false` in `getBpmOperateRightsNoOpen`;
		// otherwise the two methods build identical commands.
		return commandService.execute(new BpmGetOperateRightCmd(
				processInstanceId, executionId, taskId, userId, true));
	}

	@Override
	public Muti2Bean<BpmContent, List<ButtonVo>> getBpmOperateRightsNoOpen(
			String processInstanceId, String executionId, String taskId,
			String userId) {
		return commandService.execute(new BpmGetOperateRightCmd(
				processInstanceId, executionId, taskId, userId, false));
	}

	@Override
	public void transmit(String procinstDbid, String taskId,
			Map<String, List<MembershipImpl>> to, String message, String userId,
			String deptId) throws Exception {
		// The cache call below runs only after `execute` returns normally; if the command throws,
		// the exception propagates and the cache is left untouched.
		commandService.execute(new BpmTransmitCmd(procinstDbid, taskId, to,
				message, userId, deptId));
		//清空缓存中的流程的值
		ClientWriteBack.setProcinstAndTaskMessage(procinstDbid,false);

	}

	@Override
	public void taskreader(String procinstDbid, String taskId,
			Map<String, List<MembershipImpl>> to, String message, String userId,
			String deptId) throws Exception {
		// Takes the same argument list as `transmit` and follows the same execute-then-clear-cache
		// order, but builds a `BpmTaskreaderCmd` instead.
		commandService.execute(new BpmTaskreaderCmd(procinstDbid, taskId, to,
				message, userId, deptId));
		//清空缓存中的流程的值
		ClientWriteBack.setProcinstAndTaskMessage(procinstDbid,false);
	}

	@Override
	public void dosubmitTransmit(String instanceId,

		  String taskId, String userId, String deptId, String message) throws Exception {
		commandService.execute(new CompleteTransmitedCmd(instanceId,

		 taskId, userId, deptId, message));
		// The bean lookup happens on every call rather than once. If no
		// `DoSubmitTransmitInterFace` bean is registered, the loop does nothing and only the
		// command and the cache step run.
		Collection<DoSubmitTransmitInterFace> doSubmitTransmitInterFaces = SpringFactory
				.getApplicationContext().getBeansOfType(DoSubmitTransmitInterFace.class)
				.values();
		for (DoSubmitTransmitInterFace doSubmitTransmitInterFace : doSubmitTransmitInterFaces) {
			// Each listener receives the same five arguments after the completion command has run.
			// An exception from one listener stops the later listeners and skips the cache step.
			doSubmitTransmitInterFace.execute(instanceId,

			 taskId, userId, deptId, message);
		}
		//清空缓存中的流程的值
		ClientWriteBack.setProcinstAndTaskMessage(instanceId,false);
	}

	@Override
	public Boolean finishreader(String taskId, String entryId, String doTask)
			throws Exception {
		// The result is unboxed before the cache update, so the returned flag is the command's
		// answer. The cache is keyed by `entryId` here, where the other methods pass a process
		// instance id.
		boolean flg = commandService.execute(
				new FinishreaderCmd(taskId, entryId, doTask)).booleanValue();
		//清空缓存中的流程的值
		ClientWriteBack.setProcinstAndTaskMessage(entryId,false);
		return flg;
	}

	@Override
	public String getTaskRemark(String defineId, String activityname)
			throws Exception {
		return commandService.execute(new GetTaskRemarkCmd(defineId,
				activityname));
	}

	@Override
	public Boolean getAttachMagic(String defineId, String activityname)
			throws Exception {
		return commandService.execute(new GetAttachMagicCmd(defineId,
				activityname));
	}

	@Override
	public String resetProcessDefinition(String defineId) throws Exception {
		return commandService.execute(new ResetProcessDefinitionCmd(defineId));
	}

	@Override
	public void doSetUflowDealType(String instanceId, String uflowDealType)
			throws Exception {
		commandService.execute(new DoSetUflowDealType(instanceId,
				uflowDealType));
	}

	@Override
	public List<HistoryTaskVo> doProcessDetailParameter(String id,
			String manager, String taskName, String userId) throws Exception {
		return commandService.execute(new DoProcessDetailParameter(id,
				manager, taskName, userId));
	}

	@Override
	public boolean isPrintUser(String userId, String actors, String entryId,
			String executionId) throws Exception {
		// The command's `Boolean` is unboxed to match the primitive return type; `workhand`, the
		// rename methods and `pressTodo` below follow the same pattern.
		return commandService.execute(

		new IsPrintUser(userId, actors, entryId,
						executionId)).booleanValue();
	}
	@Override
	public boolean workhand(HistoryTaskVo taskVo,
							WorkHandMessage workHandMessage) throws Exception {
		return commandService.execute(

				new WorkHand(taskVo, workHandMessage))
				.booleanValue();
	}

	@Override
	public String getSubprocess(String entryId, String subprocess)
			throws Exception {
		return commandService.execute(new GetSubprocess(entryId,

		subprocess));
	}

	@Override
	public String getParentprocess(String entryId) throws Exception {
		return commandService.execute(new GetParentprocess(entryId));
	}

	@Override
	public boolean changeFlowInstanceNameByEntryId(String entryId,
			String newTitle) throws Exception {
		// The three rename variants differ only in the literal passed as the third argument
		// (`"entryId"`, `"executionId"` or `"formId"`), which is paired with the id given as the
		// first argument.
		return commandService.execute(

		new ChangeFlowInstanceNameCmd(entryId, newTitle, "entryId"))
				.booleanValue();
	}

	@Override
	public boolean changeFlowInstanceNameByExecutionId(String executionId,
			String newTitle) throws Exception {
		return commandService.execute(

		new ChangeFlowInstanceNameCmd(executionId, newTitle, "executionId"))
				.booleanValue();
	}

	@Override
	public boolean changeFlowInstanceNameByFormId(String formId, String newTitle)
			throws Exception {
		return commandService.execute(

		new ChangeFlowInstanceNameCmd(formId, newTitle, "formId"))
				.booleanValue();
	}

	@Override
	public boolean changeTaskTitleByEntryId(String entryId, String newTitle)
			throws Exception {
		// Same pattern as the instance-rename methods, with only the `"entryId"` and `"formId"`
		// literals offered for task titles.
		return commandService.execute(

		new ChangeTaskTitleCmd(entryId, newTitle, "entryId")).booleanValue();
	}

	@Override
	public boolean changeTaskTitleByFormId(String formId, String newTitle)
			throws Exception {
		return commandService.execute(

		new ChangeTaskTitleCmd(formId, newTitle, "formId")).booleanValue();
	}

	@Override
	public boolean pressTodo(ExecutionImpl executionImpl, String userId,
			String sendType) throws Exception {
		// `beforepresstodo` below runs a separate `BeforePressTodoCmd` on the same kind of
		// execution and returns its map; this method does not call it.
		return commandService.execute(

		new PressTodoCmd(executionImpl, userId, sendType))
				.booleanValue();
	}

	@Override
	public Map<String, String> beforepresstodo(ExecutionImpl executionImpl)
			throws Exception {
		return commandService

		.execute(new BeforePressTodoCmd(executionImpl));
	}

	@Override
	public HistoryTaskVo getHistTask(String entryId, String taskId)
			throws Exception {
		return commandService.execute(new GetHistTaskCmd(entryId, taskId));
	}

	@Override
	public List<Map<String, String>> getSubPdId(String procinstDbid,
			String executionId) throws Exception {
		return commandService
				.execute(new GetSubPdIdCmd(procinstDbid, executionId));
	}

	@Override
	public List<String> startsubprocess(String procinstDbid,

		  String executionId, Map<String, List<MembershipImpl>> to,

		  List<WorkHandUsers> workHandUsers, String userId,

		  String deptId, String id, boolean isNewFormId,

		  Map<String, Map<String, Object>> variables) throws Exception {
		// This overload passes no message, so it uses the nine-argument `StartSubProcessCmd`
		// constructor.
		return commandService.execute(new StartSubProcessCmd(procinstDbid,

		 executionId, to, workHandUsers, userId, deptId,

				id, isNewFormId, variables));
	}

	@Override
	public List<String> startsubprocess(String procinstDbid,

		  String executionId, Map<String, List<MembershipImpl>> to,

		  List<WorkHandUsers> workHandUsers, String userId,

		  String deptId, String id, boolean isNewFormId,

		  Map<String, Map<String, Object>> variables, String message) throws Exception {
		// Identical to the overload above except that `message` is forwarded as the final
		// constructor argument.
		return commandService.execute(new StartSubProcessCmd(procinstDbid,

		 executionId, to, workHandUsers, userId, deptId,

				id, isNewFormId, variables, message));
	}

	@Override
	public Boolean isrelationprocess(String entryId, String userId)
			throws Exception {
		return commandService.execute(new IsrelationprocessCmd(entryId, userId));
	}

	@Override
	public Map<String, String> getProcessAssignee(String entryId)
			throws Exception {

		// Spring beans of type `GetProcessAssigneeCmd`, including subclasses, take precedence over
		// the default command built at the end of this method.
		Collection<GetProcessAssigneeCmd> objs = SpringFactory
				.getApplicationContext()
				.getBeansOfType(GetProcessAssigneeCmd.class).values();
		for (Iterator iterator = objs.iterator();

		iterator.hasNext();) {
			GetProcessAssigneeCmd obj = (GetProcessAssigneeCmd) iterator.next();
			obj.setEntryId(entryId);
			// The `return` inside the loop means only the first bean the iterator yields is
			// executed, and any others are ignored. `setEntryId` writes onto the instance Spring
			// returned, not onto a fresh copy.
			return commandService.execute(obj);
		}
		// Reached only when no `GetProcessAssigneeCmd` bean is registered; the default command
		// receives `entryId` through its constructor.
		return commandService.execute(new GetProcessAssigneeCmd(entryId));
	}

	@Override
	public Boolean getFileDownSecret(String entryId, String taskName,
			String secretLevel, String userSecretLevel) throws Exception {
		return commandService.execute(new GetFileDownSecretCmd(entryId,
				taskName, secretLevel, userSecretLevel));
	}

	@Override
	public List<User> getBpmStepPerson(String entryId, String activityName)
			throws Exception {

		// Unlike the other commands, this one comes from the `pvm.internal.cmd.tools` package
		// rather than `bpmreform.cmd`.
		return commandService.execute(new GetBpmStepPersonCmd(entryId,
				activityName));
	}

	@Override
	public Boolean UpdateHistoryTask(String entryId, String taskId,
			Map<String, Object> attrValues) throws Exception {
		// `attrValues` is handed to the command unchanged; which history-task attributes it may
		// name is decided inside `UpdateHistoryTaskCmd`.
		return commandService.execute(new UpdateHistoryTaskCmd(entryId, taskId,
				attrValues));
	}
}
