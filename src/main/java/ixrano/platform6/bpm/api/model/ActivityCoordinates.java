/*
 * Read-only position and size of an activity, as four integer accessors.
 */
package ixrano.platform6.bpm.api.model;

public interface ActivityCoordinates {
    public int getX();
    
    public int getY();
    
    public int getWidth();
    
    public int getHeight();
}
