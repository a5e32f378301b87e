/*
 * Serializable callback that fills an Assignable from an open execution and may throw any
 * exception.
 */
package ixrano.platform6.bpm.api.task;

import ixrano.platform6.bpm.api.model.OpenExecution;

import java.io.Serializable;

public interface AssignmentHandler extends Serializable {
    
    void assign(Assignable assignable, OpenExecution execution) throws Exception;

}
