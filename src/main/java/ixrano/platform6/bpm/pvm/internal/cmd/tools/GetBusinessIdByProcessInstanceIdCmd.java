/*
 * Collects the business ids stored on the executions of one process instance. execute returns null
 * for a null or empty id and when the query finds no executions. Otherwise each execution whose ID
 * variable is set contributes that value as text, so the list is empty when executions exist but
 * none holds the variable.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.List;

public class GetBusinessIdByProcessInstanceIdCmd extends AbstractCommand<List<String>> {

	private static final long serialVersionUID = 1L;

	protected String processInstanceId;
	
	public GetBusinessIdByProcessInstanceIdCmd(String processInstanceId){
	
		this.processInstanceId = processInstanceId;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<String> execute(Environment environment) throws Exception {
		
		DbSession session = environment.get(DbSession.class);
		if(processInstanceId == null || ComUtil.EMPTY.equals(processInstanceId))
			return null;
		
		List<String> idList = new ArrayList<String>();
		
		// Several executions can come back for one instance, and each carries its own variable.
		List<Execution> executionList = session.createExecutionQuery().getExecutionByProcessInstanceId(processInstanceId);
		
		if(executionList == null||executionList.size() == 0 )
			return null;
		
		for(Execution execution : executionList){
			ExecutionImpl exeImpl = (ExecutionImpl)execution;
			// Executions without the variable are skipped; a non-string value is added in its
			// string form.
			if(exeImpl.getVariable(BpmVariableKey.ID) != null)
				idList.add(exeImpl.getVariable(BpmVariableKey.ID) + "");
		}
		return idList;
		
	}
}
