/*
 * A behaviour whose execute is empty, so entering such a node runs no work of its own.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityBehaviour;
import ixrano.platform6.bpm.api.activity.ActivityExecution;

/**
 * 类PassthroughActivity.java的实现描述：
 * 直通节点：执行时不做任何处理
 */
public class PassthroughActivity implements ActivityBehaviour {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(ActivityExecution execution) throws Exception {
    }
}
