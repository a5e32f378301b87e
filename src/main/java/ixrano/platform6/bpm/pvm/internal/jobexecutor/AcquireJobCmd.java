package ixrano.platform6.bpm.pvm.internal.jobexecutor;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.job.JobImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

import java.util.Date;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.query.Query;

/**
 * Locks the next due job for a job executor and returns its dbid (null when no job is due). A job
 * is due when its due date has come (messages have none), it has retries left and no other
 * executor holds an unexpired lock on it. The row is read with a write lock, so two executors do
 * not take the same job.
 */
public class AcquireJobCmd extends AbstractCommand<String> {

  private static final long serialVersionUID = 1L;

  protected String lockOwner;
  protected long lockMillis;

  public AcquireJobCmd(String lockOwner, long lockMillis) {
    this.lockOwner = lockOwner;
    this.lockMillis = lockMillis;
  }

  @Override
  public String execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    Date now = Clock.getTime();
    Query<?> query = dbSession.getSession().createQuery(
        "select job from " + JobImpl.class.getName() + " as job"
        + " where job.retries > 0"
        + " and (job.dueDate is null or job.dueDate <= :now)"
        + " and (job.lockExpirationTime is null or job.lockExpirationTime < :now)"
        + " order by job.dueDate asc");
    query.setParameter("now", now);
    query.setMaxResults(1);
    query.setLockMode("job", LockMode.PESSIMISTIC_WRITE);
    List<?> jobs = query.list();
    if (jobs.isEmpty()) {
      return null;
    }
    JobImpl job = (JobImpl) jobs.get(0);
    job.acquire(lockOwner, new Date(now.getTime() + lockMillis));
    dbSession.update(job);
    return job.getDbid();
  }
}
