/*
 * Sends the process back to its previous step. The task definition's retreat-to-previous magic
 * hooks wrap SpecialCommon.backAndRetreatCommon with the "doretreattoprev" action. Before that,
 * the execution's variables are set to the parameters plus the execution under CURRENTEXECUTION,
 * and the execution's process instance is returned.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;
import java.util.Map;

/**
 * 退回到上步节点操作
 */
public class RejectToPrevActCmd extends AbstractProcessing<ProcessInstance> {
	
	private static final long serialVersionUID = 1L;
	
	protected String executionId;
	
	protected Map<String,Object> parameters;
	
	public RejectToPrevActCmd(String executionId, Map<String,Object> parameters) {
	    if(executionId==null) {
	    	throw new BpmException("executionId is null");
	    }
	    this.executionId = executionId;
	    this.parameters = parameters;
	}
	
	public ProcessInstance execute(Environment environment) throws Exception {
		ExecutionImpl execution = null;
		DbSession dbSession = environment.get(DbSession.class);
		
		execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
		if (execution == null) {
			throw new BpmException("execution " + executionId + " does not exist");
		}
		
		// The caller's map is changed in place. A null map skips setting variables but is still
		// handed to the common step.
		if (parameters != null) {
			parameters.put(BpmVariableKey.CURRENTEXECUTION, execution);
			execution.setVariables(parameters);
		}
		
		// This relies on the execution having a task definition, since its magic list is read
		// directly.
		List<MagicDefinition> magicList = execution.getTaskDefinition().getMagic();
	    MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.RETREATTOPREV);
		preProcessing(execution, magic);
		execute(execution, dbSession);
		postProcessing(execution, magic);
		
		return execution.getProcessInstance();
		
	}
	
	private void execute(ExecutionImpl execution, DbSession dbSession) {
		// This command takes no target activity, so an empty name is passed where the other reject
		// commands pass activityName.
		new SpecialCommon().backAndRetreatCommon(execution, dbSession, "doretreattoprev",parameters, "");
	}
}
