/*
 * A serializable record of one job run: when it ran, what it was, and the exception it raised.
 */
package ixrano.platform6.bpm.pvm.internal.jobexecutor;

import java.io.Serializable;
import java.util.Date;

public class JobHistoryEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  Date executionTime;
  String jobDescription;
  String exception;
}
