/*
 * Puts a process instance's history row back into business state "start" when the execution
 * reaches the first task. That task is the target of the start activity's default outgoing
 * transition, compared by name with the execution's current task definition.
 */
package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class ProcessInstanceForStartActive extends HistoryEvent
{
    private static final long serialVersionUID = 1L;
    
    @Override
    public void process()
    {
        DbSession session = EnvironmentImpl.getFromCurrent(DbSession.class);
        
        String entryId = execution.getProcessInstanceId();
        /**判断起始活动*/
        if(execution.getTaskDefinition() == null )
        {
            return;
        }
        boolean isStartNode=false;
        String firstTaskName = execution.getProcessDefinition().getStartActivity().getDefaultOutgoingTransition().getTo();
        if(firstTaskName.equals(execution.getTaskDefinition().getName()))
        {
            isStartNode=true;
        }
        
        // Null, empty or "0" ids are not looked up, and a history row that is not found is left
        // alone.
        if (entryId != null && !entryId.equals("") && !entryId.equals("0"))
        {
            HistoryProcessInstanceImpl historyProcessInstanceImpl = session.get(HistoryProcessInstanceImpl.class, entryId);
            if( historyProcessInstanceImpl !=null )
            {
                String businessState = historyProcessInstanceImpl.getBusinessState();
                // 活动是开始节点 
                if ( isStartNode && ( businessState == null || !businessState.equals("start")))
                {
                    historyProcessInstanceImpl.setBusinessState("start");
                    session.save(historyProcessInstanceImpl);
                }
            }
        }  
    }
}
