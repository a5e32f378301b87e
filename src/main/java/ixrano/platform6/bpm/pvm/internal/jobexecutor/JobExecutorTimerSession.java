/*
 * Stores, deletes and looks up timer jobs through the DbSession of the current environment, so
 * each call needs an active command environment. A scheduled timer gets a generated dbid when it
 * has none and is then saved; the job executor later picks it up by its due date.
 */
package ixrano.platform6.bpm.pvm.internal.jobexecutor;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.job.Timer;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.job.TimerImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.session.TimerSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The TimerSession of a command: scheduled timers are stored with the command's transaction and
 * fired by the job executor when due; cancelled timers are deleted.
 */
public class JobExecutorTimerSession implements TimerSession {

  @Override
  public void schedule(Timer timer) {
    // The check comes before any id or save because AcquireJobCmd treats a null due date as due at
    // once, so such a timer would fire in the next cycle.
    if (timer.getDueDate() == null) {
      throw new BpmException("timer has no due date");
    }
    TimerImpl timerImpl = (TimerImpl) timer;
    // A dbid already set is kept, so the timer is saved under it.
    if (timerImpl.getDbid() == null) {
      timerImpl.setDbid(UuidGenerator.getNextId());
    }
    EnvironmentImpl.getFromCurrent(DbSession.class).save(timerImpl);
  }

  @Override
  public void cancel(Timer timer) {
    EnvironmentImpl.getFromCurrent(DbSession.class).delete(timer);
  }

  @Override
  public List<Timer> findTimersByExecution(Execution execution) {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    // The query yields untyped objects; each is cast into a new ArrayList, which the caller may
    // change freely.
    List<?> timers = dbSession.getSession()
        .createQuery("select timer from " + TimerImpl.class.getName() + " as timer where timer.execution = :execution")
        .setParameter("execution", execution)
        .list();
    List<Timer> result = new ArrayList<Timer>();
    for (Object timer : timers) {
      result.add((Timer) timer);
    }
    return result;
  }
}
