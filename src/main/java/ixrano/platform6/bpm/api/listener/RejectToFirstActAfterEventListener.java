package ixrano.platform6.bpm.api.listener;

import java.io.Serializable;
import java.util.Map;

/**
 * The third id names the task of the actual drafter; the remaining arguments match the other
 * reject and withdraw listeners.
 */
public interface RejectToFirstActAfterEventListener extends Serializable {

    /**
     * 驳回到当前任务起草人后回调方法
     * @param processInstanceId 流程实例ID
     * @param currentActivityId 当前节点任务ID
     * @param startTaskId 实际起草人任务ID
     * @param companyId 公司ID
     * @param variables 流程变量
     * @throws Exception
     */
    void notify(String processInstanceId, String currentActivityId, String startTaskId, String companyId, Map<String, ?> variables) throws Exception;

}
