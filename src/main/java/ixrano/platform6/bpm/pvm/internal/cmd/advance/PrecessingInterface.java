/*
 * Declares one callback that receives an execution together with a map of transient variables.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.util.Map;

/**
 * 前后处理接口
 */
public interface PrecessingInterface {
    public void execute(ExecutionImpl execution, Map<String, Object> transientVariables);
}
