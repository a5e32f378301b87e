package ixrano.platform6.bpm.api.listener;

import java.io.Serializable;
import java.util.Map;

/**
 * The fourth argument is a user id, not the company id that the reject and withdraw listeners
 * take.
 */
public interface TaskCompleteAfterEventListener extends Serializable {

    /**
     * [提交任务后]回调方法
     * @param processInstanceId 流程实例ID
     * @param currentTaskId 当前节点任务ID
     * @param nextTaskId 下一节点任务ID
     * @param userId 用户ID
     * @param variables 流程变量
     * @throws Exception
     */
    void notify(String processInstanceId, String currentTaskId, String nextTaskId, String userId, Map<String, ?> variables) throws Exception;

}
