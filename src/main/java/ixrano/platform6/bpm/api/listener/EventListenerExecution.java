/*
 * Execution view given to event listeners, redeclaring OpenExecution's setPriority.
 */
package ixrano.platform6.bpm.api.listener;

import ixrano.platform6.bpm.api.model.OpenExecution;

public interface EventListenerExecution extends OpenExecution {

    @Override
    void setPriority(String priority);
}
