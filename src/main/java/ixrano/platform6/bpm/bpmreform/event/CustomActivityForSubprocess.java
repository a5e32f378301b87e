/*
 * Acts as a wait-state activity that holds the process while any of its sub-processes still has
 * executions. execute asks BpmExtProcessService for the sub-process levels of this instance. It
 * then queries the executions of each level's entry id and stops at the first non-empty result to
 * wait for a signal. When nothing is running, it takes the default transition. signal later takes
 * the named transition and closes the activity in history.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.api.activity.ExternalActivityBehaviour;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.List;
import java.util.Map;

public class CustomActivityForSubprocess implements ExternalActivityBehaviour {
    @Override
    public void signal(ActivityExecution activityExecution, String signalName, Map<String, ?> parameters) throws Exception {
        // The transition is chosen by the signal name, and the history activity is ended only
        // after the move.
        activityExecution.take(signalName);
        ExecutionImpl executionImpl = (ExecutionImpl) activityExecution;
        executionImpl.historyActivityEnd();
    }

    @Override
    public void execute(ActivityExecution execution) throws Exception {
        BpmExtProcessService bpmExtProcessService = (BpmExtProcessService) SpringFactory.getBean(BpmExtProcessService.class);
        ProcessEngine processEngine = (ProcessEngine) SpringFactory.getBean(ProcessEngine.class);
        List<BpmExtProcessLevel> list = bpmExtProcessService.getSubProcessList(execution.getProcessInstanceId());
        if (list != null) {
            // 仍有未结束的子流程时等待，否则直接流转
            for (BpmExtProcessLevel level : list
                    ) {
                // The level's entry id is queried as a process instance id; any executions found
                // mean that sub-process has not finished.
                List<Execution> executionList = processEngine.getExecutionService().findExecutionsByProcessInstanceId(level.getEntryId());
                if (executionList != null && executionList.size() > 0) {
                    execution.waitForSignal();
                    return;
                }
            }
        }

        // Reached when the list is null or no sub-process has executions, so the process moves on
        // at once.
        execution.takeDefaultTransition();
    }
}
