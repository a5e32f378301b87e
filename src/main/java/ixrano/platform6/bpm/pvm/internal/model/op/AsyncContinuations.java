/*
 * Resets an execution's state after an asynchronous continuation: it becomes active-concurrent
 * when its parent is an inactive concurrent root, and active-root in every other case, including
 * when it has no parent.
 */
package ixrano.platform6.bpm.pvm.internal.model.op;

import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

public abstract class AsyncContinuations {
  
  public static void restoreState(ExecutionImpl execution) {
    ExecutionImpl parent = execution.getParent();
    if ( (parent!=null)
       && ("inactive-concurrent-root".equals(parent.getState()))
       ) {
      execution.setState("active-concurrent");
    } else {
      execution.setState("active-root");
    }
  } 

}
