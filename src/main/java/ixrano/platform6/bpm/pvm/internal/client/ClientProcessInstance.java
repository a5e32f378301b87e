/*
 * Joins the client execution operations with OpenProcessInstance and adds start.
 */
package ixrano.platform6.bpm.pvm.internal.client;

import ixrano.platform6.bpm.api.model.OpenProcessInstance;

public interface ClientProcessInstance extends ClientExecution, OpenProcessInstance {

  void start();
}
