/*
 * Joins OpenExecution and ProcessInstance into one type, adding no members of its own.
 */
package ixrano.platform6.bpm.api.model;

import ixrano.platform6.bpm.api.ProcessInstance;

public interface OpenProcessInstance extends OpenExecution, ProcessInstance {

}
