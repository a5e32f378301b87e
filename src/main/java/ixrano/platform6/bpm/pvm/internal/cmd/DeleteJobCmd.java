/*
 * Deletes one job by id through the db session of the environment and reports whether a job was
 * found to delete. A null id is refused when the command is built.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.job.JobImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * Deletes the job with the given id; false if there is no such job.
 */
public class DeleteJobCmd extends AbstractCommand<Boolean> {

  private static final long serialVersionUID = 1L;

  protected String jobId;

  public DeleteJobCmd(String jobId) {
    if (jobId == null) {
      throw new BpmException("jobId is null");
    }
    this.jobId = jobId;
  }

  @Override
  public Boolean execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    JobImpl job = dbSession.get(JobImpl.class, jobId);
    // A missing job is not an error. The caller gets false and nothing is deleted, so deleting the
    // same id twice gives true, then false.
    if (job == null) {
      return Boolean.FALSE;
    }
    dbSession.delete(job);
    return Boolean.TRUE;
  }
}
