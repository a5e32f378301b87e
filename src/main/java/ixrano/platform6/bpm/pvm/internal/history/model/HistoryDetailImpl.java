package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.history.HistoryDetail;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

import java.util.Date;

/**
 * Base of the history details (a priority update, an assignment, a migration ...): who made the
 * change and when, and the process instance it belongs to.
 */
public abstract class HistoryDetailImpl implements HistoryDetail {

  private static final long serialVersionUID = 1L;

  protected String dbid;
  protected String userId;
  protected Date time;
  protected HistoryProcessInstanceImpl historyProcessInstance;

  public HistoryDetailImpl() {
  }

  /** a new detail made now by the given user (null when no user is known) */
  public HistoryDetailImpl(String userId) {
    this.dbid = UuidGenerator.getNextId();
    this.userId = userId;
    this.time = Clock.getTime();
  }

  public String getId() {
    return dbid;
  }

  public String getUserId() {
    return userId;
  }

  public Date getTime() {
    return time;
  }
}
