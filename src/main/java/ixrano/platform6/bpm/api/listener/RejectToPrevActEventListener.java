package ixrano.platform6.bpm.api.listener;

import java.io.Serializable;
import java.util.Map;

/**
 * Same signature as RejectToFirstActAfterEventListener, so a class implementing both has a single
 * notify serving both.
 */
public interface RejectToPrevActEventListener extends Serializable {

    /**
     * 驳回到当前任务上一节点后回调方法
     * @param processInstanceId 流程实例ID
     * @param currentActivityId 当前节点任务ID
     * @param prevTaskId 驳回目标节点
     * @param companyId 公司ID
     * @param variables 流程变量
     * @throws Exception
     */
    void notify(String processInstanceId, String currentActivityId, String prevTaskId, String companyId, Map<String, ?> variables) throws Exception;

}
