/*
 * Behaviour for pool nodes that only carries the PoolDefinitionImpl set by PoolBinding. Both
 * execute and signal have empty bodies, so entering or signalling a pool does nothing in this
 * class.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.pvm.internal.task.PoolDefinitionImpl;

import java.util.Map;

/**
 * 类PoolActivity.java的实现描述：
 * 类主要负责pool节点。
 *
 */
public class PoolActivity extends JpdlExternalActivity {

    private static final long serialVersionUID = -3305956784324551757L;

    /**
     * Stays null until setPoolDefinition is called; PoolBinding sets it right after parsing the
     * element.
     */
    protected PoolDefinitionImpl poolDefinition;

    /**
     * Returns whatever definition was last set, possibly null.
     */
    public PoolDefinitionImpl getPoolDefinition() {
        return poolDefinition;
    }

    /**
     * Replaces any earlier definition, with no check on the argument.
     */
    public void setPoolDefinition(PoolDefinitionImpl poolDefinition) {
        this.poolDefinition = poolDefinition;
    }

    /**
     * @param execution
     * @param signalName
     * @param parameters
     * @throws Exception
     * @see ixrano.platform6.bpm.api.activity.ExternalActivityBehaviour#signal(ixrano.platform6.bpm.api.activity.ActivityExecution,
     * java.lang.String, java.util.Map)
     */
    @Override
    public void signal(ActivityExecution execution, String signalName, Map<String, ?> parameters)
            throws Exception {
    }

    /**
     * @param execution
     * @throws Exception
     * @see ixrano.platform6.bpm.api.activity.ActivityBehaviour#execute(ixrano.platform6.bpm.api.activity.ActivityExecution)
     */
    @Override
    public void execute(ActivityExecution execution) throws Exception {
    }

}
