package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActInstPrevioIdImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActInstPrevioImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * History event: the execution enters an activity. Stores a new activity instance record (with
 * the deal type of a task activity), links it to the activity instance it comes from and makes it
 * the execution's current activity instance.
 */
public class ActivityStart extends HistoryEvent {

  private static final long serialVersionUID = 1L;

  /** how the tasks of the activity are dealt with (task activities only) */
  protected String dealType;

  public ActivityStart() {
  }

  public ActivityStart(String dealType) {
    this.dealType = dealType;
  }

  @Override
  public void process() {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    HistoryProcessInstanceImpl historyProcessInstance = dbSession.get(HistoryProcessInstanceImpl.class,
        execution.getProcessInstance().getDbid());

    HistoryActivityInstanceImpl historyActivityInstance = new HistoryActivityInstanceImpl(historyProcessInstance, execution);
    historyActivityInstance.setDealType(dealType);
    dbSession.save(historyActivityInstance);

    HistoryActInstPrevioIdImpl previoId = new HistoryActInstPrevioIdImpl();
    previoId.setDbid(historyActivityInstance.getDbid());
    previoId.setPreviousid(historyActivityInstance.getHistActiPre());
    HistoryActInstPrevioImpl previo = new HistoryActInstPrevioImpl(previoId, execution.getId(), historyProcessInstance);
    previo.setType(historyActivityInstance.getType());
    dbSession.save(previo);

    execution.setHistoryActivityInstanceDbid(historyActivityInstance.getDbid());
  }
}
