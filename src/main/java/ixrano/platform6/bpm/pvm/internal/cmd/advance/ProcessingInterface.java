/*
 * Declares the hooks run before and after an operation, each given the execution and the magic
 * definition chosen for it.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * 前后处理接口
 */
public interface ProcessingInterface {
    public void preProcessing(ExecutionImpl execution, MagicDefinition magic);

    /**
     * Takes the same execution and magic definition that preProcessing received, once the
     * operation itself has run.
     */
    public void postProcessing(ExecutionImpl execution, MagicDefinition magic);
}
