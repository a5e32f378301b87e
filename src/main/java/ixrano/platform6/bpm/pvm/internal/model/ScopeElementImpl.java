package ixrano.platform6.bpm.pvm.internal.model;

/**
 * An observable element that opens a scope: executions entering it may get their own child
 * execution (see {@link ActivityImpl#isLocalScope()}). Process definitions and activities are scope
 * elements; the parser finds the nearest one on its context stack.
 */
public class ScopeElementImpl extends ObservableElementImpl {

  private static final long serialVersionUID = 1L;

  @Override
  public ProcessDefinitionImpl getProcessDefinition() {
    return processDefinition;
  }
}
