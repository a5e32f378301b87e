package ixrano.platform6.bpm.api.listener;

import java.io.Serializable;
import java.util.Map;

/**
 * Signature matches the reject listeners, so a class implementing several of them shares one
 * notify for all.
 */
public interface WithdrawCurrActEventListener extends Serializable {

    /**
     * 流程撤回到当前节点后回调方法
     * @param processInstanceId 流程实例ID
     * @param currentActivityId 当前节点任务ID
     * @param targetTaskId 撤回目标任务ID
     * @param companyId 公司ID
     * @param variables 流程变量
     * @throws Exception
     */
    void notify(String processInstanceId, String currentActivityId, String targetTaskId, String companyId, Map<String, ?> variables) throws Exception;

}
