/*
 * Immutable value holder for an activity's box on the diagram: the four ints are set once in the
 * constructor and only read afterwards.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.model.ActivityCoordinates;

import java.io.Serializable;

/**
 * Position and size of an activity on the process diagram.
 */
public class ActivityCoordinatesImpl implements ActivityCoordinates, Serializable {

  private static final long serialVersionUID = 1L;

  private final int x;
  private final int y;
  private final int width;
  private final int height;

  public ActivityCoordinatesImpl(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  @Override
  public int getX() {
    return x;
  }

  @Override
  public int getY() {
    return y;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public String toString() {
    // Prints the box as (x,y,width,height), e.g. (10,20,100,40) for an activity at 10,20 that is
    // 100 wide and 40 high.
    return "(" + x + "," + y + "," + width + "," + height + ")";
  }
}
