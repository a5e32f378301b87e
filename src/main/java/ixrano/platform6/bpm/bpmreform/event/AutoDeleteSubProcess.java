/*
 * Cascades deletion to sub-processes: each level record that BpmExtProcessService lists under the
 * notified process instance is resolved through its history record, and the matching process
 * instance is deleted with its children.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.List;

/**
 * 删除父流程时，级联删除所有子流程
 */
public class AutoDeleteSubProcess implements EventListener {


    @Override
    public void notify(EventListenerExecution execution) throws Exception {
        BpmExtProcessService bpmExtProcessService = SpringFactory.getBean(BpmExtProcessService.class);
        ProcessEngine processEngine = SpringFactory.getBean(ProcessEngine.class);
        List<BpmExtProcessLevel> list = bpmExtProcessService.getSubProcessList(execution.getProcessInstanceId());
        // A null list means no recorded sub-processes, so nothing is deleted.
        if (list != null) {
            for (BpmExtProcessLevel bpmExtProcessLevel : list) {
                HistoryProcessInstance historyProcessInstance = processEngine.getHistoryService().createHistoryProcessInstanceQuery().dbid(bpmExtProcessLevel.getEntryId()).uniqueResult();
                // Entries with no history record are skipped; the delete uses the process instance
                // id taken from history rather than the entry id itself.
                if (historyProcessInstance != null) {
                    processEngine.getExecutionService().deleteProcessInstanceCascade(historyProcessInstance.getProcessInstanceId());
                }
            }
        }
    }
}
