package ixrano.platform6.bpm.api.job;

/**
 * Adds signal, event and repeat to Job; repeat is kept as an unparsed string.
 */
public interface Timer extends Job {

  /** The signal or event this timer will discard or trigger if it catches a boundary event. */
  String getSignalName();

  /** The signal or event this timer will discard or trigger if it catches a boundary event. */
  String getEventName();

  /** The interval for creating repeated timer jobs */
  String getRepeat();

}
