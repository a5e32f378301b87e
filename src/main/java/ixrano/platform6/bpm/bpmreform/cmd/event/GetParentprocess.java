/*
 * Returns the parent process instance id of a given instance by delegating to the Spring-managed
 * BpmExtProcessService. The Environment argument is not used, and any failure is rethrown wrapped
 * in a plain Exception.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.core.spring.SpringFactory;

public class GetParentprocess implements Command<String> {
	
	private static final long serialVersionUID = 1L;	
	private String entryId;
	
	public GetParentprocess(String entryId) {
		this.entryId = entryId;
	}

	@Override
	public String execute(Environment environment) throws Exception {
		String subprocessInstanceId=null;
		try
		{
		    // The service bean is fetched from the Spring context on every execution, not from the
		    // command Environment.
		    BpmExtProcessService service = SpringFactory.getBean(BpmExtProcessService.class);
		    subprocessInstanceId= service.findParentEntryId(entryId);

			return subprocessInstanceId;
		}
		catch(Exception ex)
		{
			throw new Exception(ex);
		}
	}

}
