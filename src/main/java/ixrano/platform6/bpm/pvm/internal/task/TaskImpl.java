package ixrano.platform6.bpm.pvm.internal.task;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.task.Participation;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.TaskComplete;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Runtime task (BPM_TASK): one open piece of work of one performer at a task step. A task
 * activity creates one per performer; completing it closes its history record (through the
 * TaskComplete history event) and, once the step is finished, signals the execution with the
 * outcome. Its history twin (HistoryTaskImpl) carries the same dbid.
 * <p>
 * Query properties: executionId (the execution's id), executionDbid / execution (its dbid, column
 * EXECUTION_), processInstance, assignee, taskState, activityName, superTaskDbid.
 */
@Entity
@Table(name = "BPM_TASK")
public class TaskImpl implements OpenTask, Serializable {

  private static final long serialVersionUID = 1L;

  /** the task type of the copies a transmit hands to readers */
  private static final String TYPE_TRANSMIT = "dotransmit";

  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  @Column(name = "DBVERSION_")
  protected int dbversion;

  @Column(name = "NAME_", length = 255)
  protected String name;

  @Column(name = "DESCR_", columnDefinition = "TEXT")
  protected String description;

  @Column(name = "STATE_", length = 255)
  protected String state;

  @Column(name = "SUSPHISTSTATE_", length = 255)
  protected String suspendHistoryState;

  @Column(name = "ASSIGNEE_", length = 255)
  protected String assignee;

  @Column(name = "ASSIGNEE_DEPT_", length = 255)
  protected String assigneeDept;

  @Column(name = "PRIORITY_", length = 255)
  protected String priority;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "CREATE_")
  protected Date createTime;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "DUEDATE_")
  protected Date duedate;

  @Column(name = "PROGRESS_")
  protected Integer progress;

  @Column(name = "SIGNALLING_")
  protected boolean signalling = true;

  /** task type: the operation that made the task (dorefer, dosupersede, dotransmit ...) */
  @Column(name = "TYPE_", length = 255)
  protected String type;

  @Column(name = "TASK_ORDER_", length = 255)
  protected String taskOrder;

  /** "1" the task can be worked on, "0" it waits for its turn (deal type "2") */
  @Column(name = "TASK_STATE_", length = 255)
  protected String taskState;

  @Column(name = "TASK_TITLE_", length = 255)
  protected String taskTitle;

  @Column(name = "TASK_SENDUSER_", length = 255)
  protected String taskSendUser;

  @Column(name = "TASK_SENDDEPT_", length = 255)
  protected String taskSendDept;

  @Column(name = "FORM_", length = 1000)
  protected String formResourceName;

  @Column(name = "FORM_CODE_", length = 100)
  protected String formCode;

  @Column(name = "FORM_URL_MOBILE_", length = 500)
  protected String formUrlMobile;

  @Column(name = "APP_ID_", length = 255)
  protected String appId;

  @Column(name = "WORKHAND_USER_", length = 255)
  protected String workhandUser;

  @Column(name = "ACTIVITY_NAME_", length = 255)
  protected String activityName;

  @Column(name = "TASKDEFNAME_", length = 255)
  protected String taskDefinitionName;

  /** id (not dbid) of the execution */
  @Column(name = "EXECUTION_ID_", length = 255)
  protected String executionId;

  /** dbid of the execution; the column the execution association reads */
  @Column(name = "EXECUTION_", length = 255)
  protected String executionDbid;

  @ManyToOne
  @JoinColumn(name = "EXECUTION_", insertable = false, updatable = false)
  protected ExecutionImpl execution;

  @ManyToOne
  @JoinColumn(name = "PROCINST_")
  protected ExecutionImpl processInstance;

  /** dbid of the super task; the column the superTask association reads */
  @Column(name = "SUPERTASK_", length = 255)
  protected String superTaskDbid;

  @ManyToOne
  @JoinColumn(name = "SUPERTASK_", insertable = false, updatable = false)
  protected TaskImpl superTask;

  @OneToMany(mappedBy = "superTask")
  protected Set<TaskImpl> subTasks = new HashSet<TaskImpl>();

  @ManyToOne
  @JoinColumn(name = "SWIMLANE_")
  protected SwimlaneImpl swimlane;

  @OneToMany(mappedBy = "task", cascade = CascadeType.ALL, orphanRemoval = true)
  protected Set<ParticipationImpl> participations = new HashSet<ParticipationImpl>();

  /** the step definition; not stored, found again by taskDefinitionName */
  @Transient
  protected TaskDefinitionImpl taskDefinition;

  /**
   * A new task: it gets its id and creation time at once (the task activity derives the task
   * order from the id before the task is saved).
   */
  public TaskImpl() {
    this.dbid = UuidGenerator.getNextId();
    this.createTime = Clock.getTime();
  }

  // completion ////////////////////////////////////////////////////////////////////////////////

  /** completes the task for all performers without a named outcome */
  public void complete(String taskId) {
    completeUser(null, TaskConstants.NO_TASK_OUTCOME_SPECIFIED, null, taskId);
  }

  /** completes the task for all performers with the given outcome */
  public void complete(String outcome, String taskId) {
    completeUser(null, outcome, null, taskId);
  }

  /** completes the task of the given performer without a named outcome */
  public void completeUser(String userId, String taskId) {
    completeUser(userId, TaskConstants.NO_TASK_OUTCOME_SPECIFIED, null, taskId);
  }

  /**
   * Completes the task of the given performer (all performers when userId is empty): the
   * TaskComplete history event closes the history tasks the step's deal type says are done (and
   * the step's history activity instance when the step is finished), the task is removed, and
   * when the step is finished -- its history activity instance is closed, or no task of the
   * execution is left to work on -- a signalling task signals the execution with the outcome.
   *
   * A user other than the task's assignee may not complete it: the history event would close
   * none of his records, yet the execution would move on.
   *
   * @param completeType the operation (dorefer, dosupersede ...); null means a normal submit
   */
  public void completeUser(String userId, String outcome, String completeType, String taskId) {
    if (userId != null && !"".equals(userId) && assignee != null && !"".equals(assignee) && !assignee.equals(userId)) {
      throw new BpmException("task " + dbid + " is assigned to " + assignee + ", not to " + userId);
    }
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    ExecutionImpl taskExecution = getExecution();
    String completedTaskId = (taskId == null || "".equals(taskId)) ? dbid : taskId;

    if (taskExecution != null) {
      HistoryEvent.fire(new TaskComplete(outcome, userId, completeType, completedTaskId), taskExecution);
    }
    this.state = HistoryTask.STATE_COMPLETED;
    dbSession.delete(this);

    if (taskExecution != null && signalling && isStepFinished(dbSession, taskExecution)) {
      String signalName = (outcome == null) ? TaskConstants.NO_TASK_OUTCOME_SPECIFIED : outcome;
      taskExecution.signal(signalName);
    }
  }

  /**
   * true when the step of the execution needs no more work: TaskComplete closed its history
   * activity instance, or no task of the execution other than reader copies is left
   */
  private boolean isStepFinished(DbSession dbSession, ExecutionImpl taskExecution) {
    String historyActivityInstanceDbid = taskExecution.getHistoryActivityInstanceDbid();
    if (historyActivityInstanceDbid != null) {
      HistoryActivityInstanceImpl historyActivityInstance =
          dbSession.get(HistoryActivityInstanceImpl.class, historyActivityInstanceDbid);
      if (historyActivityInstance != null && historyActivityInstance.getEndTime() != null) {
        return true;
      }
    }
    List<TaskImpl> openTasks = dbSession.findTaskListByExecution(taskExecution);
    if (openTasks != null) {
      for (TaskImpl openTask : openTasks) {
        if (openTask != null && openTask != this && !dbid.equals(openTask.getDbid())
            && !TYPE_TRANSMIT.equals(openTask.getType())) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Ends a task that was not worked on because the step moved on (the execution took the
   * transition with the given name): its open history record is closed as obsolete and the
   * task is removed. The execution is not signalled.
   */
  public void skip(String outcome) {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    HistoryTaskImpl historyTask = dbSession.get(HistoryTaskImpl.class, dbid);
    if (historyTask != null && historyTask.getEndTime() == null) {
      historyTask.setOutcome(outcome);
      historyTask.setEndTime(Clock.getTime());
      historyTask.setState(HistoryTask.STATE_OBSOLETE);
      historyTask.setTaskFinished(TaskConstants.TASK_FINISHED_YES);
      dbSession.update(historyTask);
      TodoInterceptorUtil.TodoInterForUpdate(historyTask);
    }
    this.state = HistoryTask.STATE_OBSOLETE;
    dbSession.delete(this);
  }

  /**
   * Removes the task without completing it: its open history record is closed with the given
   * state and the take state "delete", and the task is removed. The execution is not signalled.
   */
  public void delete(String state) {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    HistoryTaskImpl historyTask = dbSession.get(HistoryTaskImpl.class, dbid);
    if (historyTask != null && historyTask.getEndTime() == null) {
      historyTask.setEndTime(Clock.getTime());
      historyTask.setState(state);
      historyTask.setTaskFinished(TaskConstants.TASK_FINISHED_YES);
      historyTask.setTakeState(HistoryTask.STATE_TAKE_DELETE);
      dbSession.update(historyTask);
      TodoInterceptorUtil.TodoInterForUpdate(historyTask);
    }
    this.state = state;
    dbSession.delete(this);
  }

  /** true once the task was completed */
  public boolean isCompleted() {
    return HistoryTask.STATE_COMPLETED.equals(state);
  }

  // sub tasks /////////////////////////////////////////////////////////////////////////////////

  /** creates and saves a sub task of this task, in the same process instance */
  public TaskImpl createSubTask() {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    TaskImpl subTask = dbSession.createTask();
    subTask.setSuperTask(this);
    subTask.setProcessInstance(processInstance);
    subTask.setAppId(appId);
    if (subTasks == null) {
      subTasks = new HashSet<TaskImpl>();
    }
    subTasks.add(subTask);
    dbSession.save(subTask);
    return subTask;
  }

  /** creates and saves a sub task of this task that belongs to the given system (app id) */
  public TaskImpl createSubTask(String taskSysCode) {
    TaskImpl subTask = createSubTask();
    subTask.setAppId(taskSysCode);
    return subTask;
  }

  // participants //////////////////////////////////////////////////////////////////////////////

  /** adds a participant of the task in the given role (Participation.CANDIDATE, OWNER ...) */
  public ParticipationImpl addParticipation(String userId, String groupId, String type) {
    ParticipationImpl participation = new ParticipationImpl(userId, groupId, type);
    participation.setTask(this);
    if (participations == null) {
      participations = new HashSet<ParticipationImpl>();
    }
    participations.add(participation);
    return participation;
  }

  public void addCandidateUser(String userId) {
    addParticipation(userId, null, Participation.CANDIDATE);
  }

  public void addCandidateGroup(String groupId) {
    addParticipation(null, groupId, Participation.CANDIDATE);
  }

  // variables (kept on the task's execution) ///////////////////////////////////////////////////

  /** sets the variables on the task's execution */
  public void setVariables(Map<String, ?> variables) {
    ExecutionImpl taskExecution = getExecution();
    if (taskExecution == null) {
      throw new BpmException("task " + dbid + " has no execution to hold variables");
    }
    taskExecution.setVariables(variables);
  }

  /** names of the variables of the task's execution */
  public Set<String> getVariableKeys() {
    Set<String> keys = new HashSet<String>();
    ExecutionImpl taskExecution = getExecution();
    if (taskExecution != null) {
      Map<String, Object> variables = taskExecution.getVariables();
      if (variables != null) {
        keys.addAll(variables.keySet());
      }
    }
    return keys;
  }

  // associations //////////////////////////////////////////////////////////////////////////////

  public ExecutionImpl getExecution() {
    return execution;
  }

  /** binds the task to the execution, taking over its id, dbid and current activity name */
  public void setExecution(ExecutionImpl execution) {
    this.execution = execution;
    if (execution != null) {
      this.executionDbid = execution.getDbid();
      this.executionId = execution.getId();
      this.activityName = execution.getActivityName();
    } else {
      this.executionDbid = null;
      this.executionId = null;
    }
  }

  public ExecutionImpl getProcessInstance() {
    return processInstance;
  }

  public void setProcessInstance(ExecutionImpl processInstance) {
    this.processInstance = processInstance;
  }

  /** the super task; read from the database when only its dbid is known yet */
  public TaskImpl getSuperTask() {
    if (superTask == null && superTaskDbid != null) {
      DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
      if (dbSession != null) {
        superTask = dbSession.get(TaskImpl.class, superTaskDbid);
      }
    }
    return superTask;
  }

  public void setSuperTask(TaskImpl superTask) {
    this.superTask = superTask;
    this.superTaskDbid = (superTask != null) ? superTask.getDbid() : null;
  }

  public String getSuperTaskDbid() {
    return superTaskDbid;
  }

  public void setSuperTaskDbid(String superTaskDbid) {
    this.superTaskDbid = superTaskDbid;
    if (superTask != null && !superTask.getDbid().equals(superTaskDbid)) {
      this.superTask = null;
    }
  }

  public Set<TaskImpl> getSubTasks() {
    return subTasks;
  }

  public void setSubTasks(Set<TaskImpl> subTasks) {
    this.subTasks = subTasks;
  }

  public SwimlaneImpl getSwimlane() {
    return swimlane;
  }

  public void setSwimlane(SwimlaneImpl swimlane) {
    this.swimlane = swimlane;
  }

  /** the step definition, found again in the process definition after the task was loaded */
  public TaskDefinitionImpl getTaskDefinition() {
    if (taskDefinition == null && taskDefinitionName != null) {
      ExecutionImpl scope = (execution != null) ? execution : processInstance;
      if (scope != null) {
        ProcessDefinitionImpl processDefinition = scope.getProcessDefinition();
        if (processDefinition != null) {
          taskDefinition = processDefinition.getTaskDefinition(taskDefinitionName);
        }
      }
    }
    return taskDefinition;
  }

  public void setTaskDefinition(TaskDefinitionImpl taskDefinition) {
    this.taskDefinition = taskDefinition;
    this.taskDefinitionName = (taskDefinition != null) ? taskDefinition.getName() : null;
  }

  // properties ////////////////////////////////////////////////////////////////////////////////

  public String getId() {
    return dbid;
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getSuspendHistoryState() {
    return suspendHistoryState;
  }

  public void setSuspendHistoryState(String suspendHistoryState) {
    this.suspendHistoryState = suspendHistoryState;
  }

  public String getAssignee() {
    return assignee;
  }

  public void setAssignee(String assignee) {
    this.assignee = assignee;
  }

  public String getAssigneeDept() {
    return assigneeDept;
  }

  public void setAssigneeDept(String assigneeDept) {
    this.assigneeDept = assigneeDept;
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

  public Date getDuedate() {
    return duedate;
  }

  public void setDuedate(Date duedate) {
    this.duedate = duedate;
  }

  public Integer getProgress() {
    return progress;
  }

  public void setProgress(Integer progress) {
    this.progress = progress;
  }

  public boolean isSignalling() {
    return signalling;
  }

  public void setSignalling(boolean signalling) {
    this.signalling = signalling;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getTaskOrder() {
    return taskOrder;
  }

  public void setTaskOrder(String taskOrder) {
    this.taskOrder = taskOrder;
  }

  public String getTaskState() {
    return taskState;
  }

  public void setTaskState(String taskState) {
    this.taskState = taskState;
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

  public String getFormResourceName() {
    return formResourceName;
  }

  public void setFormResourceName(String formResourceName) {
    this.formResourceName = formResourceName;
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

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getWorkhandUser() {
    return workhandUser;
  }

  public void setWorkhandUser(String workhandUser) {
    this.workhandUser = workhandUser;
  }

  public String getActivityName() {
    return activityName;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public String getExecutionId() {
    return executionId;
  }

  public String getExecutionDbid() {
    return executionDbid;
  }

  public void setExecutionDbid(String executionDbid) {
    this.executionDbid = executionDbid;
  }
}
