package ixrano.platform6.bpm.api.listener;

import java.io.Serializable;

/**
 * notify may throw any Exception, so callers must be prepared to handle checked failures.
 */
public interface InstanceDeleteEventListener extends Serializable {

    /**
     * [撤销流程实例(引擎级)]回调方法
     * @param processDefinitionId ACT_RE_PROCDEF表中ID_字段,这里属于关联关系字段
     * @param processInstanceId 流程实例ID
     * @param deleteReason 流程撤销原因
     * @throws Exception
     */
    void notify(String processDefinitionId, String processInstanceId, String deleteReason) throws Exception;

}
