/*
 * Sends the process back to an activity chosen by the caller. The task definition's
 * retreat-to-want magic hooks wrap SpecialCommon.backAndRetreatCommon with the "doretreattowant"
 * action and activityName. Before that, the execution's variables are set to the parameters plus
 * the execution under CURRENTEXECUTION, and the execution's process instance is returned.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;
import java.util.Map;

/**
 * 退回到所选节点操作
 */
public class RejectToWantActCmd extends AbstractProcessing<ProcessInstance> {
	
	private static final long serialVersionUID = 1L;
	
	protected String executionId;
	
	protected String processInstanceId;
	
	protected String activityName;
	
	protected User user;
	
	protected Map<String,Object> parameters;
	
	/**
	 * A null executionId is rejected at construction, before any database access.
	 */
	public RejectToWantActCmd(String executionId, String activityName, User user, Map<String,Object> parameters, String processInstanceId) {
	    if(executionId==null) {
	    	throw new BpmException("executionId is null");
	    }
	    this.executionId = executionId;
	    this.activityName = activityName;
	    this.user = user;
	    this.parameters = parameters;
	    this.processInstanceId = processInstanceId;
	}
	
	public ProcessInstance execute(Environment environment) throws Exception {
		ExecutionImpl execution = null;
		DbSession dbSession = environment.get(DbSession.class);
		
		execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
		if (execution == null) {
			throw new BpmException("execution " + executionId + " does not exist");
		}
		
		// The caller's map is changed in place. A null map skips setting variables but is still
		// passed to the common step.
		if (parameters != null) {
			parameters.put(BpmVariableKey.CURRENTEXECUTION, execution);
			execution.setVariables(parameters);
		}
		
		// This relies on the execution having a task definition, since its magic list is read
		// directly without a null check.
		List<MagicDefinition> magicList = execution.getTaskDefinition().getMagic();
	    MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.RETREATTOWANT);
		preProcessing(execution, magic);
		execute(execution, dbSession);
		postProcessing(execution, magic);
		
		return execution.getProcessInstance();
		
	}
	
	private void execute(ExecutionImpl execution, DbSession dbSession) {
		new SpecialCommon().backAndRetreatCommon(execution, dbSession, "doretreattowant",parameters, activityName);
	}
}
