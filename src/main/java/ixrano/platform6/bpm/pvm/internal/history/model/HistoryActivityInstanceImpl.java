package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * History record of one pass of an execution through an activity (BPM_HIST_ACTINST): activity
 * name, alias and type, start and end, the transition it left by, its predecessor (histActiPre)
 * and, in a sub process, the activity instance of the super process that started it.
 */
@Entity
@Table(name = "BPM_HIST_ACTINST")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "CLASS_", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("act")
public class HistoryActivityInstanceImpl implements HistoryActivityInstance, Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "DBID_")
  protected String dbid;

  @Column(name = "DBVERSION_")
  protected int dbversion;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "HPROCI_")
  protected HistoryProcessInstanceImpl historyProcessInstance;

  @Column(name = "TYPE_")
  protected String type;

  @Column(name = "EXECUTION_")
  protected String executionId;

  @Column(name = "ACTIVITY_NAME_")
  protected String activityName;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "START_")
  protected Date startTime;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "END_")
  protected Date endTime;

  /** milliseconds from start to end; null (stored as NULL) while the activity instance is open */
  @Column(name = "DURATION_")
  protected Long duration;

  @Column(name = "TRANSITION_")
  protected String transitionName;

  @Column(name = "NEXTIDX_")
  protected int nextDetailIndex = 1;

  @Column(name = "DEAL_TYPE_")
  protected String dealType;

  @Column(name = "ALIAS_")
  protected String alias;

  /** dbid of the activity instance this one was reached from; "0" for the first one */
  @Column(name = "HIST_ACTI_PRE_")
  protected String histActiPre;

  /** in a sub process: dbid of the super process's activity instance that started it */
  @Column(name = "SUPEREXEC_")
  protected String superProcessExecution;

  public HistoryActivityInstanceImpl() {
  }

  /**
   * Starts the record of the execution's current activity: a new dbid, the activity's name,
   * alias and type, the execution id and the start time. The predecessor is the activity
   * instance the execution comes from ("0" when there is none), and in a sub process the
   * super process's current activity instance is recorded.
   */
  public HistoryActivityInstanceImpl(HistoryProcessInstance historyProcessInstance, ExecutionImpl execution) {
    this.dbid = UuidGenerator.getNextId();
    this.historyProcessInstance = (HistoryProcessInstanceImpl) historyProcessInstance;
    this.executionId = execution.getId();
    ActivityImpl activity = execution.getActivity();
    if (activity != null) {
      this.activityName = activity.getName();
      this.alias = activity.getAlias();
      this.type = activity.getType();
    } else {
      this.activityName = execution.getActivityName();
    }
    this.startTime = Clock.getTime();
    String previous = execution.getHistoryActivityInstanceDbid();
    this.histActiPre = (previous == null || "".equals(previous)) ? "0" : previous;
    ExecutionImpl processInstance = execution.getProcessInstance();
    if (processInstance != null && processInstance.getSuperProcessExecution() != null) {
      this.superProcessExecution = processInstance.getSuperProcessExecution().getHistoryActivityInstanceDbid();
    }
  }

  /**
   * The nearest task activity instance before the given one, following the predecessors
   * (histActiPre) back through the instance's history; the given instance itself when no earlier
   * task activity exists.
   */
  public HistoryActivityInstanceImpl getPreviousTaskActivity(HistoryActivityInstanceImpl historyActivityInstance) {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    Set<String> visited = new HashSet<String>();
    visited.add(historyActivityInstance.getDbid());
    String previous = historyActivityInstance.getHistActiPre();
    while (previous != null && !"".equals(previous) && !"0".equals(previous) && visited.add(previous)) {
      HistoryActivityInstanceImpl previousInstance = dbSession.get(HistoryActivityInstanceImpl.class, previous);
      if (previousInstance == null) {
        break;
      }
      if ("task".equals(previousInstance.getType())) {
        return previousInstance;
      }
      previous = previousInstance.getHistActiPre();
    }
    return historyActivityInstance;
  }

  public String getDbid() {
    return dbid;
  }

  public HistoryProcessInstanceImpl getHistoryProcessInstance() {
    return historyProcessInstance;
  }

  public String getType() {
    return type;
  }

  public String getExecutionId() {
    return executionId;
  }

  public String getActivityName() {
    return activityName;
  }

  public String getAlias() {
    return alias;
  }

  public Date getStartTime() {
    return startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  /** sets the end time and the duration in milliseconds since the start */
  public void setEndTime(Date endTime) {
    this.endTime = endTime;
    if (endTime != null && startTime != null) {
      this.duration = endTime.getTime() - startTime.getTime();
    }
  }

  /** the duration in milliseconds, 0 while the activity instance is open */
  public long getDuration() {
    return duration != null ? duration.longValue() : 0L;
  }

  public String getTransitionName() {
    return transitionName;
  }

  public void setTransitionName(String transitionName) {
    this.transitionName = transitionName;
  }

  /** the transition this activity instance was left by, as a one-element list (empty if none) */
  public List<String> getTransitionNames() {
    List<String> transitionNames = new ArrayList<String>();
    if (transitionName != null) {
      transitionNames.add(transitionName);
    }
    return transitionNames;
  }

  public String getDealType() {
    return dealType;
  }

  public void setDealType(String dealType) {
    this.dealType = dealType;
  }

  public String getHistActiPre() {
    return histActiPre;
  }
}
