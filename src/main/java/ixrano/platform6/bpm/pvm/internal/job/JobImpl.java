package ixrano.platform6.bpm.pvm.internal.job;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.job.Job;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored piece of work that the job executor runs outside the request that made it (BPM_JOB,
 * mapped in JobImpl.hbm.xml): an asynchronous message or a timer. The job executor locks a due job
 * (lock owner + lock expiration), runs it in its own transaction and, when it fails, counts down
 * the retries and keeps the exception text.
 */
public abstract class JobImpl implements Job, Serializable {

  private static final long serialVersionUID = 1L;

  /** waiting to be run (when due) */
  public static final String STATE_WAITING = "waiting";
  /** locked by a job executor */
  public static final String STATE_ACQUIRED = "acquired";
  /** failed with no retries left */
  public static final String STATE_ERROR = "error";

  /** retries of a new job */
  public static final int DEFAULT_RETRIES = 3;

  protected String dbid;
  protected int dbversion;
  protected Date dueDate;
  protected String state = STATE_WAITING;
  protected boolean isExclusive;
  protected String lockOwner;
  protected Date lockExpirationTime;
  protected String exception;
  protected int retries = DEFAULT_RETRIES;
  protected ExecutionImpl execution;
  protected ExecutionImpl processInstance;

  public JobImpl() {
  }

  /**
   * Runs the job inside the job executor's command: does the work and then removes or
   * reschedules the job. Returns whether the job was done.
   */
  public abstract Boolean execute(Environment environment) throws Exception;

  /** binds the job to the execution and its process instance */
  public void setExecution(ExecutionImpl execution) {
    this.execution = execution;
    this.processInstance = (execution != null ? execution.getProcessInstance() : null);
  }

  /** takes the lock for the given owner until the given time */
  public void acquire(String lockOwner, Date lockExpirationTime) {
    this.lockOwner = lockOwner;
    this.lockExpirationTime = lockExpirationTime;
    this.state = STATE_ACQUIRED;
  }

  /** releases the lock so the job can be acquired again when due */
  public void release() {
    this.lockOwner = null;
    this.lockExpirationTime = null;
    this.state = (retries > 0 ? STATE_WAITING : STATE_ERROR);
  }

  public String getId() {
    return dbid;
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public String getLockOwner() {
    return lockOwner;
  }

  public Date getDueDate() {
    return dueDate;
  }

  public void setDueDate(Date dueDate) {
    this.dueDate = dueDate;
  }

  @Deprecated
  public Date getDuedate() {
    return dueDate;
  }

  public String getException() {
    return exception;
  }

  public void setException(String exception) {
    this.exception = exception;
  }

  public int getRetries() {
    return retries;
  }

  public void setRetries(int retries) {
    this.retries = retries;
  }

  public boolean isExclusive() {
    return isExclusive;
  }

  public Execution getExecution() {
    return execution;
  }

  public Execution getProcessInstance() {
    return processInstance;
  }

  public Date getLockExpirationTime() {
    return lockExpirationTime;
  }
}
