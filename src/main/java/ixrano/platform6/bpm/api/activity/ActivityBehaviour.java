package ixrano.platform6.bpm.api.activity;

import java.io.Serializable;

/**
 * 
 *  功能描述:活动行为
 *  
 *
 */

public interface ActivityBehaviour extends Serializable
{

    /**
     * 执行
     * 
     * @param execution
     *            ActivityExecution
     * @exception Exception
     *                异常
     */
    void execute(ActivityExecution execution) throws Exception;
}
