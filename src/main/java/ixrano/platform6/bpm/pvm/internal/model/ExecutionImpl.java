package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.activity.ActivityBehaviour;
import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.api.activity.ExternalActivityBehaviour;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.HistoryTaskQuery;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Event;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.pvm.internal.client.ClientProcessInstance;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.ProcessInstanceCreate;
import ixrano.platform6.bpm.pvm.internal.history.events.ProcessInstanceEnd;
import ixrano.platform6.bpm.pvm.internal.history.events.ProcessInstanceForStartActive;
import ixrano.platform6.bpm.pvm.internal.history.events.VariableUpdate;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryAutomaticInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryVariableImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.model.op.AtomicOperation;
import ixrano.platform6.bpm.pvm.internal.model.op.MoveToChildActivity;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.session.MessageSession;
import ixrano.platform6.bpm.pvm.internal.session.RepositorySession;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.type.Variable;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.Session;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A path of execution through a process definition (a BPM_EXECUTION row). The root execution is the
 * process instance; a fork or group makes concurrent child executions, a local-scope activity a
 * scope child. An execution sits in one activity, moves along transitions through atomic
 * operations, fires the events of the elements it passes, waits for signals in wait states, holds
 * variables (persistent) and temporary variables (for the current command only) and writes the
 * history of the process instance.
 *
 * States: created, active-root, active-concurrent, inactive-concurrent-root, inactive-scope,
 * inactive-join, async, suspended, ended.
 */
@Entity
@Table(name = "BPM_EXECUTION")
public class ExecutionImpl extends ScopeInstanceImpl implements ClientProcessInstance, ActivityExecution, EventListenerExecution {

  private static final long serialVersionUID = 1L;

  public static final String STATE_CREATED = "created";
  public static final String STATE_ACTIVE_ROOT = "active-root";
  public static final String STATE_ACTIVE_CONCURRENT = "active-concurrent";
  public static final String STATE_INACTIVE_CONCURRENT_ROOT = "inactive-concurrent-root";
  public static final String STATE_INACTIVE_SCOPE = "inactive-scope";
  public static final String STATE_INACTIVE_JOIN = "inactive-join";
  public static final String STATE_ASYNC = "async";
  public static final String STATE_SUSPENDED = "suspended";
  public static final String STATE_ENDED = "ended";

  /** what an activity behaviour did with the execution */
  public enum Propagation {
    /** nothing yet: the execution proceeds on its own after the behaviour */
    UNSPECIFIED,
    /** the execution waits for a signal */
    WAIT,
    /** the behaviour moved the execution itself (take, end, jump, atomic operation) */
    EXPLICIT
  }

  @Column(name = "CLASS_", length = 255)
  protected String executionClass = "pvm";

  @Column(name = "ID_", length = 255)
  protected String id;

  @Column(name = "NAME_", length = 255)
  protected String name;

  /** business key */
  @Column(name = "KEY_", length = 255)
  protected String key;

  @Column(name = "STATE_", length = 255)
  protected String state;

  /** the state before a suspend, restored by resume */
  @Column(name = "SUSPHISTSTATE_", length = 255)
  protected String suspendHistoryState;

  @Column(name = "PRIORITY_")
  protected Integer priority;

  @Column(name = "PROCDEFID_", length = 255)
  protected String processDefinitionId;

  @Column(name = "ACTIVITYNAME_", length = 255)
  protected String activityName;

  @Column(name = "ACTIVITYALIAS_", length = 255)
  protected String activityAlias;

  /** dbid of the history activity instance of the current (or last) activity */
  @Column(name = "HISACTINST_", length = 255)
  protected String historyActivityInstanceDbid;

  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "PARENT_")
  protected ExecutionImpl parent;

  @OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
  protected List<ExecutionImpl> executions = new ArrayList<ExecutionImpl>();

  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "INSTANCE_")
  protected ExecutionImpl processInstance;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "SUPEREXEC_")
  protected ExecutionImpl superProcessExecution;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "SUBPROCINST_")
  protected ExecutionImpl subProcessInstance;

  @Transient
  protected ProcessDefinitionImpl processDefinition;

  @Transient
  protected ActivityImpl activity;

  @Transient
  protected TransitionImpl transition;

  @Transient
  protected Propagation propagation = Propagation.UNSPECIFIED;

  /** variables of the current command only (keys with the temp_ prefix), never stored */
  @Transient
  protected Map<String, Object> tempVariables;

  /** the swimlanes of this process instance read or created in the current command */
  @Transient
  protected Map<String, SwimlaneImpl> swimlanes;

  /** starter given when the process instance was created */
  @Transient
  protected String startUserId;

  /** transition to leave the start activity by, given when the process instance was created */
  @Transient
  protected String startTransitionName;

  /** the activity the process instance was started in */
  @Transient
  protected ActivityImpl startActivity;

  public ExecutionImpl() {
  }

  // process instance creation ///////////////////////////////////////////////

  /**
   * Makes this execution a new process instance of the definition, positioned in the start
   * activity, in state created. A super execution makes it its sub-process instance, stored at once.
   */
  public void initializeProcessInstance(ProcessDefinitionImpl processDefinition, ActivityImpl startActivity, String businessKey,
      ExecutionImpl superExecution, String transitionName, String assigneeId, String userId, String processInstanceName) {
    if (processDefinition.isSuspended()) {
      throw new BpmException("process definition " + processDefinition.getId() + " is suspended");
    }
    if (startActivity == null) {
      throw new BpmException("process definition " + processDefinition.getId() + " has no start activity");
    }
    this.dbid = UuidGenerator.getNextId();
    this.id = this.dbid;
    this.processDefinition = processDefinition;
    this.processDefinitionId = processDefinition.getId();
    this.processInstance = this;
    this.state = STATE_CREATED;
    this.key = isEmpty(businessKey) ? null : businessKey;
    this.name = isEmpty(processInstanceName) ? null : processInstanceName;
    this.startUserId = !isEmpty(userId) ? userId : (isEmpty(assigneeId) ? null : assigneeId);
    this.startTransitionName = isEmpty(transitionName) ? null : transitionName;
    this.startActivity = startActivity;
    setActivity(startActivity);
    if (superExecution != null) {
      this.superProcessExecution = superExecution;
      superExecution.setSubProcessInstance(this);
      // the stored super execution now refers to this instance, which must be stored too before
      // the session is flushed (a query before start() flushes it)
      DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
      if (dbSession != null) {
        dbSession.save(this);
      }
    }
  }

  /**
   * Starts the created process instance: stores it, records its history, fires the start event of
   * the process and executes the start activity (which is left by the transition given at
   * creation, if any).
   */
  @Override
  public void start() {
    if (!STATE_CREATED.equals(state)) {
      throw new BpmException("process instance " + id + " is already started (state " + state + ")");
    }
    state = STATE_ACTIVE_ROOT;
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
    if (dbSession != null) {
      dbSession.save(this);
    }
    HistoryEvent.fire(new ProcessInstanceCreate(stringVariable(BpmVariableKey.STARTFORM_ID, BpmVariableKey.FORMID), startUserId, null,
        name, stringVariable(BpmVariableKey.STARTFORM_CODE, null)), this);
    ProcessDefinitionImpl definition = getProcessDefinition();
    fire(Event.START, definition);
    ActivityImpl first = getActivity();
    if (startTransitionName != null && first.findOutgoingTransition(startTransitionName) == null) {
      throw new BpmException("activity '" + first.getName() + "' has no transition '" + startTransitionName + "'");
    }
    performAtomicOperation(new MoveToChildActivity(first));
  }

  private String stringVariable(String key, String alternativeKey) {
    Object value = getVariable(key);
    if ((value == null || "".equals(value.toString())) && alternativeKey != null) {
      value = getVariable(alternativeKey);
    }
    return value == null || "".equals(value.toString()) ? null : value.toString();
  }

  // child executions ////////////////////////////////////////////////////////

  public ExecutionImpl createExecution() {
    return createExecution(null);
  }

  /**
   * Creates a child execution with the given name, in the same activity and history position as
   * this one, in state created (the caller sets the state it needs).
   */
  public ExecutionImpl createExecution(String name) {
    ExecutionImpl child = new ExecutionImpl();
    child.dbid = UuidGenerator.getNextId();
    child.id = child.dbid;
    child.name = name;
    child.state = STATE_CREATED;
    child.parent = this;
    child.processInstance = getProcessInstance();
    child.processDefinition = getProcessDefinition();
    child.processDefinitionId = processDefinitionId;
    child.priority = priority;
    child.historyActivityInstanceDbid = historyActivityInstanceDbid;
    child.activity = activity;
    child.activityName = activityName;
    child.activityAlias = activityAlias;
    executions.add(child);
    return child;
  }

  /** removes an ended child execution (its row is deleted with it) */
  public void removeExecution(ExecutionImpl child) {
    if (executions != null) {
      executions.remove(child);
    }
  }

  @JsonIgnore
  public Collection<ExecutionImpl> getExecutions() {
    return executions;
  }

  public boolean hasExecutions() {
    return executions != null && !executions.isEmpty();
  }

  /**
   * The execution below this one with the given name, at any depth; when none has that name, the
   * first one positioned in the activity of that name.
   */
  public ExecutionImpl getExecution(String name) {
    if (name == null) {
      return null;
    }
    ExecutionImpl byName = findExecution(name, true);
    return byName != null ? byName : findExecution(name, false);
  }

  private ExecutionImpl findExecution(String name, boolean byName) {
    for (ExecutionImpl child : new ArrayList<ExecutionImpl>(executions)) {
      if (name.equals(byName ? child.getName() : child.getActivityName())) {
        return child;
      }
      ExecutionImpl nested = child.findExecution(name, byName);
      if (nested != null) {
        return nested;
      }
    }
    return null;
  }

  /**
   * The execution whose state describes the whole path: the process instance.
   */
  @JsonIgnore
  public ExecutionImpl getExecution() {
    return getProcessInstance();
  }

  // scopes //////////////////////////////////////////////////////////////////

  /**
   * Enters the activity: a local-scope activity gets a child execution of its own, which carries on;
   * the start event of the activity is fired (and entering the first task is recorded). Returns
   * the execution that carries on.
   */
  public ExecutionImpl startActivity(ActivityImpl activity) {
    ExecutionImpl propagatingExecution = this;
    if (activity.isLocalScope()) {
      propagatingExecution = createScope(activity);
    }
    propagatingExecution.fire(Event.START, activity);
    if ("task".equals(activity.getType())) {
      propagatingExecution.historyFirstTaskEntered();
    }
    return propagatingExecution;
  }

  /**
   * When the execution enters the first task after the start activity (again, e.g. after a
   * reject), the business state of the process instance's history goes back to start.
   */
  private void historyFirstTaskEntered() {
    ProcessDefinitionImpl definition = getProcessDefinition();
    ActivityImpl start = definition != null ? definition.getStartActivity() : null;
    if (start == null || start.getDefaultOutgoingTransition() == null || start.getDefaultOutgoingTransition().getTo() == null
        || EnvironmentImpl.getFromCurrent(DbSession.class, false) == null) {
      return;
    }
    HistoryEvent.fire(new ProcessInstanceForStartActive(), this);
  }

  /** a child execution for the time this execution is in the local-scope activity */
  protected ExecutionImpl createScope(ActivityImpl scope) {
    ExecutionImpl child = createExecution(scope.getName());
    child.setActivity(scope);
    child.setState(STATE_ACTIVE_ROOT);
    child.transition = transition;
    this.state = STATE_INACTIVE_SCOPE;
    return child;
  }

  /**
   * Leaves the local-scope activity: the scope child ends and its parent carries on with the
   * transition being taken. Returns the execution that carries on.
   */
  public ExecutionImpl destroyScope(ActivityImpl scope) {
    ExecutionImpl parentExecution = getParent();
    if (parentExecution == null || !STATE_INACTIVE_SCOPE.equals(parentExecution.getState())) {
      return this;
    }
    TransitionImpl leavingTransition = transition;
    end();
    ExecutionImpl grandParent = parentExecution.getParent();
    if (grandParent != null && STATE_INACTIVE_CONCURRENT_ROOT.equals(grandParent.getState())) {
      parentExecution.setState(STATE_ACTIVE_CONCURRENT);
    } else {
      parentExecution.setState(STATE_ACTIVE_ROOT);
    }
    parentExecution.setActivity(scope);
    parentExecution.setTransition(leavingTransition);
    parentExecution.setHistoryActivityInstanceDbid(historyActivityInstanceDbid);
    return parentExecution;
  }

  // moving //////////////////////////////////////////////////////////////////

  /**
   * Performs the operation on this execution now, or sends it as a message when it is
   * asynchronous; either way the execution's move is explicit.
   */
  public void performAtomicOperation(AtomicOperation operation) {
    propagation = Propagation.EXPLICIT;
    if (operation.isAsync(this)) {
      sendAsyncMessage(operation);
    } else {
      operation.perform(this);
    }
  }

  /** performs the operation now, also when it would be asynchronous (used by its message) */
  public void performAtomicOperationSync(AtomicOperation operation) {
    propagation = Propagation.EXPLICIT;
    operation.perform(this);
  }

  private void sendAsyncMessage(AtomicOperation operation) {
    MessageImpl message = operation.createAsyncMessage(this);
    MessageSession messageSession = EnvironmentImpl.getFromCurrent(MessageSession.class, false);
    if (messageSession == null) {
      operation.perform(this);
      return;
    }
    setState(STATE_ASYNC);
    messageSession.send(message);
  }

  /** takes the transition: leaves the current activity, fires take and enters the destination */
  public void take(Transition transition) {
    checkActive();
    propagation = Propagation.EXPLICIT;
    setTransition((TransitionImpl) transition);
    ActivityImpl current = getActivity();
    if (current == null) {
      current = this.transition.getSource();
      setActivity(current);
    }
    fire(Event.END, current, AtomicOperation.TRANSITION_END_ACTIVITY);
  }

  @Override
  public void take(String transitionName) {
    ActivityImpl current = getActivity();
    TransitionImpl found = current != null ? current.findOutgoingTransition(transitionName) : null;
    if (found == null) {
      throw new BpmException("there is no transition '" + transitionName + "' in " + current);
    }
    take(found);
  }

  @Override
  public void takeDefaultTransition() {
    ActivityImpl current = getActivity();
    TransitionImpl defaultTransition = current != null ? current.getDefaultOutgoingTransition() : null;
    if (defaultTransition == null) {
      throw new BpmException("there is no default transition in " + current);
    }
    take(defaultTransition);
  }

  /**
   * Continues after a behaviour that neither waited nor moved the execution: by the transition
   * named when the process instance was created (start activity only), else by the default
   * transition; ends the execution when the activity has no way out.
   */
  public void proceed() {
    ActivityImpl current = getActivity();
    if (current == null) {
      return;
    }
    if (startTransitionName != null && current == startActivity) {
      TransitionImpl startTransition = current.findOutgoingTransition(startTransitionName);
      startTransitionName = null;
      if (startTransition != null) {
        take(startTransition);
        return;
      }
    }
    TransitionImpl defaultTransition = current.getDefaultOutgoingTransition();
    if (defaultTransition != null) {
      take(defaultTransition);
    } else {
      end();
    }
  }

  /** executes the activity of that name (nested in the current one, or anywhere in the process) */
  @Override
  public void execute(String activityName) {
    checkActive();
    ActivityImpl current = getActivity();
    ActivityImpl target = current != null ? current.findActivity(activityName) : null;
    if (target == null) {
      target = getProcessDefinition().findActivity(activityName);
    }
    if (target == null) {
      throw new BpmException("activity '" + activityName + "' does not exist in " + getProcessDefinition());
    }
    performAtomicOperation(new MoveToChildActivity(target));
  }

  @Override
  public void waitForSignal() {
    propagation = Propagation.WAIT;
  }

  /**
   * Moves the execution to the named activity without a transition of the process: the current
   * history activity instance is closed with the given transition (operation) name, child
   * executions are ended, the open tasks are removed (their history records closed with that
   * name), and the destination is entered and executed.
   */
  @Override
  public void jump(String destinationActivityName, String destinationTransitionName, Map<String, ? extends Object> variables) {
    if (isEnded()) {
      throw new BpmException("execution " + id + " is ended");
    }
    if (STATE_SUSPENDED.equals(state)) {
      throw new BpmException("execution " + id + " is suspended");
    }
    if (variables != null) {
      setVariables(variables);
    }
    ActivityImpl destination = getProcessDefinition().findActivity(destinationActivityName);
    if (destination == null) {
      throw new BpmException("activity '" + destinationActivityName + "' does not exist in " + getProcessDefinition());
    }
    historyActivityEnd(destinationTransitionName);
    for (ExecutionImpl child : new ArrayList<ExecutionImpl>(executions)) {
      child.historyActivityEnd(destinationTransitionName);
      child.end(destinationTransitionName != null ? destinationTransitionName : STATE_ENDED);
    }
    deleteOpenTasks(destinationTransitionName);
    ExecutionImpl parentExecution = getParent();
    if (parentExecution != null && STATE_INACTIVE_CONCURRENT_ROOT.equals(parentExecution.getState())) {
      state = STATE_ACTIVE_CONCURRENT;
    } else {
      state = STATE_ACTIVE_ROOT;
    }
    TransitionImpl jumpTransition = new TransitionImpl();
    jumpTransition.setName(destinationTransitionName);
    jumpTransition.setProcessDefinition(getProcessDefinition());
    jumpTransition.source = getActivity();
    jumpTransition.destination = destination;
    jumpTransition.to = destination.getName();
    setTransition(jumpTransition);
    performAtomicOperation(AtomicOperation.TRANSITION_START_ACTIVITY);
  }

  // signals /////////////////////////////////////////////////////////////////

  @Override
  public void signal() {
    signal(null, (Map<String, ?>) null);
  }

  @Override
  public void signal(String signalName) {
    signal(signalName, (Map<String, ?>) null);
  }

  @Override
  public void signal(Map<String, ? extends Object> parameters) {
    signal(null, parameters);
  }

  /**
   * Hands the signal to the behaviour of the current wait state; an activity that is no wait state
   * is left by the transition of that name (or the default one).
   */
  @Override
  public void signal(String signalName, Map<String, ? extends Object> parameters) {
    checkActive();
    ActivityImpl current = getActivity();
    if (current == null) {
      throw new BpmException("execution " + id + " is not in an activity and cannot be signalled");
    }
    ActivityBehaviour behaviour = current.getActivityBehaviour();
    propagation = Propagation.UNSPECIFIED;
    if (behaviour instanceof ExternalActivityBehaviour) {
      try {
        ((ExternalActivityBehaviour) behaviour).signal(this, signalName, parameters);
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {
        throw new BpmException("couldn't signal " + current + ": " + e.getMessage(), e);
      }
    } else {
      if (parameters != null) {
        setVariables(parameters);
      }
      if (signalName != null && current.findOutgoingTransition(signalName) != null) {
        take(signalName);
      } else {
        takeDefaultTransition();
      }
    }
  }

  @Override
  public void signal(Execution superExecution) {
    signal(null, null, superExecution);
  }

  @Override
  public void signal(String signalName, Execution superExecution) {
    signal(signalName, null, superExecution);
  }

  @Override
  public void signal(Map<String, ? extends Object> parameters, Execution superExecution) {
    signal(null, parameters, superExecution);
  }

  /**
   * Signals this execution; when that ends its process instance, the given super execution (the
   * one waiting for this process) is signalled in turn.
   */
  @Override
  public void signal(String signalName, Map<String, ? extends Object> parameters, Execution superExecution) {
    signal(signalName, parameters);
    if (superExecution != null && getProcessInstance().isEnded()) {
      ExecutionImpl waiting = (ExecutionImpl) superExecution;
      if (!waiting.isEnded()) {
        waiting.signal(signalName, parameters);
      }
    }
  }

  // events //////////////////////////////////////////////////////////////////

  /** notifies the listeners of the element's event of that name, if the element has one */
  public void fire(String eventName, ObservableElementImpl eventSource) {
    fire(eventName, eventSource, null);
  }

  /**
   * Notifies the listeners of the element's event of that name and then performs the continuation,
   * if any.
   */
  public void fire(String eventName, ObservableElementImpl eventSource, AtomicOperation continuation) {
    EventImpl event = eventSource != null ? eventSource.getEvent(eventName) : null;
    if (event != null) {
      for (EventListener listener : event.getListeners()) {
        try {
          listener.notify(this);
        } catch (RuntimeException e) {
          throw e;
        } catch (Exception e) {
          throw new BpmException("couldn't notify listener of event '" + eventName + "' on " + eventSource + ": " + e.getMessage(), e);
        }
      }
    }
    if (continuation != null) {
      performAtomicOperation(continuation);
    }
  }

  // ending //////////////////////////////////////////////////////////////////

  @Override
  public void end() {
    end(STATE_ENDED);
  }

  /**
   * Ends this execution with the given end state: its child executions and sub-process instance
   * end too, its open history activity instance is closed with the end state, its open tasks are
   * removed (their history records closed with the end state), and it leaves its parent. Ending the process instance
   * records the end in the history, fires the end event of the process and removes the instance.
   */
  @Override
  public void end(String state) {
    if (isEnded()) {
      return;
    }
    String endState = isEmpty(state) ? STATE_ENDED : state;
    for (ExecutionImpl child : new ArrayList<ExecutionImpl>(executions)) {
      child.end(endState);
    }
    ExecutionImpl subProcess = getSubProcessInstance();
    if (subProcess != null) {
      subProcess.setSuperProcessExecution(null);
      subProcess.end(endState);
      subProcessInstance = null;
    }
    if (isPersistent()) {
      historyActivityEnd(endState);
    }
    deleteOpenTasks(endState);
    this.state = endState;
    this.propagation = Propagation.EXPLICIT;

    ExecutionImpl parentExecution = getParent();
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
    if (parentExecution != null) {
      parentExecution.removeExecution(this);
    } else {
      HistoryEvent.fire(new ProcessInstanceEnd(), this);
      // an ended instance is in no activity (queries for running executions no longer find it)
      setActivity(null);
      fire(Event.END, getProcessDefinition());
      ExecutionImpl superExecution = getSuperProcessExecution();
      if (superExecution != null) {
        superExecution.setSubProcessInstance(null);
        superProcessExecution = null;
      }
      deleteSwimlanes();
      if (dbSession != null) {
        dbSession.delete(this);
      }
    }
  }

  /** ends the given execution (this one or another of the process instance) */
  public void end(ExecutionImpl execution) {
    execution.end();
  }

  /** true once the execution has an end state */
  public boolean isEnded() {
    return state != null && !STATE_CREATED.equals(state) && !STATE_ACTIVE_ROOT.equals(state)
        && !STATE_ACTIVE_CONCURRENT.equals(state) && !STATE_INACTIVE_CONCURRENT_ROOT.equals(state)
        && !STATE_INACTIVE_SCOPE.equals(state) && !STATE_INACTIVE_JOIN.equals(state)
        && !STATE_ASYNC.equals(state) && !STATE_SUSPENDED.equals(state);
  }

  /**
   * Removes the runtime tasks of this execution that are not completed. A history record still
   * open (the operation that moved or ended the execution did not close it) is closed with the
   * given outcome, so that the task leaves its assignee's todo list.
   */
  private void deleteOpenTasks(String outcome) {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
    if (dbSession == null || !isPersistent()) {
      return;
    }
    List<TaskImpl> tasks = dbSession.findTaskListByExecution(this);
    if (tasks == null) {
      return;
    }
    for (TaskImpl task : tasks) {
      if (task != null && !task.isCompleted()) {
        HistoryTaskImpl historyTask = dbSession.get(HistoryTaskImpl.class, task.getDbid());
        if (historyTask != null && historyTask.getEndTime() == null) {
          historyTask.setOutcome(outcome);
          historyTask.setEndTime(Clock.getTime());
          historyTask.setState(HistoryTask.STATE_COMPLETED);
          historyTask.setTaskFinished("1");
          historyTask.setTakeState("done");
          dbSession.update(historyTask);
          TodoInterceptorUtil.TodoInterForUpdate(historyTask);
        }
        dbSession.delete(task);
      }
    }
  }

  /** removes the swimlanes of this process instance */
  private void deleteSwimlanes() {
    Session session = EnvironmentImpl.getFromCurrent(Session.class, false);
    if (session == null || !isPersistent()) {
      return;
    }
    List<?> found = session.createQuery("select s from " + SwimlaneImpl.class.getName() + " s where s.execution = :execution")
        .setParameter("execution", this).list();
    for (Object swimlane : found) {
      session.delete(swimlane);
    }
    if (swimlanes != null) {
      swimlanes.clear();
    }
  }

  private boolean isPersistent() {
    return !STATE_CREATED.equals(getProcessInstance().getState());
  }

  // suspend and resume //////////////////////////////////////////////////////

  /** suspends this execution, its children and its sub-process instance */
  @Override
  public void suspend() {
    if (isEnded()) {
      throw new BpmException("execution " + id + " is ended");
    }
    if (STATE_SUSPENDED.equals(state)) {
      return;
    }
    suspendHistoryState = state;
    state = STATE_SUSPENDED;
    for (ExecutionImpl child : executions) {
      child.suspend();
    }
    ExecutionImpl subProcess = getSubProcessInstance();
    if (subProcess != null && !subProcess.isEnded()) {
      subProcess.suspend();
    }
  }

  /** gives this execution, its children and its sub-process instance their state before suspend */
  @Override
  public void resume() {
    if (!STATE_SUSPENDED.equals(state)) {
      return;
    }
    state = suspendHistoryState != null ? suspendHistoryState : (getParent() == null ? STATE_ACTIVE_ROOT : STATE_ACTIVE_CONCURRENT);
    suspendHistoryState = null;
    for (ExecutionImpl child : executions) {
      child.resume();
    }
    ExecutionImpl subProcess = getSubProcessInstance();
    if (subProcess != null) {
      subProcess.resume();
    }
  }

  private void checkActive() {
    if (STATE_SUSPENDED.equals(state)) {
      throw new BpmException("execution " + id + " is suspended");
    }
    if (isEnded()) {
      throw new BpmException("execution " + id + " is ended");
    }
  }

  // history /////////////////////////////////////////////////////////////////

  /** closes the history activity instance of the current activity */
  public void historyActivityEnd() {
    historyActivityEnd(null);
  }

  /** closes the history activity instance of the current activity with the transition name */
  public void historyActivityEnd(String transitionName) {
    if (historyActivityInstanceDbid == null) {
      return;
    }
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
    if (dbSession == null) {
      return;
    }
    HistoryActivityInstanceImpl historyActivityInstance = dbSession.get(HistoryActivityInstanceImpl.class, historyActivityInstanceDbid);
    if (historyActivityInstance != null && historyActivityInstance.getEndTime() == null) {
      historyActivityInstance.setEndTime(Clock.getTime());
      historyActivityInstance.setTransitionName(transitionName);
      dbSession.update(historyActivityInstance);
    }
  }

  /** records the current activity as an automatic activity (started and ended now) */
  public void historyAutomatic() {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
    if (dbSession == null) {
      return;
    }
    HistoryProcessInstanceImpl historyProcessInstance = dbSession.get(HistoryProcessInstanceImpl.class, getProcessInstance().getDbid());
    HistoryAutomaticInstanceImpl historyAutomaticInstance = new HistoryAutomaticInstanceImpl(historyProcessInstance, this);
    dbSession.save(historyAutomaticInstance);
    historyActivityInstanceDbid = historyAutomaticInstance.getDbid();
  }

  /**
   * The unfinished history tasks of the execution in its current history activity instance (all
   * of the execution's unfinished history tasks when it has none).
   */
  public List<HistoryTask> getTask(ExecutionImpl execution) {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    HistoryTaskQuery query = dbSession.createHistoryTaskQuery().executionId(execution.getId()).taskFinished("0");
    if (execution.getHistoryActivityInstanceDbid() != null) {
      query.historyActivityInstanceDbid(execution.getHistoryActivityInstanceDbid());
    }
    return query.list();
  }

  @Override
  protected void createHistoryVariable(Variable variable) {
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
    if (dbSession != null) {
      HistoryProcessInstanceImpl historyProcessInstance = dbSession.get(HistoryProcessInstanceImpl.class, getProcessInstance().getDbid());
      dbSession.save(new HistoryVariableImpl(historyProcessInstance, variable));
    }
  }

  @Override
  protected void fireVariableUpdate(Variable variable) {
    HistoryEvent.fire(new VariableUpdate(variable), this);
  }

  // tasks and swimlanes /////////////////////////////////////////////////////

  /** the task definition of the current activity, null when it is no task */
  @JsonIgnore
  public TaskDefinitionImpl getTaskDefinition() {
    ProcessDefinitionImpl definition = getProcessDefinition();
    return definition != null ? definition.getTaskDefinition(getActivityName()) : null;
  }

  /**
   * The swimlane of this process instance for the definition: the one already there, else a new
   * one whose performer is the assignee of the task just created for it in this execution.
   */
  public SwimlaneImpl getInitializedSwimlane(SwimlaneDefinitionImpl swimlaneDefinition) {
    ExecutionImpl instance = getProcessInstance();
    if (instance != this) {
      return instance.getInitializedSwimlane(swimlaneDefinition);
    }
    String swimlaneName = swimlaneDefinition.getName();
    if (swimlanes == null) {
      swimlanes = new HashMap<String, SwimlaneImpl>();
    }
    SwimlaneImpl swimlane = swimlanes.get(swimlaneName);
    if (swimlane != null) {
      return swimlane;
    }
    Session session = EnvironmentImpl.getFromCurrent(Session.class, false);
    if (session != null) {
      List<?> found = session.createQuery("select s from " + SwimlaneImpl.class.getName() + " s where s.execution = :execution and s.name = :name")
          .setParameter("execution", this).setParameter("name", swimlaneName).list();
      if (!found.isEmpty()) {
        swimlane = (SwimlaneImpl) found.get(0);
      }
    }
    if (swimlane == null) {
      swimlane = new SwimlaneImpl(swimlaneName, this);
      DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class, false);
      if (dbSession != null) {
        String assignee = null;
        List<TaskImpl> tasks = dbSession.findTaskListByExecution(this);
        if (tasks != null && !tasks.isEmpty()) {
          assignee = tasks.get(tasks.size() - 1).getAssignee();
        }
        swimlane.setAssignee(assignee);
        dbSession.save(swimlane);
      }
    }
    swimlanes.put(swimlaneName, swimlane);
    return swimlane;
  }

  /**
   * Completes the assignment of a new task of the current activity: fires the assign event of the
   * activity once the task has a performer.
   */
  public void initializeAssignments(TaskDefinitionImpl taskDefinition, TaskImpl task) {
    if (task.getAssignee() != null && !"".equals(task.getAssignee())) {
      ActivityImpl current = getActivity();
      if (current != null) {
        fire(Event.ASSIGN, current);
      }
    }
  }

  // temporary variables /////////////////////////////////////////////////////

  /** a variable of the current command only; it is looked up here and in the enclosing executions */
  public Object getTempVariable(String key) {
    ExecutionImpl execution = this;
    while (execution != null) {
      if (execution.tempVariables != null && execution.tempVariables.containsKey(key)) {
        return execution.tempVariables.get(key);
      }
      execution = execution.getParent();
    }
    return null;
  }

  /**
   * With asyFlag, a variable not found in this execution or its enclosing ones is also looked up in
   * the other executions of the process instance (set on the branch that left an asynchronous group).
   */
  public Object getTempVariable(String key, boolean asyFlag) {
    Object value = getTempVariable(key);
    if (value != null || !asyFlag) {
      return value;
    }
    return getProcessInstance().findTempVariableBelow(key);
  }

  private Object findTempVariableBelow(String key) {
    if (tempVariables != null && tempVariables.get(key) != null) {
      return tempVariables.get(key);
    }
    for (ExecutionImpl child : executions) {
      Object value = child.findTempVariableBelow(key);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  public void setTempVariable(String key, Object value) {
    if (tempVariables == null) {
      tempVariables = new HashMap<String, Object>();
    }
    tempVariables.put(key, value);
  }

  @JsonIgnore
  public Map<String, Object> getTempVariables() {
    Map<String, Object> values = new HashMap<String, Object>();
    ExecutionImpl execution = this;
    while (execution != null) {
      if (execution.tempVariables != null) {
        for (Map.Entry<String, Object> entry : execution.tempVariables.entrySet()) {
          if (!values.containsKey(entry.getKey())) {
            values.put(entry.getKey(), entry.getValue());
          }
        }
      }
      execution = execution.getParent();
    }
    return values;
  }

  private static boolean isTempKey(String key) {
    return key != null && key.startsWith(BpmVariableKey.TEMP_VARIABLES_PREFIX);
  }

  // variables: keys with the temp_ prefix are temporary ////////////////////

  @Override
  public Object getVariable(String key) {
    if (isTempKey(key)) {
      return getTempVariable(key);
    }
    return super.getVariable(key);
  }

  @Override
  public void setVariable(String key, Object value) {
    if (isTempKey(key)) {
      setTempVariable(key, value);
      return;
    }
    super.setVariable(key, value);
  }

  @Override
  public boolean removeVariable(String key) {
    if (isTempKey(key)) {
      ExecutionImpl execution = this;
      while (execution != null) {
        if (execution.tempVariables != null && execution.tempVariables.containsKey(key)) {
          execution.tempVariables.remove(key);
          return true;
        }
        execution = execution.getParent();
      }
      return false;
    }
    return super.removeVariable(key);
  }

  @Override
  public boolean hasVariable(String key) {
    if (isTempKey(key)) {
      return getTempVariable(key) != null;
    }
    return super.hasVariable(key);
  }

  @Override
  public Variable createVariable(String key, Object value, String typeName, boolean historyEnabled) {
    if (isTempKey(key)) {
      throw new BpmException("variable '" + key + "' is temporary and cannot be stored");
    }
    return super.createVariable(key, value, typeName, historyEnabled);
  }

  @Override
  protected ScopeInstanceImpl getParentVariableScope() {
    return getParent();
  }

  @Override
  protected void initializeVariable(Variable variable) {
    variable.setExecution(this);
    variable.setProcessInstanceId(getProcessInstanceId());
    variable.setHistoryActivityInstanceDbid(historyActivityInstanceDbid);
  }

  // activity and definition /////////////////////////////////////////////////

  /** the current activity; read from the process definition by name after loading */
  @JsonIgnore
  public ActivityImpl getActivity() {
    if (activity == null && activityName != null) {
      ProcessDefinitionImpl definition = getProcessDefinition();
      if (definition != null) {
        activity = definition.findActivity(activityName);
      }
    }
    return activity;
  }

  /** positions the execution in the activity (an ActivityImpl; null for none) */
  public void setActivity(Activity newActivity) {
    ActivityImpl activity = (ActivityImpl) newActivity;
    this.activity = activity;
    if (activity != null) {
      this.activityName = activity.getName();
      this.activityAlias = activity.getAlias();
    } else {
      this.activityName = null;
      this.activityAlias = null;
    }
  }

  /** the process definition; read from the repository by id after loading */
  @JsonIgnore
  public ProcessDefinitionImpl getProcessDefinition() {
    if (processDefinition == null && processDefinitionId != null) {
      ProcessDefinition found = null;
      RepositorySession repositorySession = EnvironmentImpl.getFromCurrent(RepositorySession.class, false);
      if (repositorySession != null) {
        found = repositorySession.findProcessDefinitionById(processDefinitionId);
      }
      if (found == null) {
        RepositoryService repositoryService = EnvironmentImpl.getFromCurrent(RepositoryService.class, false);
        if (repositoryService == null) {
          repositoryService = SpringHelper.getBean(ProcessEngine.class).getRepositoryService();
        }
        found = repositoryService.findProcessDefinitionFromCache(processDefinitionId);
      }
      processDefinition = (ProcessDefinitionImpl) found;
    }
    return processDefinition;
  }

  public void setProcessDefinition(ProcessDefinitionImpl processDefinition) {
    this.processDefinition = processDefinition;
    this.processDefinitionId = processDefinition != null ? processDefinition.getId() : null;
    this.activity = null;
  }

  @Override
  public String getProcessDefinitionId() {
    return processDefinitionId;
  }

  /** moves the execution to another process definition (version); the activity is read anew */
  public void setProcessDefinitionId(String processDefinitionId) {
    this.processDefinitionId = processDefinitionId;
    this.processDefinition = null;
    this.activity = null;
  }

  @JsonIgnore
  public TransitionImpl getTransition() {
    return transition;
  }

  public void setTransition(TransitionImpl transition) {
    this.transition = transition;
  }

  @JsonIgnore
  public Propagation getPropagation() {
    return propagation;
  }

  public void setPropagation(Propagation propagation) {
    this.propagation = propagation;
  }

  // getters and setters /////////////////////////////////////////////////////

  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  @Override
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

  public int getPriority() {
    return priority != null ? priority.intValue() : 0;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  /** sets the priority from its text; an empty text clears it */
  @Override
  public void setPriority(String priority) {
    if (isEmpty(priority)) {
      this.priority = null;
      return;
    }
    try {
      this.priority = Integer.valueOf(priority.trim());
    } catch (NumberFormatException e) {
      throw new BpmException("priority '" + priority + "' is not a number");
    }
  }

  @Override
  public String getActivityName() {
    return activityName;
  }

  @Override
  public String getActivityAlias() {
    return activityAlias;
  }

  public String getHistoryActivityInstanceDbid() {
    return historyActivityInstanceDbid;
  }

  public void setHistoryActivityInstanceDbid(String historyActivityInstanceDbid) {
    this.historyActivityInstanceDbid = historyActivityInstanceDbid;
  }

  @JsonIgnore
  @Override
  public ExecutionImpl getParent() {
    return parent;
  }

  public void setParent(ExecutionImpl parent) {
    this.parent = parent;
  }

  /** the process instance (root execution); this execution when it is the root */
  @JsonIgnore
  @Override
  public ExecutionImpl getProcessInstance() {
    return processInstance != null ? processInstance : this;
  }

  public void setProcessInstance(ExecutionImpl processInstance) {
    this.processInstance = processInstance;
  }

  @Override
  public String getProcessInstanceId() {
    return getProcessInstance().getId();
  }

  @JsonIgnore
  public ExecutionImpl getSuperProcessExecution() {
    return superProcessExecution;
  }

  public void setSuperProcessExecution(ExecutionImpl superProcessExecution) {
    this.superProcessExecution = superProcessExecution;
  }

  @JsonIgnore
  public ExecutionImpl getSubProcessInstance() {
    return subProcessInstance;
  }

  public void setSubProcessInstance(ExecutionImpl subProcessInstance) {
    this.subProcessInstance = subProcessInstance;
  }

  private static boolean isEmpty(String text) {
    return text == null || "".equals(text);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ExecutionImpl)) {
      return false;
    }
    String otherDbid = ((ExecutionImpl) other).getDbid();
    return dbid != null && dbid.equals(otherDbid);
  }

  @Override
  public int hashCode() {
    return dbid != null ? dbid.hashCode() : System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return (parent == null ? "processInstance" : "execution") + "[" + id + "]";
  }
}
