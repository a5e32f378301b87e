/*
 * Builds a map summarising who handled each task of a process instance. It queries the instance's
 * history tasks in state "1", newest first. The plain task name maps to the comma-joined display
 * names of its assignees, and the keys name+"_endTime" and name+"_reasonableFinishTime" hold
 * formatted times. The entry id comes from the constructor or from setEntryId, which must be
 * called before execute. Each run is bracketed by ShardRecorder start and end calls.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.commons.utils.DateUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetProcessAssigneeCmd implements Command<Map<String, String>> {
	protected static final long serialVersionUID = 1L;
	protected String entryId;
	
	public GetProcessAssigneeCmd() {
		
	}
	
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public GetProcessAssigneeCmd(String entryId) {
		this.entryId = entryId;
	}



	@Override
	public Map<String, String>  execute(Environment environment) throws Exception {
		 SysUserAPI sysUserAPI = SpringFactory.getBean(SysUserAPI.class);
		HistoryService historyService=environment.get(HistoryService.class);		
		
		ShardRecorder.getInstance().startRecord(entryId,"GetProcessAssigneeCmd",this.getClass().getName());
		try
		{
			Map<String,String> result = new HashMap<String,String>();
			
			// The descending createTime order matters because the time keys are written only when
			// absent. Each task name therefore keeps the times of its newest task that has them.
			List<HistoryTask> list = historyService.createHistoryTaskQuery().processInstanceId(entryId).taskState("1").orderDesc("createTime").list();

			if(list != null)
				{

					for (HistoryTask hts:list )
					{
						HistoryTaskImpl hti = (HistoryTaskImpl)hts;

						// Names accumulate in query order. For example, two tasks named Approve
						// whose assignees resolve to A (newer) and then B give "A,B".
						String str = "";
						if(result.containsKey(hti.getTaskName()))
							str = result.get(hti.getTaskName());
						String userName= sysUserAPI.getSysUserNameById(hti.getAssignee());
						if(str.equals(""))
							{
								str += userName;
							}
						else
							{
								str = str +","+userName;
							}
						result.put(hti.getTaskName(), str);

						Date end_Time = hti.getEndTime();
						Date finishTime = hti.getReasonableFinishTime();
						if(!result.containsKey( hti.getTaskName()+"_endTime") && end_Time != null){
						// The pattern separates date and time with a colon rather than a space.
						result.put(hti.getTaskName()+"_endTime", DateUtil.format(end_Time, "yyyy-MM-dd:HH:mm"));
						}
						if(!result.containsKey( hti.getTaskName()+"_reasonableFinishTime") && finishTime != null){
							result.put(hti.getTaskName()+"_reasonableFinishTime", DateUtil.format(finishTime, "yyyy-MM-dd:HH:mm"));
						}
					}
				}
			return result;
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			ShardRecorder.getInstance().endRecord(getClass().getName(), entryId);
		}
	}

}
