package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.job.Timer;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.api.model.Event;
import ixrano.platform6.bpm.pvm.internal.cal.Duration;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.job.TimerImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.EventImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.TimerSession;

/**
 * The timer of an activity event, written in the process definition as
 * {@code <on event="timeout"><timer duedate="2 hours" repeat="1 day"/><event-listener .../></on>}:
 * when the execution enters the activity a timer is scheduled that fires the event (its listeners,
 * e.g. a reminder) when due, and again after each repeat; when the execution leaves the activity
 * by a transition the timer is cancelled. Durations as {@link Duration} reads them.
 */
public class ActivityTimerListener implements EventListener {

  private static final long serialVersionUID = 1L;

  protected final String eventName;
  protected final String duedate;
  protected final String repeat;
  protected final boolean schedule;

  private ActivityTimerListener(String eventName, String duedate, String repeat, boolean schedule) {
    this.eventName = eventName;
    this.duedate = duedate;
    this.repeat = repeat;
    this.schedule = schedule;
  }

  /**
   * Gives the activity the timer of its event: scheduled at the activity's start, cancelled at its
   * end. The durations are checked now.
   */
  public static void register(ActivityImpl activity, String eventName, String duedate, String repeat) {
    if (duedate == null || duedate.trim().length() == 0) {
      throw new BpmException("timer of event '" + eventName + "' must have a duedate");
    }
    Duration.calculateDueDate(duedate);
    if (repeat != null && repeat.trim().length() > 0) {
      Duration.calculateDueDate(repeat);
    } else {
      repeat = null;
    }
    event(activity, Event.START).addListener(new ActivityTimerListener(eventName, duedate, repeat, true));
    event(activity, Event.END).addListener(new ActivityTimerListener(eventName, duedate, repeat, false));
  }

  private static EventImpl event(ActivityImpl activity, String name) {
    EventImpl event = activity.getEvent(name);
    return event != null ? event : activity.createEvent(name);
  }

  /** at the activity's start: schedules the timer (in place of one left from an earlier visit); at its end: cancels it */
  @Override
  public void notify(EventListenerExecution execution) throws Exception {
    ExecutionImpl executionImpl = (ExecutionImpl) execution;
    TimerSession timerSession = EnvironmentImpl.getFromCurrent(TimerSession.class);
    for (Timer timer : timerSession.findTimersByExecution(executionImpl)) {
      if (eventName.equals(((TimerImpl) timer).getEventName())) {
        timerSession.cancel(timer);
      }
    }
    if (schedule) {
      TimerImpl timer = new TimerImpl();
      timer.setExecution(executionImpl);
      timer.setEventName(eventName);
      timer.setRepeat(repeat);
      timer.setDueDate(Duration.calculateDueDate(duedate));
      timerSession.schedule(timer);
    }
  }
}
