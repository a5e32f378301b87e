package ixrano.platform6.bpm.pvm.internal.job;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.job.Timer;
import ixrano.platform6.bpm.pvm.internal.cal.BusinessCalendar;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

/**
 * A job that is due at a given time. When it fires it fires its event on the execution's
 * activity and/or signals the execution; with a repeat expression it is then scheduled again
 * (due = now + repeat, on the business calendar), otherwise it is deleted.
 */
public class TimerImpl extends JobImpl implements Timer {

  private static final long serialVersionUID = 1L;

  protected String signalName;
  protected String eventName;
  protected String repeat;

  public TimerImpl() {
  }

  @Override
  public Boolean execute(Environment environment) throws Exception {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    if (isOrphan()) {
      dbSession.delete(this);
      return Boolean.TRUE;
    }
    fire(environment);
    if (repeat != null && !"".equals(repeat)) {
      BusinessCalendar businessCalendar = EnvironmentImpl.getFromCurrent(BusinessCalendar.class);
      this.dueDate = businessCalendar.add(Clock.getTime(), repeat);
      this.retries = DEFAULT_RETRIES;
      this.exception = null;
      release();
      dbSession.update(this);
    } else {
      dbSession.delete(this);
    }
    return Boolean.TRUE;
  }

  /**
   * An event timer whose execution is gone or ended, or no longer in an activity that has the
   * timer's event (it left the activity by a jump), has nothing left to fire.
   */
  protected boolean isOrphan() {
    if (eventName == null || signalName != null) {
      return false;
    }
    return execution == null || execution.isEnded() || execution.getActivity() == null
        || !execution.getActivity().hasEvent(eventName);
  }

  /** the work of the timer: the event on the execution's activity, then the signal */
  protected void fire(Environment environment) throws Exception {
    if (execution == null) {
      return;
    }
    if (eventName != null) {
      execution.fire(eventName, execution.getActivity());
    }
    if (signalName != null) {
      execution.signal(signalName);
    }
  }

  public String getSignalName() {
    return signalName;
  }

  public void setSignalName(String signalName) {
    this.signalName = signalName;
  }

  public String getEventName() {
    return eventName;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public String getRepeat() {
    return repeat;
  }

  public void setRepeat(String repeat) {
    this.repeat = repeat;
  }
}
