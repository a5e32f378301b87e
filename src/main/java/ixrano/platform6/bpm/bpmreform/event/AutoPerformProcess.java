/*
 * Releases a waiting parent process when a sub-process notifies. It finds the level record of the
 * notified instance and lists the executions of the parent instance. It signals the first one
 * whose activity name starts with custom or state, provided no sub-process recorded under the
 * parent still has an execution. It then writes back the process instance and task message and
 * stops.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.bpm.web.service.impl.ClientWriteBack;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.List;

/**
 * 子流程归档时，释放父流程
 */
public class AutoPerformProcess implements EventListener {

    @Override
    public void notify(EventListenerExecution execution) throws Exception {
        BpmExtProcessService bpmExtProcessService = SpringFactory.getBean(BpmExtProcessService.class);
        ProcessEngine processEngine = SpringFactory.getBean(ProcessEngine.class);
        BpmOperateService bpmOperateService = SpringFactory.getBean(BpmOperateService.class);
        BpmExtProcessLevel bpmExtProcessLevel = bpmExtProcessService.getProcessLevel(execution.getProcessInstanceId());
        // No level record means the notified instance is not a recorded sub-process, so nothing
        // happens.
        if(bpmExtProcessLevel != null){
            List<ixrano.platform6.bpm.api.Execution> executionList = processEngine.getExecutionService().
                    findExecutionsByProcessInstanceId(bpmExtProcessLevel.getParentEntryId());
            if (executionList != null && executionList.size()>0) {
                for (Execution executionItem : executionList) {
                    if(executionItem.getActivityName().startsWith("custom") || executionItem.getActivityName().startsWith("state")){
                        // The check uses the parent's instance id, so one sibling sub-process
                        // still running keeps the parent waiting.
                        if(endSubProcess(executionItem.getProcessInstanceId())){
                            ExecutionImpl executionImpl = (ExecutionImpl) executionItem;
                            bpmOperateService.signalState(executionImpl.getId(), "", null);
                            ClientWriteBack.setProcinstAndTaskMessage(executionImpl.getProcessInstanceId(),true);
                            // Returns after the first release, so further matching executions of
                            // the parent are not signalled.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 如果存在多层子流程，只要有一个正在执行就不允许流转
     */
    private boolean endSubProcess(String processInstanceId){
        BpmExtProcessService bpmExtProcessService = SpringFactory.getBean(BpmExtProcessService.class);
        ProcessEngine processEngine = SpringFactory.getBean(ProcessEngine.class);
        // Returns false as soon as one listed sub-process has any execution, and true for a null
        // or empty list; e.g. with children A without executions and B with one, the result is
        // false.
        List<BpmExtProcessLevel> list = bpmExtProcessService.getSubProcessList(processInstanceId);
        if (list != null) {
            for (BpmExtProcessLevel bpmExtProcessLevel : list) {
                    List<Execution> executionList = processEngine.getExecutionService().findExecutionsByProcessInstanceId(bpmExtProcessLevel.getEntryId());
                    if(executionList != null && executionList.size() >0){
                        return false;
                    }
            }
        }
        return true;
    }
}
