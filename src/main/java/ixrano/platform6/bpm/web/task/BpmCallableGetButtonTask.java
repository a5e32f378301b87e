/*
 * Wraps one lookup of a task's operation buttons as a Callable so it can run on an executor. call
 * asks BpmDisplayService for the buttons of the given process instance, execution, task and user,
 * then returns them in a one-entry map. The semaphore permit is released when the lookup ends,
 * whether or not it throws, so the caller must acquire one before submitting the task.
 */
package ixrano.platform6.bpm.web.task;

import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.bpm.web.service.BpmDisplayService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

public class BpmCallableGetButtonTask implements Callable<Map<String, List<ButtonVo>>> {

    private BpmDisplayService bpmDisplayServiceS;

    //流程实例ID
    private String processInstanceId;
    /// 任务ID
    private String taskId;
    /// 用户ID
    private String userId;
    private String executionId;

    private Map<String, Object> variables;

    private Semaphore semaphore;


    /**
     * 构造函数，传递线程处理数据.
     *
     * @param sem    信号量
     * @param taskId 待办任务ID
     */
    public BpmCallableGetButtonTask(BpmDisplayService bpmDisplayServiceS, Semaphore sem, String processInstanceId, String executionId, String taskId, String userId) {
        this.bpmDisplayServiceS = bpmDisplayServiceS;
        this.semaphore = sem;
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.taskId = taskId;
        this.userId = userId;
    }

    /**
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public Map<String, List<ButtonVo>> call() throws Exception {

        List<ButtonVo> result;
        try {
            result = bpmDisplayServiceS.getOperateRights(processInstanceId,
                                                                  executionId,
                                                                  taskId,
                                                                  userId);
        } finally {
            semaphore.release();
        }
        Map map = new HashMap();
        // The key joins task and user, so taskId "T7" and userId "U2" give "T7&&U2", which lets a
        // caller that merges many task results tell them apart.
        map.put(taskId+"&&"+userId,result);
        return map;
    }
}
