package ixrano.platform6.bpm.pvm.internal.jobexecutor;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.job.JobImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Records the failure of a job after its run was rolled back (in a new transaction): one retry
 * less, the stack trace as the job's exception, the lock released and the job due again after a
 * pause; with no retries left the job stays in state "error" and is not acquired any more.
 */
public class JobExceptionCmd extends AbstractCommand<Object> {

  private static final long serialVersionUID = 1L;

  /** pause before a failed job is tried again */
  private static final long RETRY_DELAY_MILLIS = 10L * 1000L;

  /** the longest exception text kept */
  private static final int MAX_EXCEPTION_LENGTH = 60000;

  protected String jobDbid;
  protected Throwable exception;

  public JobExceptionCmd(String jobDbid, Throwable exception) {
    this.jobDbid = jobDbid;
    this.exception = exception;
  }

  @Override
  public Object execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    JobImpl job = dbSession.get(JobImpl.class, jobDbid);
    if (job == null) {
      return null;
    }
    StringWriter text = new StringWriter();
    exception.printStackTrace(new PrintWriter(text));
    String stackTrace = text.toString();
    if (stackTrace.length() > MAX_EXCEPTION_LENGTH) {
      stackTrace = stackTrace.substring(0, MAX_EXCEPTION_LENGTH);
    }
    job.setException(stackTrace);
    job.setRetries(job.getRetries() - 1);
    job.setDueDate(new Date(Clock.getTime().getTime() + RETRY_DELAY_MILLIS));
    job.release();
    dbSession.update(job);
    return null;
  }
}
