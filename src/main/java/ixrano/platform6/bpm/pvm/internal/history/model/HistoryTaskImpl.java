/*
 * Persistent to-do and done record of one task for one person, built from a TaskImpl when a task
 * is made and copied for readers and hand-over recipients. Copies come from copyForWorkhand, which
 * gives them a fresh dbid and create time, sets the take state to receive and the finished flag to
 * "0", and can replace the sender's name and department by looking the sending user up through the
 * OrganAdapter bean. finishedHistTask closes a record and reports it to the to-do interceptor.
 * setEndTime derives the duration from createTime, so createTime must be set first. The execution,
 * due date and details are transient and are not stored.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * The to-do / done record of a task for one person (BPM_HIST_TASK): who has it, its state
 * (takeState receive/peruse/done, taskFinished "0"/"1", taskType "0" to do / "1" read or
 * replaced), the form to open, sender, and the KPI deadlines. A task's record shares the task's
 * dbid; reader and hand-over copies get their own.
 */
@Entity
@Table(name = "BPM_HIST_TASK")
public class HistoryTaskImpl implements HistoryTask, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * A record built from a task reuses the task's dbid; workhand copies get a generated one, so
   * they never take the row of their source.
   */
  @Id
  @Column(name = "DBID_")
  protected String dbid;

  @Column(name = "DBVERSION_")
  protected int dbversion;

  /**
   * setExecution keeps this in step with the execution object, but setExecutionId alone leaves the
   * transient execution untouched.
   */
  @Column(name = "EXECUTION_")
  protected String executionId;

  /**
   * A user id: ExecutePhoneInfo passes this value to SysUserAPI.getSysUserById to find the person
   * to notify.
   */
  @Column(name = "ASSIGNEE_")
  protected String assignee;

  @Column(name = "STATE_")
  protected String state;

  @Column(name = "OUTCOME_")
  protected String outcome;

  @Column(name = "PRIORITY_")
  protected String priority;

  /**
   * Not persisted: it is carried in memory from the task into workhand copies and is null again
   * once the record is reloaded.
   */
  @Transient
  protected Date duedate;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "CREATE_")
  protected Date createTime;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "END_")
  protected Date endTime;

  /** milliseconds between createTime and endTime */
  @Column(name = "DURATION_")
  protected long duration;

  @Column(name = "NEXTIDX_")
  protected int nextDetailIndex = 1;

  /**
   * Transient: copies share the same execution object as their source; after a reload it is null
   * while executionId still holds the id.
   */
  @Transient
  protected ExecutionImpl execution;

  /** dbid of the super task's record, for a sub task */
  @Column(name = "SUPERTASK_")
  protected String superTask;

  @Column(name = "TASK_ORDER_")
  protected String taskOrder;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "OPEN_")
  protected Date open;

  @Column(name = "TASK_TYPE_")
  protected String taskType;

  @Column(name = "TAKE_STATE_")
  protected String takeState;

  /** dbid of the process instance */
  @Column(name = "PROCINST_")
  protected String processInstance;

  @Column(name = "FORM_")
  protected String formResourceName;

  @Column(name = "DESCR_")
  protected String description;

  @Column(name = "PROCESS_DEF_NAME_")
  protected String processDefName;

  @Column(name = "SUSPHISTSTATE_")
  protected String suspendHistoryState;

  @Column(name = "TASK_TITLE_")
  protected String taskTitle;

  /**
   * Display names, not ids: copyForWorkhand writes the looked-up user and department names into
   * these two fields.
   */
  @Column(name = "TASK_SENDUSER_")
  protected String taskSendUser;

  @Column(name = "TASK_SENDDEPT_")
  protected String taskSendDept;

  @Column(name = "TASK_B_ID_")
  protected String businessId;

  @Column(name = "TASK_FINISHED_")
  protected String taskFinished;

  @Column(name = "TASK_STATE_")
  protected String taskState;

  @Column(name = "TASK_NAME_")
  protected String taskName;

  @Column(name = "APP_ID_")
  protected String appId;

  @Column(name = "ASSIGNEE_DEPT_")
  protected String assigneeDept;

  /**
   * dbid of the activity instance record the task belongs to; copies keep the source's value, so
   * every copy of a task points at the same activity instance.
   */
  @Column(name = "HISACTINST_")
  protected String historyActivityInstanceDbid;

  @Column(name = "WORKHAND_TYPE_")
  protected String workhandType;

  @Column(name = "WORKHAND_USER_")
  protected String workhandUser;

  @Column(name = "FORM_CODE_")
  protected String formCode;

  @Column(name = "FORM_URL_MOBILE_")
  protected String formUrlMobile;

  @Column(name = "MOBILE_APPROVAL_")
  protected String mobileApproval;

  @Column(name = "IS_READTODO_")
  protected String isReadTodo;

  /**
   * These KPI deadlines pass unchanged into every workhand copy.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "REASONABLE_FINISH_TIME_")
  protected Date reasonableFinishTime;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "WARNING_FINISH_TIME_")
  protected Date warningFinishTime;

  /**
   * Transient and starts empty, so details held here are not saved with the record.
   */
  @Transient
  protected Set<HistoryDetailImpl> details = new HashSet<HistoryDetailImpl>();

  public HistoryTaskImpl() {
  }

  /**
   * The record of a new task: same dbid as the task, its assignee, department, priority, due
   * date, description and execution id; created now unless the task has a create time.
   */
  public HistoryTaskImpl(TaskImpl task) {
    // Reusing the task's dbid gives the task and its record one key, so a second record built from
    // the same task would have the same primary key as the first.
    this.dbid = task.getDbid();
    this.assignee = task.getAssignee();
    this.assigneeDept = task.getAssigneeDept();
    this.priority = task.getPriority();
    this.duedate = task.getDuedate();
    this.description = task.getDescription();
    this.executionId = task.getExecutionId();
    // A task with its own create time keeps it, so the duration is measured from the task's
    // creation; otherwise the clock time at which the record is built is used.
    this.createTime = task.getCreateTime() != null ? task.getCreateTime() : Clock.getTime();
  }

  /**
   * A copy of the given record for a reader (state "reader", task type "1") with a new dbid,
   * received now and sent by fromUserId (when given); the given record is not changed.
   */
  public HistoryTaskImpl workhandReader(HistoryTaskImpl historyTask, String fromUserId) {
    // Works only on the argument: this instance's fields play no part. State and task type are set
    // after the copy, so they override nothing else that was copied.
    HistoryTaskImpl copy = copyForWorkhand(historyTask, fromUserId);
    copy.state = STATE_READER;
    copy.taskType = "1";
    return copy;
  }

  /**
   * A copy of the given record to be dealt with as a transmitted task (state "transmit", task
   * type "0") with a new dbid, received now and sent by fromUserId (when given); the given record
   * is not changed.
   */
  public HistoryTaskImpl workhandTransmit(HistoryTaskImpl historyTask, String fromUserId) {
    // Same copy as for a reader; only the state and task type differ.
    HistoryTaskImpl copy = copyForWorkhand(historyTask, fromUserId);
    copy.state = STATE_TRANSMIT;
    copy.taskType = "0";
    return copy;
  }

  /**
   * Copies field by field rather than cloning, so any field not listed keeps its default: state,
   * outcome, end time, duration, open time, superTask and dbversion are fresh, and nextDetailIndex
   * restarts at 1. A field added to the entity must also be added here, or copies will lose it.
   */
  private static HistoryTaskImpl copyForWorkhand(HistoryTaskImpl source, String fromUserId) {
    HistoryTaskImpl copy = new HistoryTaskImpl();
    // A fresh id is needed because a copy with the source's dbid would be the same row and would
    // overwrite the source.
    copy.dbid = UuidGenerator.getNextId();
    copy.executionId = source.executionId;
    copy.execution = source.execution;
    copy.assignee = source.assignee;
    copy.assigneeDept = source.assigneeDept;
    copy.priority = source.priority;
    copy.duedate = source.duedate;
    // Received now, so the copy's duration is later measured from the hand-over, not from the
    // source's creation.
    copy.createTime = Clock.getTime();
    copy.taskOrder = source.taskOrder;
    // Set whatever the source holds, so a copy of a done record starts as received and not
    // finished.
    copy.takeState = STATE_TAKE_RECEIVE;
    copy.processInstance = source.processInstance;
    copy.formResourceName = source.formResourceName;
    copy.formCode = source.formCode;
    copy.formUrlMobile = source.formUrlMobile;
    copy.mobileApproval = source.mobileApproval;
    copy.description = source.description;
    copy.processDefName = source.processDefName;
    copy.suspendHistoryState = source.suspendHistoryState;
    copy.taskTitle = source.taskTitle;
    copy.taskSendUser = source.taskSendUser;
    copy.taskSendDept = source.taskSendDept;
    copy.businessId = source.businessId;
    copy.taskFinished = "0";
    copy.taskState = source.taskState;
    copy.taskName = source.taskName;
    copy.appId = source.appId;
    copy.historyActivityInstanceDbid = source.historyActivityInstanceDbid;
    copy.workhandType = source.workhandType;
    copy.workhandUser = source.workhandUser;
    copy.isReadTodo = source.isReadTodo;
    copy.reasonableFinishTime = source.reasonableFinishTime;
    copy.warningFinishTime = source.warningFinishTime;
    // The sender fields keep the source's values when fromUserId is null or empty, and also when a
    // lookup finds nothing; each lookup replaces only its own field. Example: a user who is found
    // but has no department gives the new sender name with the source's sender department.
    if (fromUserId != null && !"".equals(fromUserId)) {
      // Looked up by bean name and cast, so a bean of another type under that name throws
      // ClassCastException.
      OrganAdapter organAdapter = (OrganAdapter) SpringFactory.getBean("organregistration");
      User user = organAdapter.getUserById(fromUserId);
      if (user != null) {
        copy.taskSendUser = user.getName();
      }
      Dept dept = organAdapter.getDeptByUserId(fromUserId);
      if (dept != null) {
        copy.taskSendDept = dept.getName();
      }
    }
    return copy;
  }

  /**
   * Closes the given record as done because its process instance ends: end time now, state
   * "completed", finished, take state "done"; the to-do interceptor is told.
   */
  public void finishedHistTask(HistoryTaskImpl historyTask) {
    // The duration becomes the clock time minus createTime; with no createTime the earlier
    // duration stays.
    historyTask.setEndTime(Clock.getTime());
    historyTask.state = STATE_COMPLETED;
    historyTask.taskFinished = "1";
    historyTask.takeState = STATE_TAKE_DONE;
    // Runs after every field is set, so the interceptor sees the closed record; it acts on the
    // given record, not on this one.
    TodoInterceptorUtil.TodoInterForUpdate(historyTask);
  }

  /** links the track to this record (track's task dbid; the hand-over user as its comment) */
  public void addTrack(TrackImpl track) {
    track.setHistoryTask(this);
  }

  /** sets the track's assignee (id, name, department) from this record's assignee */
  public void addAssignee(TrackImpl track) {
    track.setAssignee(this);
  }

  /** makes the given record a sub task of this one */
  public void addSubTask(HistoryTaskImpl subTask) {
    // Only the super task's dbid is written onto the sub task; nothing is recorded on this side.
    subTask.superTask = this.dbid;
  }

  /**
   * Returns the same value as getDbid.
   */
  public String getId() {
    return dbid;
  }

  public String getDbid() {
    return dbid;
  }

  /**
   * Writes the same field as setDbId below; changing it on a stored record changes which row the
   * record is.
   */
  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public void setDbId(String dbid) {
    this.dbid = dbid;
  }

  public String getExecutionId() {
    return executionId;
  }

  public void setExecutionId(String executionId) {
    this.executionId = executionId;
  }

  /**
   * A null execution clears the object but leaves the old executionId in place.
   */
  public void setExecution(ExecutionImpl execution) {
    this.execution = execution;
    if (execution != null) {
      this.executionId = execution.getId();
    }
  }

  public String getAssignee() {
    return assignee;
  }

  public void setAssignee(String assignee) {
    this.assignee = assignee;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getOutcome() {
    return outcome;
  }

  public void setOutcome(String outcome) {
    this.outcome = outcome;
  }

  public String getPriority() {
    return priority;
  }

  public void setPriority(String priority) {
    this.priority = priority;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  /** sets the end time and, with a create time, the duration in milliseconds */
  public void setEndTime(Date endTime) {
    // Recomputed on each call; with a null end or no create time the previous duration is kept.
    // Example: created at 1000 ms and ended at 4000 ms gives 3000.
    this.endTime = endTime;
    if (endTime != null && createTime != null) {
      this.duration = endTime.getTime() - createTime.getTime();
    }
  }

  public long getDuration() {
    return duration;
  }

  /**
   * Overrides the derived value until the next setEndTime recomputes it.
   */
  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getTaskOrder() {
    return taskOrder;
  }

  public void setTaskOrder(String taskOrder) {
    this.taskOrder = taskOrder;
  }

  public Date getOpen() {
    return open;
  }

  /**
   * copyForWorkhand never carries this time over, so a copy starts unopened.
   */
  public void setOpen(Date open) {
    this.open = open;
  }

  public String getTaskType() {
    return taskType;
  }

  public void setTaskType(String taskType) {
    this.taskType = taskType;
  }

  public String getTakeState() {
    return takeState;
  }

  public void setTakeState(String takeState) {
    this.takeState = takeState;
  }

  public String getProcessInstance() {
    return processInstance;
  }

  public void setProcessInstance(String processInstance) {
    this.processInstance = processInstance;
  }

  public String getFormResourceName() {
    return formResourceName;
  }

  public void setFormResourceName(String formResourceName) {
    this.formResourceName = formResourceName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getProcessDefName() {
    return processDefName;
  }

  public void setProcessDefName(String processDefName) {
    this.processDefName = processDefName;
  }

  public String getSuspendHistoryState() {
    return suspendHistoryState;
  }

  public void setSuspendHistoryState(String suspendHistoryState) {
    this.suspendHistoryState = suspendHistoryState;
  }

  public String getTaskTitle() {
    return taskTitle;
  }

  public void setTaskTitle(String taskTitle) {
    this.taskTitle = taskTitle;
  }

  public String getTaskSendUser() {
    return taskSendUser;
  }

  public void setTaskSendUser(String taskSendUser) {
    this.taskSendUser = taskSendUser;
  }

  public String getTaskSendDept() {
    return taskSendDept;
  }

  public void setTaskSendDept(String taskSendDept) {
    this.taskSendDept = taskSendDept;
  }

  public String getBusinessId() {
    return businessId;
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }

  public String getTaskFinished() {
    return taskFinished;
  }

  public void setTaskFinished(String taskFinished) {
    this.taskFinished = taskFinished;
  }

  public String getTaskState() {
    return taskState;
  }

  public void setTaskState(String taskState) {
    this.taskState = taskState;
  }

  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getAssigneeDept() {
    return assigneeDept;
  }

  public void setAssigneeDept(String assigneeDept) {
    this.assigneeDept = assigneeDept;
  }

  public String getHistoryActivityInstanceDbid() {
    return historyActivityInstanceDbid;
  }

  public void setHistoryActivityInstanceDbid(String historyActivityInstanceDbid) {
    this.historyActivityInstanceDbid = historyActivityInstanceDbid;
  }

  public String getWorkhandType() {
    return workhandType;
  }

  public void setWorkhandType(String workhandType) {
    this.workhandType = workhandType;
  }

  public String getWorkhandUser() {
    return workhandUser;
  }

  public void setWorkhandUser(String workhandUser) {
    this.workhandUser = workhandUser;
  }

  public String getFormCode() {
    return formCode;
  }

  public void setFormCode(String formCode) {
    this.formCode = formCode;
  }

  public String getFormUrlMobile() {
    return formUrlMobile;
  }

  public void setFormUrlMobile(String formUrlMobile) {
    this.formUrlMobile = formUrlMobile;
  }

  public String getMobileApproval() {
    return mobileApproval;
  }

  public void setMobileApproval(String mobileApproval) {
    this.mobileApproval = mobileApproval;
  }

  public void setIsReadTodo(String isReadTodo) {
    this.isReadTodo = isReadTodo;
  }

  public Date getReasonableFinishTime() {
    return reasonableFinishTime;
  }

  public void setReasonableFinishTime(Date reasonableFinishTime) {
    this.reasonableFinishTime = reasonableFinishTime;
  }

  public void setWarningFinishTime(Date warningFinishTime) {
    this.warningFinishTime = warningFinishTime;
  }
}
