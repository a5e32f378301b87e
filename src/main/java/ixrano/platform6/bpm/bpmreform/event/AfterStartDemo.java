/*
 * Auto-passes the current step when its assignee already handled the activity named task1 in the
 * same process instance. The listener gathers the assignees of task1's history tasks, then checks
 * the open tasks of the notified execution. On the first match it saves a track record authored by
 * the system with the message 同意, empties the handler temp variables and signals the execution
 * along the transition "to task4". When no task matches, nothing is written and the execution
 * stays where it is.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动启动后
 *
 */
public class AfterStartDemo implements EventListener {

    @Override
    public void notify(EventListenerExecution execution) throws Exception {
        boolean isAutoSubmit = false;
        ExecutionImpl pvmExecution = (ExecutionImpl) execution;
        // Fixed activity name, independent of which activity fired the listener; e.g. if user U
        // handled task1 earlier and the current task is assigned to U, the check below succeeds.
        String activityDefinitionName = "task1";
        // Used as a set of earlier assignees, and the values are unused. Tasks without an
        // assignee are not added, so an unassigned current task never matches.
        Map<String, String> histTaskOwnerMap = new HashMap<>();
        List<HistoryTask> historyTasks = SpringFactory.getBean(ProcessEngine.class).getHistoryService().createHistoryTaskQuery()
                .processInstanceId(pvmExecution.getProcessInstanceId()).taskName(activityDefinitionName).list();
        for (HistoryTask historyTaskEx : historyTasks) {
            if (historyTaskEx.getAssignee() != null) {
                histTaskOwnerMap.put(historyTaskEx.getAssignee(), "");
            }
        }
        DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        // Only tasks of this execution are checked, not every open task in the process instance.
        List<Task> tasks = SpringFactory.getBean(ProcessEngine.class).getTaskService().createTaskQuery().executionId(execution.getId()).list();
        if (tasks != null && tasks.size() > 0) {
            for (Task taskEx : tasks) {
                if (histTaskOwnerMap.containsKey(taskEx.getAssignee())) {
                    isAutoSubmit = true;
                    break;
                }
            }
        }

        if(isAutoSubmit){
            // All user and department fields get the same fixed text, and the id comes from
            // ComUtil.getId. Open and end time are read from Clock back to back, so the record
            // shows an operation of almost no duration.
            TrackImpl trackImpl = new TrackImpl(null);
            trackImpl.setDbid(ComUtil.getId());
            trackImpl.setProcessInstanceId(execution.getProcessInstanceId());
            trackImpl.setCurrentActiveLabel(execution.getActivityAlias());
            trackImpl.setCurrentActiveName(execution.getActivityName());
            trackImpl.setHistoryActivityInstanceId(pvmExecution.getHistoryActivityInstanceDbid());
            trackImpl.setAssigneeId("系统");
            trackImpl.setAssigneeName("系统");
            trackImpl.setAssigneeDeptId("系统");
            trackImpl.setAssigneeDeptName("系统");
            trackImpl.setOperateUserId("系统");
            trackImpl.setOperateUserName("系统");
            trackImpl.setOperateDeptId("系统");
            trackImpl.setOperateDeptName("系统");
            trackImpl.setMessage("同意");
            trackImpl.setOperateType("dotimer");
            trackImpl.setOpenTime(Clock.getTime());
            trackImpl.setEndTime(Clock.getTime());
            trackImpl.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
            dbSession.save(trackImpl);

            // as an approval with no choice: the handlers chosen for this step don't carry over to the next
            pvmExecution.setTempVariable(BpmVariableKey.TRANSACTOR, new HashMap<String, List<MembershipImpl>>());
            pvmExecution.setTempVariable(BpmVariableKey.WORKHAND_MAP, new HashMap<String, List<WorkHandUsers>>());
            // The transition name has to exist on the current activity. Signalling it moves the
            // execution on in the same call, after the track record has been saved.
            pvmExecution.signal("to task4");
        }
    }

}
