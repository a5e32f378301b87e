package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * History record of an automatic activity (one that does not wait): it starts and ends in the
 * same step, so the end time is the start time.
 */
@Entity
@DiscriminatorValue("auto")
public class HistoryAutomaticInstanceImpl extends HistoryActivityInstanceImpl {

  private static final long serialVersionUID = 1L;

  public HistoryAutomaticInstanceImpl() {
  }

  public HistoryAutomaticInstanceImpl(HistoryProcessInstance historyProcessInstance, ExecutionImpl execution) {
    super(historyProcessInstance, execution);
    setEndTime(this.startTime);
  }
}
