/*
 * Extends OpenExecution with the operations a client drives on an execution: ending it, signalling
 * it with an optional transition name, variables and super execution, suspending and resuming it,
 * and jumping to a named activity.
 */
package ixrano.platform6.bpm.pvm.internal.client;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.model.OpenExecution;

import java.util.Map;

public interface ClientExecution extends OpenExecution {

  
  void end();
  void end(String transitionName);
  
  void signal();
  void signal(String transitionName);
  void signal(Map<String, ? extends Object> variables);
  void signal(String transitionName, Map<String, ? extends Object> variables);

  /**
   * These four overloads repeat the signal forms above, each adding a super execution argument.
   */
  void signal(Execution superExecution);
  void signal(String transitionName, Execution superExecution);
  void signal(Map<String, ? extends Object> variables, Execution superExecution);
  void signal(String transitionName, Map<String, ? extends Object> variables, Execution superExecution);

  void suspend();
  void resume();
  
  void jump(String destinationActivityName, String destinationTransitionName, Map<String, ? extends Object> variables);
}
