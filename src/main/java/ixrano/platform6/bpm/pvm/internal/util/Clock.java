package ixrano.platform6.bpm.pvm.internal.util;

import java.util.Date;

/**
 * The engine's source of the current time for history, task and track timestamps.
 */
public abstract class Clock {

  private Clock() {
  }

  public static Date getTime() {
    return new Date();
  }
}
