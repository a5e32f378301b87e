package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

/**
 * History event: the execution leaves its current activity. Closes the current activity
 * instance record with the end time (and duration) and, when given, the name of the transition
 * or operation it was left by.
 */
public class ActivityEnd extends HistoryEvent {

  private static final long serialVersionUID = 1L;

  protected String transitionName;

  public ActivityEnd() {
  }

  public ActivityEnd(String transitionName) {
    this.transitionName = transitionName;
  }

  @Override
  public void process() {
    String historyActivityInstanceDbid = execution.getHistoryActivityInstanceDbid();
    if (historyActivityInstanceDbid == null) {
      return;
    }
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    HistoryActivityInstanceImpl historyActivityInstance = dbSession.get(HistoryActivityInstanceImpl.class, historyActivityInstanceDbid);
    if (historyActivityInstance == null) {
      return;
    }
    historyActivityInstance.setEndTime(Clock.getTime());
    if (transitionName != null) {
      historyActivityInstance.setTransitionName(transitionName);
    }
    dbSession.update(historyActivityInstance);
  }
}
