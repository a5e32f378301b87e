package ixrano.platform6.bpm.pvm.internal.job;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.job.Message;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * An asynchronous message: work that is due at once and runs in the next job executor cycle, in
 * its own transaction (for example an asynchronous continuation of an execution). A message is
 * deleted when it has run.
 */
public abstract class MessageImpl extends JobImpl implements Message {

  private static final long serialVersionUID = 1L;

  /** what the message carries (stored serialized), e.g. the command of a CommandMessage */
  protected Object configuration;

  /**
   * The transition the execution was taking when the message was made (name of its source
   * activity and its own name): the execution does not store it, so the message gives it back to
   * the execution before it continues.
   */
  protected String transitionSource;
  protected String transitionName;

  public MessageImpl() {
  }

  /** a message that continues the given execution */
  public MessageImpl(ExecutionImpl execution) {
    this.dbid = UuidGenerator.getNextId();
    setExecution(execution);
    TransitionImpl transition = execution.getTransition();
    if (transition != null && transition.getSource() != null) {
      this.transitionSource = transition.getSource().getName();
      this.transitionName = transition.getName();
    }
  }

  /** does the work of the message */
  protected abstract void executeVoid(Environment environment) throws Exception;

  @Override
  public Boolean execute(Environment environment) throws Exception {
    restoreTransition();
    executeVoid(environment);
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    dbSession.delete(this);
    return Boolean.TRUE;
  }

  /** puts the recorded transition back on an execution that was reloaded without it */
  private void restoreTransition() {
    if (execution == null || transitionSource == null || execution.getTransition() != null
        || execution.getProcessDefinition() == null) {
      return;
    }
    ActivityImpl source = execution.getProcessDefinition().findActivity(transitionSource);
    if (source != null) {
      execution.setTransition(source.findOutgoingTransition(transitionName));
    }
  }

  public Object getConfiguration() {
    return configuration;
  }

  public void setConfiguration(Object configuration) {
    this.configuration = configuration;
  }
}
