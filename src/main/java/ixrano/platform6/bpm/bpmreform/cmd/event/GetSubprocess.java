/*
 * Finds the id of the sub-process instance started from a named activity of a process instance,
 * using two history queries. The first picks the most recent activity instance with that name. The
 * second finds activity instances whose super process execution is that activity's dbid and takes
 * the history process instance of the first match. The result is null when either query returns
 * nothing. Errors are wrapped in a plain Exception, and the ShardRecorder record is always closed.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.List;

public class GetSubprocess implements Command<String> {
	
	private static final long serialVersionUID = 1L;	
	private String entryId;
	private String subprocess;
	public GetSubprocess(String entryId,String subprocess) {
		this.entryId = entryId;
		this.subprocess = subprocess;
	}

	@Override
	public String execute(Environment environment) throws Exception {

		String subprocessInstanceId=null;
		ShardRecorder.getInstance().startRecord(this.entryId,"获取子流程实例ID",this.getClass().getName());
		try
		{
			HistoryService historyService = environment.get(HistoryService.class);
			// Because of the descending startTime order, get(0) is the latest run of the activity.
			// If the activity ran several times, only the newest run's sub-process is found.
			List<HistoryActivityInstance> list = historyService.createHistoryActivityInstanceQuery().processInstanceId(this.entryId).activityName(subprocess).orderDesc("startTime").list();
			if(list != null && list.size() > 0)
			{
				// This query has no ordering, so with several matches the first one returned
				// decides the result.
				List<HistoryActivityInstance> list_sub = historyService.createHistoryActivityInstanceQuery().superProcessExecution(((HistoryActivityInstanceImpl)list.get(0)).getDbid()).list();
				if(list_sub != null && list_sub.size() > 0)
					subprocessInstanceId = ((HistoryActivityInstanceImpl)list_sub.get(0)).getHistoryProcessInstance().getDbid();
			}

			return subprocessInstanceId;
		}
		catch(Exception ex)
		{
			throw new Exception(ex);
		}
		finally 
		{
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
		}	
	}

}
