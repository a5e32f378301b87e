/*
 * Read-only named link from a source activity to a destination, with an order string.
 */
package ixrano.platform6.bpm.api.model;

public interface Transition {
    
    public String getName();
    
    public Activity getSource();
    
    public Activity getDestination();
    
    public String getOrder();
}
