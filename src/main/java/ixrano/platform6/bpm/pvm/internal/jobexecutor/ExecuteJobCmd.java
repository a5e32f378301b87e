package ixrano.platform6.bpm.pvm.internal.jobexecutor;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.job.JobImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * Runs one job in the command's transaction: the job does its work and then removes (a message,
 * a one-time timer) or reschedules (a repeating timer) itself. Returns false when the job no
 * longer exists. A failure rolls the whole run back; the job executor then records it with
 * JobExceptionCmd.
 */
public class ExecuteJobCmd extends AbstractCommand<Boolean> {

  private static final long serialVersionUID = 1L;

  protected String jobDbid;

  public ExecuteJobCmd(String jobDbid) {
    this.jobDbid = jobDbid;
  }

  @Override
  public Boolean execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    JobImpl job = dbSession.get(JobImpl.class, jobDbid);
    if (job == null) {
      return Boolean.FALSE;
    }
    return job.execute(environment);
  }
}
