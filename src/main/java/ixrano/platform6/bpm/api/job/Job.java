package ixrano.platform6.bpm.api.job;

import ixrano.platform6.bpm.api.Execution;

import java.util.Date;

/**
 *
 * A Job is a piece of logic that can executed outside the regular process workflow.<br>
 * <br>
 * Currently there are two ways of working with a Job: {@link Timer}s this a job that is to be
 * executed after a specific duration / on a specific date. The duedate property of a {@link Timer}
 * indicates when the Timer should be executed. Messages are the other kind of Job. A Message is
 * exclusiveJob that will be executed in the next {@link JobExecutor} cycle. The duedate property is
 * therefore left open.
 *
 */
public interface Job {

  /**
   * the unique identifier of the job.
   */
  String getId();

  /**
   * the lock holder of the job executor that is currently trying to execute this job.
   */
  String getLockOwner();

  /**
   * the point in time on which the job should be executed
   */
  Date getDueDate();

  /** @deprecated use {@link #getDueDate()} instead. */
  @Deprecated
  Date getDuedate();

  /**
   * if this job failed, this property will contain the failure message
   */
  String getException();

  /**
   * the initial number of retries for the message
   */
  int getRetries();

  /**
   * indicates whether this job has priority over non-exclusive jobs or not. The only difference
   * between the two is that the {@link JobExecutor} will spread out the execution of non-exclusive
   * messages.
   */
  boolean isExclusive();

  /**
   * the execution for which this timer is scheduled. if this execution is removed / ended before the
   * timer was fired, the timer will also get removed.
   */
  Execution getExecution();

  /**
   * the process instance which this job will execute in
   */
  Execution getProcessInstance();

  /**
   * the date on which the lock will be released
   */
  Date getLockExpirationTime();

}
