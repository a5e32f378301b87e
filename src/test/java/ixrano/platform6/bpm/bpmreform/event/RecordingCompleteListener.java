/*
 * Records each call of the after-completion hook as one space-separated line in a shared static
 * list, which ProcessListenersTest checks.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.listener.TaskCompleteAfterEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An after-completion hook as a customer writes one: records what it was told. */
public class RecordingCompleteListener implements TaskCompleteAfterEventListener {
  private static final long serialVersionUID = 1L;
  /**
   * Static and unsynchronized by itself: the writer here and the test's reader both lock on the
   * list.
   */
  static final List<String> CALLS = new ArrayList<String>();

  @Override
  public void notify(String formId, String processInstanceId, String executionId, String userId, Map<String, ?> variables) {
    synchronized (CALLS) {
      CALLS.add(processInstanceId + " " + executionId + " " + userId + " " + variables.get(BpmVariableKey.MESSAGE));
    }
  }
}
