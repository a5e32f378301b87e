/*
 * A definition that adds nothing to the assignable definition it extends.
 */
package ixrano.platform6.bpm.pvm.internal.task;

/**
 * 子流程定义
 */
public class SubProcessDefinitionImpl extends AssignableDefinitionImpl {

  private static final long serialVersionUID = 1L;

}
