package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.ActivityStart;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.util.Map;

/**
 * Wait state: the execution stops here until it is signalled. A signal with a name takes the
 * outgoing transition of that name; a signal without a name takes the default transition.
 */
public class StateActivity extends JpdlExternalActivity {

  private static final long serialVersionUID = 1L;

  @Override
  public void execute(ActivityExecution execution) {
    HistoryEvent.fire(new ActivityStart(), (ExecutionImpl) execution);
    execution.waitForSignal();
  }

  @Override
  public void signal(ActivityExecution execution, String signalName, Map<String, ?> parameters) throws Exception {
    if (parameters != null && !parameters.isEmpty()) {
      execution.setVariables(parameters);
    }
    ExecutionImpl executionImpl = (ExecutionImpl) execution;
    executionImpl.historyActivityEnd();
    if (signalName != null && !"".equals(signalName)
        && executionImpl.getActivity().findOutgoingTransition(signalName) != null) {
      execution.take(signalName);
    } else {
      execution.takeDefaultTransition();
    }
  }
}
