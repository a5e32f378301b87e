package ixrano.platform6.bpm.api.activity;

import java.util.Map;

/**
 *  
 *  功能描述:external活动行为接口
 *  
 *
 */

public interface ExternalActivityBehaviour extends ActivityBehaviour
{

    /**
     * 回到节点触发
     * 
     * @param execution
     *            ActivityExecution
     * @exception Exception
     *                异常
     */
    void signal(ActivityExecution execution, String signalName, Map<String, ?> parameters) throws Exception;
}
