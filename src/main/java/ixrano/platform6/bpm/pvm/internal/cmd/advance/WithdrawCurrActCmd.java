/*
 * Withdraws the current activity of an execution back toward its previous task activity and
 * returns the process instance. It loads the execution, stores it in the parameters as
 * CURRENTEXECUTION, and checks the withdraw right defined on the previous task activity. The
 * withdraw step itself is done by SpecialCommon.backAndRetreatCommon with operation dowithdraw.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;
import java.util.Map;

/**
 * 撤回当前活动节点
 */
public class WithdrawCurrActCmd extends AbstractProcessing<ProcessInstance> {

	private static final long serialVersionUID = 1L;
	protected String executionId;
	protected Map<String, Object> parameters;

	public WithdrawCurrActCmd(String executionId, Map<String, Object> parameters) {
		// A null id is rejected when the command is built, so execute can safely call length on
		// it.
		if (executionId == null) {
			throw new BpmException("executionId is null");
		}
		this.executionId = executionId;
		this.parameters = parameters;
	}

	public ProcessInstance execute(Environment environment) throws Exception  {

		ExecutionImpl execution = null;
		//从DbSession中获取当前处理对象
		DbSession dbSession = environment.get(DbSession.class);
		//根据执行对象的ID，获取相关联的执行（任务）对象
		execution = (ExecutionImpl) dbSession.findExecutionById(executionId);

			if (execution == null) {
				// An id longer than 65 characters is cut to its first 65 and looked up again; a
				// 70-character id, for example, retries with its 65-character prefix. The field
				// keeps the shortened value.
				if (executionId.length() > 65) {
					executionId = executionId.substring(0, 65);
					execution = (ExecutionImpl) dbSession
							.findExecutionById(executionId);
				}
				if (execution == null) {
					throw new BpmException("execution " + executionId + " does not exist");
				}
			}
			if (parameters != null) {
				// The caller's map is changed: it gains the execution under CURRENTEXECUTION
				// before it becomes execution variables.
				parameters.put(BpmVariableKey.CURRENTEXECUTION, execution);
				execution.setVariables(parameters);
			}

			//获取当前历史活动实例，并找到其上一个任务活动
			HistoryActivityInstanceImpl historyActivityInstance = dbSession.get(HistoryActivityInstanceImpl.class , execution.getHistoryActivityInstanceDbid());
			// The right is read from the task definition of the previous task activity, not from
			// the current one.
			historyActivityInstance = historyActivityInstance.getPreviousTaskActivity(historyActivityInstance);
			//获取撤回的权限信息
			List<MagicDefinition> magicList = execution.getProcessDefinition().getTaskDefinition(historyActivityInstance.getActivityName()).getMagic();
			MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.WITHDRAW);
			preProcessing(execution, magic);
			execute(execution, dbSession);
			postProcessing(execution, magic);

		// The process instance is read after the withdraw has run.
		return execution.getProcessInstance();

	}
	/**
	 *  执行撤回操作
	 * @param execution 当前执行对象
	 * @param dbSession 相关的会话
	 */
	private void execute(ExecutionImpl execution,DbSession dbSession){
		SpecialCommon common = new SpecialCommon();
		common.backAndRetreatCommon(execution, dbSession,"dowithdraw", parameters, "");
	}

}
