/*
 * Signals an execution to move on and returns its process instance, choosing the outgoing
 * transition itself when no signal name is given. The signal runs between ShardRecorder start and
 * end calls keyed by the process instance id, and the end call sits in finally so it runs even
 * when signalling throws.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.jpdl.internal.activity.DecisionExecute;
import ixrano.platform6.bpm.pvm.internal.client.ClientExecution;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.List;
import java.util.Map;

public class SignalCmd extends AbstractCommand<ProcessInstance> {

  private static final long serialVersionUID = 1L;

  protected String executionId;
  
  protected String signalName;
  
  protected Map<String, ?> parameters;

  public SignalCmd(String executionId, String signalName, Map<String, ?> parameters) {
    // Only executionId is required here; the signal name and parameters may be null.
    if (executionId == null) {
      throw new BpmException("executionId is null");
    }
    this.executionId = executionId;
    this.signalName = signalName;
    this.parameters = parameters;
  }

  @Override
  public ProcessInstance execute(Environment environment) throws Exception {
    ClientExecution execution =null;
    DbSession dbSession = environment.get(DbSession.class);
    // This first lookup only supplies the process instance id for the shard record; the execution
    // is fetched again inside the recorded block.
    execution = dbSession.findExecutionById(executionId);
    if (execution == null) {
      throw new BpmException("execution "+executionId+" does not exist");
    }
    String dbid=execution.getProcessInstanceId();
    ShardRecorder.getInstance().startRecord(dbid, "SignalCmd", getClass().getName());
    try {
    // Reloaded after startRecord, so the signal acts on the execution fetched within the recorded
    // block.
    execution = dbSession.findExecutionById(executionId);
    // 条件分支直接signal时为空,,在这里重新设置分支transition
    if (signalName == null || signalName.equals("")) {
      ActivityImpl activity = ((ExecutionImpl) execution).getActivity();
      if (activity != null) {
        List<TransitionImpl> transList = (List<TransitionImpl>) activity.getOutgoingTransitions();
        if (transList != null && transList.size() > 0) {
          for (TransitionImpl transition : transList) {
            if (DecisionExecute.isCondition(transition, ((ExecutionImpl) execution))) {
              // This assigns the field, so if the same command object runs again it keeps this
              // transition name.
              signalName = transition.getName();
              break;
            }
          }
        }
      }
    }

    execution.signal(signalName,parameters);
    } finally {
    ShardRecorder.getInstance().endRecord(getClass().getName(),dbid);
    }
    return execution.getProcessInstance();
  }
}
