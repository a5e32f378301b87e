/*
 * Extends OpenProcessDefinition with ways to create a process instance, optionally given a
 * business key, start activity, transition, assignee, user, instance name and super execution, and
 * with ways to start one.
 */
package ixrano.platform6.bpm.pvm.internal.client;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.pvm.internal.model.OpenProcessDefinition;

public interface ClientProcessDefinition extends OpenProcessDefinition {
  
  ClientProcessInstance createProcessInstance();
  ClientProcessInstance createProcessInstance(String startActivityName, String transitionName, String businessKey, String assigneeId, String userId, String processInstanceName);
  ClientProcessInstance createProcessInstance(String businessKey);
  ClientProcessInstance createProcessInstance(String businessKey, Execution superExecution, String startActivityName, String transitionName, String assigneeId, String userId, String processInstanceName);
  
  ClientProcessInstance startProcessInstance();
  /**
   * Unlike the no-argument form, this one is declared to return a ClientExecution rather than a
   * ClientProcessInstance.
   */
  ClientExecution startProcessInstance(String startActivityName);
}
