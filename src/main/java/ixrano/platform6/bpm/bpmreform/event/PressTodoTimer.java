/*
 * Sends a reminder for the current task each time the timer fires, up to an optional limit. The
 * limit maxHastenTimes comes from the task definition meta, where missing or "0" means unlimited.
 * The count so far is kept in a process variable named after the history activity instance dbid,
 * so each visit to the activity counts separately.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.core.spring.SpringFactory;

/**
 *  流程催办事件
 *  (maxHastenTimes 这个参数表示最大的催办的次数，为0时不限制)
 */
public class PressTodoTimer implements EventListener {
    private final static long serialVersionUID = 1L;

    @Override
    public void notify(EventListenerExecution execution) {
        ExecutionImpl executionImpl = (ExecutionImpl) execution;
        String maxHastenTimes = (String)executionImpl.getTaskDefinition().getMetaMap().get("maxHastenTimes");
        if(maxHastenTimes == null){
            maxHastenTimes = "0";
        }
        // The variable key is, for example, "123_haveHastenTimes" for history activity instance
        // 123.
        Integer haveHastenTimes = (Integer) executionImpl.getVariable(executionImpl.getHistoryActivityInstanceDbid()+"_haveHastenTimes");
        if(haveHastenTimes == null){
            haveHastenTimes = 0;
        }
        Integer maxHastenTimesInteger = Integer.parseInt(maxHastenTimes);

        // For example, with a maximum of 3 and a count of 3, nothing is sent; a maximum of 0 never
        // stops.
        if (maxHastenTimesInteger!=0 && maxHastenTimesInteger <= haveHastenTimes){
            return;
        }

        ProcessEngineImpl processEngine = (ProcessEngineImpl) SpringFactory.getBean("processEngine");//获取流程引擎
        // A failing pressTodo is only printed, and the counter below is still incremented.
        try {
            processEngine.getBpmReformCmdService().pressTodo(executionImpl, null, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        haveHastenTimes++;
        executionImpl.setVariable(executionImpl.getHistoryActivityInstanceDbid()+"_haveHastenTimes",haveHastenTimes);
    }

}
