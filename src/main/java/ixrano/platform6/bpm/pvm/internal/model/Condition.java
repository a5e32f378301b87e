/*
 * Interface for a serializable test that decides a yes or no answer for an execution.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.model.OpenExecution;

import java.io.Serializable;

public interface Condition extends Serializable {

  boolean evaluate(OpenExecution execution);
}
