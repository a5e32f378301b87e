/*
 * Marks a process instance's history row as finished and notifies end-of-process listeners.
 * process() loads the existing row by the execution's dbid and sets the end time, state, end
 * activity name and business state "ended". It then passes the row's dbid, form code and form id
 * to every EndProcessInterFace bean in the Spring context.
 */
package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.api.thirdinterface.EndProcessInterFace;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Collection;

import org.hibernate.Session;

public class ProcessInstanceEnd extends HistoryEvent
{
    private static final long serialVersionUID = 1L;
    
    @Override
    public void process()
    {
        Session session = EnvironmentImpl.getFromCurrent(Session.class);
        // session.load may return a proxy, so a missing row shows up as a Hibernate error only on
        // first use. No save follows; the changes rely on the object staying attached to the
        // session.
        HistoryProcessInstanceImpl historyProcessInstanceImpl = (HistoryProcessInstanceImpl) session.load(HistoryProcessInstanceImpl.class, execution.getDbid());
        historyProcessInstanceImpl.setEndTime(Clock.getTime());
        historyProcessInstanceImpl.setState(execution.getState());
        historyProcessInstanceImpl.setBusinessState("ended");
        historyProcessInstanceImpl.setEndActivityName(execution.getActivityName());
        Collection<EndProcessInterFace> endProcessInterFaces =SpringFactory
        		.getApplicationContext().getBeansOfType(EndProcessInterFace.class).values();
        for(EndProcessInterFace endProcessInterFace:endProcessInterFaces)
		{
        	endProcessInterFace.execute(historyProcessInstanceImpl.getDbid(), historyProcessInstanceImpl.getFormCode(), historyProcessInstanceImpl.getFormId());
		}
    }
}
