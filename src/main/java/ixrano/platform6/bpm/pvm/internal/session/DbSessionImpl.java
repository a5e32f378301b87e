/*
 * Hibernate-backed data access for a workflow engine: it saves, updates, loads and deletes
 * entities, and answers the engine's lookups for executions, process instances, tasks, jobs,
 * tracks and history. Every operation goes through getSession, which returns the explicitly set
 * session or else the current session of a SessionFactory bean fetched once from Spring. Queries
 * are built through the hql and sql helpers, and sql forces a flush in AUTO mode so native
 * statements see pending changes. Deleting a process instance removes jobs, tasks, swimlanes,
 * variables and then executions, children first, before any native deletes of its history rows
 * run.
 */
package ixrano.platform6.bpm.pvm.internal.session;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.history.HistoryTrack;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.ext.domain.BpmSelectPerson;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.pvm.internal.client.ClientExecution;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.job.JobImpl;
import ixrano.platform6.bpm.pvm.internal.job.StartProcessTimer;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.moudle.ProcessDefImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.query.DeploymentQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.ExecutionQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityPrevQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryProcessInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryTaskQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.JobQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.ProcessDefQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.ProcessInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.TaskQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.TrackQueryImpl;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.type.Variable;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.FlushMode;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;

/**
 * The DbSession over Hibernate: entity access and the engine's lookups as HQL (or, where the code
 * works on columns, native SQL) with bound parameters. It works on the given Hibernate session or,
 * without one, on the current session of the Spring {@code sessionFactory} (the one of the
 * transaction the command runs in).
 */
public class DbSessionImpl implements DbSession {

  /**
   * Compared with ExecutionImpl.getState() in the suspend, resume and lookup checks, and bound as
   * a parameter in the job acquisition query.
   */
  private static final String STATE_SUSPENDED = "suspended";

  /**
   * When null, getSession falls back to the Spring-managed current session on every call.
   */
  protected Session session;
  /**
   * Filled on the first getSession call that has no explicit session, then reused; only that path
   * reads it.
   */
  protected SessionFactory sessionFactory;

  public DbSessionImpl() {
  }

  /**
   * Binds this instance to one session; every later operation uses it instead of the transaction's
   * current session.
   */
  public DbSessionImpl(Session session) {
    this.session = session;
  }

  /**
   * An explicit session always wins. Without one, the factory is looked up once and
   * getCurrentSession is asked again on each call, so the session follows whatever transaction
   * context is active at that moment.
   */
  public Session getSession() {
    if (session == null) {
      if (sessionFactory == null) {
        sessionFactory = SpringHelper.getBean(SessionFactory.class);
      }
      return sessionFactory.getCurrentSession();
    }
    return session;
  }

  /**
   * Passing null switches this instance back to the Spring current-session lookup.
   */
  public void setSession(Session session) {
    this.session = session;
  }

  // entities //////////////////////////////////////////////////////////////////////////////////

  public void save(Object entity) {
    getSession().save(entity);
  }

  public void update(Object entity) {
    // An entity already managed by the session is left alone, because its changes are flushed
    // anyway.
    Session current = getSession();
    if (current.contains(entity)) {
      return;
    }
    try {
      // Reattaches a detached entity. If the session already holds another instance with the same
      // id, Hibernate throws NonUniqueObjectException and merge copies this state onto that
      // instance instead; the passed object itself stays detached in that case.
      current.update(entity);
    } catch (NonUniqueObjectException e) {
      // another instance of the same row is already in the session: copy this state onto it
      current.merge(entity);
    }
  }

  public <T> T get(Class<T> entityClass, Object id) {
    // A null id short-circuits to null instead of reaching Session.get; any other id must be
    // Serializable, or the cast fails.
    if (id == null) {
      return null;
    }
    return getSession().get(entityClass, (Serializable) id);
  }

  public void delete(Object entity) {
    getSession().delete(entity);
  }

  public void flush() {
    getSession().flush();
  }

  public void clear() {
    getSession().clear();
  }

  // queries ///////////////////////////////////////////////////////////////////////////////////

  public ProcessInstanceQueryImpl createProcessInstanceQuery() {
    // Each factory method returns a new, independent query object and hands it no session here.
    return new ProcessInstanceQueryImpl();
  }

  public TaskQueryImpl createTaskQuery() {
    return new TaskQueryImpl();
  }

  public DeploymentQueryImpl createDeploymentQuery() {
    return new DeploymentQueryImpl();
  }

  public HistoryProcessInstanceQueryImpl createHistoryProcessInstanceQuery() {
    return new HistoryProcessInstanceQueryImpl();
  }

  public HistoryActivityInstanceQueryImpl createHistoryActivityInstanceQuery() {
    return new HistoryActivityInstanceQueryImpl();
  }

  public HistoryActivityPrevQueryImpl createHistoryActivityPrevQuery() {
    return new HistoryActivityPrevQueryImpl();
  }

  public TrackQueryImpl createTrackQuery() {
    return new TrackQueryImpl();
  }

  public JobQueryImpl createJobQuery() {
    return new JobQueryImpl();
  }

  public ExecutionQueryImpl createExecutionQuery() {
    return new ExecutionQueryImpl();
  }

  public HistoryTaskQueryImpl createHistoryTaskQuery() {
    return new HistoryTaskQueryImpl();
  }

  public ProcessDefQueryImpl createProcessDefQuery() {
    return new ProcessDefQueryImpl();
  }

  // tracks and history tasks //////////////////////////////////////////////////////////////////

  /** the tracks of the history task, oldest first, seen as history tracks (without replies) */
  public List<HistoryTrack> findTracksByTaskId(String taskId) {
    // Ordered by intoTime, with dbid breaking ties, so tracks entered at the same instant keep a
    // stable order.
    List<?> tracks = hql("from " + TrackImpl.class.getName() + " t where t.historyTaskDbid = :taskId order by t.intoTime asc, t.dbid asc")
        .setParameter("taskId", taskId)
        .list();
    List<HistoryTrack> historyTracks = new ArrayList<HistoryTrack>(tracks.size());
    for (Object track : tracks) {
      // Each row is cast to Track and wrapped, so callers see the HistoryTrack interface and never
      // the entity itself.
      historyTracks.add(asHistoryTrack((Track) track));
    }
    return historyTracks;
  }

  /**
   * Builds a dynamic proxy that implements only HistoryTrack. Two calls are answered by the proxy
   * itself; every other call, including the Object methods, is forwarded to the wrapped track
   * through the same Method object.
   */
  private static HistoryTrack asHistoryTrack(final Track track) {
    return (HistoryTrack) Proxy.newProxyInstance(HistoryTrack.class.getClassLoader(), new Class<?>[] { HistoryTrack.class },
        new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The parameter count check limits the override to the no-argument getReplies, which
            // always yields an empty list here.
            if ("getReplies".equals(method.getName()) && method.getParameterTypes().length == 0) {
              return Collections.<HistoryTrack>emptyList();
            }
            // equals is answered by identity of the proxy, so a proxy equals only itself, even
            // when another proxy wraps the same track.
            if ("equals".equals(method.getName()) && args != null && args.length == 1) {
              return proxy == args[0];
            }
            try {
              return method.invoke(track, args);
            } catch (InvocationTargetException e) {
              // Unwraps the reflective wrapper so callers get the exception the track method
              // actually threw.
              throw e.getTargetException();
            }
          }
        });
  }

  /** the history task with this id followed by its sub-tasks */
  public List<HistoryTaskImpl> findHistoryTasks(String taskId) {
    // One query fetches both the task with this dbid and the rows whose superTask is this id, in
    // creation order with dbid as the tiebreak.
    @SuppressWarnings("unchecked")
    List<HistoryTaskImpl> historyTasks = hql("from " + HistoryTaskImpl.class.getName()
        + " t where t.dbid = :taskId or t.superTask = :taskId order by t.createTime asc, t.dbid asc")
        .setParameter("taskId", taskId)
        .list();
    // Sized to the query result, since every row is kept.
    List<HistoryTaskImpl> result = new ArrayList<HistoryTaskImpl>(historyTasks.size());
    for (HistoryTaskImpl historyTask : historyTasks) {
      // The task whose dbid matches is moved to the front whatever its createTime. Example:
      // sub-task A (time 1), parent P (time 2), sub-task B (time 3) come back as A, P, B and are
      // returned as P, A, B. With no matching parent only the sub-tasks are returned.
      if (taskId.equals(historyTask.getDbid())) {
        result.add(0, historyTask);
      } else {
        result.add(historyTask);
      }
    }
    return result;
  }

  public HistoryProcessInstanceImpl findHistoryProcessInstanceById(String processInstanceId) {
    if (processInstanceId == null) {
      return null;
    }
    // The history row is first looked up by the process instance id it records, and only the first
    // match is taken.
    List<?> historyProcessInstances = hql("from " + HistoryProcessInstanceImpl.class.getName() + " h where h.processInstanceId = :id")
        .setParameter("id", processInstanceId)
        .setMaxResults(1)
        .list();
    if (!historyProcessInstances.isEmpty()) {
      return (HistoryProcessInstanceImpl) historyProcessInstances.get(0);
    }
    // an execution inside a process instance: the history of its process instance
    ExecutionImpl execution = (ExecutionImpl) findExecutionById(processInstanceId);
    // Recursing only when the process instance has a different id keeps a process instance id from
    // looping back to the same lookup.
    if (execution != null && execution.getProcessInstance() != null
        && !processInstanceId.equals(execution.getProcessInstance().getId())) {
      return findHistoryProcessInstanceById(execution.getProcessInstance().getId());
    }
    return null;
  }

  /** the business id of the (first) history task of the history activity instance, or null */
  public String getTaskIdByActivityId(String activityId) {
    // Native SQL with positional parameter 1. Rows with no business id are skipped, and the oldest
    // task wins by CREATE_, then DBID_.
    List<?> businessIds = sql("select TASK_B_ID_ from BPM_HIST_TASK where HISACTINST_ = ? and TASK_B_ID_ is not null order by CREATE_, DBID_")
        .setParameter(1, activityId)
        .setMaxResults(1)
        .list();
    // String.valueOf turns the column value into text whatever type the JDBC driver returns for
    // it.
    return businessIds.isEmpty() ? null : String.valueOf(businessIds.get(0));
  }

  /** the history tasks of the history activity instance */
  public List<HistoryTaskImpl> getHistoryTaskByActivityId(String activityId) {
    @SuppressWarnings("unchecked")
    List<HistoryTaskImpl> historyTasks = hql("from " + HistoryTaskImpl.class.getName()
        + " t where t.historyActivityInstanceDbid = :activityId order by t.createTime asc, t.dbid asc")
        .setParameter("activityId", activityId)
        .list();
    return historyTasks;
  }

  // executions ////////////////////////////////////////////////////////////////////////////////

  /** the execution (of any level and state) with this id, or null */
  public ClientExecution findExecutionById(String executionId) {
    if (executionId == null) {
      return null;
    }
    // Matches executions at any level, child executions included, and takes at most one row.
    List<?> executions = hql("from " + ExecutionImpl.class.getName() + " e where e.id = :id")
        .setParameter("id", executionId)
        .setMaxResults(1)
        .list();
    return executions.isEmpty() ? null : (ClientExecution) executions.get(0);
  }

  /** the process instance with this id; a suspended one is an error */
  public ClientExecution findProcessInstanceById(String processInstanceId) {
    ExecutionImpl processInstance = (ExecutionImpl) findProcessInstanceByIdIgnoreSuspended(processInstanceId);
    // A missing instance passes through as null; only one that exists and is suspended raises
    // BpmException.
    if (processInstance != null && STATE_SUSPENDED.equals(processInstance.getState())) {
      throw new BpmException("process instance " + processInstanceId + " is suspended");
    }
    return processInstance;
  }

  /** the process instance with this id, suspended or not */
  public ClientExecution findProcessInstanceByIdIgnoreSuspended(String processInstanceId) {
    if (processInstanceId == null) {
      return null;
    }
    // The parent-is-null condition limits the match to top-level executions, so the id of a child
    // execution yields null.
    List<?> processInstances = hql("from " + ExecutionImpl.class.getName() + " e where e.id = :id and e.parent is null")
        .setParameter("id", processInstanceId)
        .setMaxResults(1)
        .list();
    return processInstances.isEmpty() ? null : (ClientExecution) processInstances.get(0);
  }

  /**
   * The execution with this id in whatever state it is; when the id is a history process instance
   * id (its dbid), the process instance it records.
   */
  public ClientExecution findAllStateProcessInstanceById(String processInstanceId) {
    // First the id is tried as an execution id; a null id stops here, since findExecutionById
    // returns null for it.
    ClientExecution execution = findExecutionById(processInstanceId);
    if (execution != null || processInstanceId == null) {
      return execution;
    }
    // Next the id is treated as a history dbid, and the execution is looked up by the process
    // instance id that history row records.
    HistoryProcessInstanceImpl historyProcessInstance = get(HistoryProcessInstanceImpl.class, processInstanceId);
    // Skipped when the recorded id equals the given one, because that execution lookup has just
    // failed.
    if (historyProcessInstance != null && !processInstanceId.equals(historyProcessInstance.getProcessInstanceId())) {
      return findExecutionById(historyProcessInstance.getProcessInstanceId());
    }
    return null;
  }

  /** the ids of the running process instances of the process definition */
  public List<String> findProcessInstanceIds(String processDefinitionId) {
    @SuppressWarnings("unchecked")
    List<String> ids = hql("select e.id from " + ExecutionImpl.class.getName()
        + " e where e.processDefinitionId = :processDefinitionId and e.parent is null order by e.id")
        .setParameter("processDefinitionId", processDefinitionId)
        .list();
    return ids;
  }

  /** suspends every sub-process instance started from an execution of this process instance */
  public void cascadeExecutionSuspend(ExecutionImpl subProcessInstance) {
    // Instances that are already suspended are skipped, so calling this twice does not suspend any
    // instance a second time. The lookup reaches sub-process instances one level down.
    for (ExecutionImpl sub : findSubProcessInstances(subProcessInstance)) {
      if (!STATE_SUSPENDED.equals(sub.getState())) {
        sub.suspend();
      }
    }
  }

  /** resumes every suspended sub-process instance started from an execution of this process instance */
  public void cascadeExecutionResume(ExecutionImpl execution) {
    for (ExecutionImpl sub : findSubProcessInstances(execution)) {
      // Only suspended sub-process instances are resumed; the rest are left as they are.
      if (STATE_SUSPENDED.equals(sub.getState())) {
        sub.resume();
      }
    }
  }

  private List<ExecutionImpl> findSubProcessInstances(ExecutionImpl execution) {
    // Normalises to the process instance, so any execution inside it can be passed.
    ExecutionImpl processInstance = execution.getProcessInstance() != null ? execution.getProcessInstance() : execution;
    @SuppressWarnings("unchecked")
    List<ExecutionImpl> subs = hql("select sub from " + ExecutionImpl.class.getName() + " sub where sub.parent is null"
        + " and sub.superProcessExecution.processInstance = :processInstance")
        .setParameter("processInstance", processInstance)
        .list();
    return subs;
  }

  // deletion //////////////////////////////////////////////////////////////////////////////////

  /**
   * Deletes the process instance: its executions, open tasks, swimlanes, variables and jobs, and with
   * bCascadeDeleteTasks also its history (process, activity and task history, tracks and history
   * variables). Without bIgnoreSuspended a suspended instance is an error.
   */
  public void deleteProcessInstance(String processInstanceId, boolean bIgnoreSuspended, boolean bCascadeDeleteTasks) {
    // Without bIgnoreSuspended, a suspended instance throws here, before anything has been
    // deleted.
    ExecutionImpl processInstance = (ExecutionImpl) (bIgnoreSuspended ? findProcessInstanceByIdIgnoreSuspended(processInstanceId)
        : findProcessInstanceById(processInstanceId));
    // A null or unknown id also lands here; with bCascadeDeleteTasks the history is still removed,
    // and otherwise nothing happens.
    if (processInstance == null) {
      // an instance that is no longer running: only its history is left
      if (bCascadeDeleteTasks) {
        deleteHistory(processInstanceId);
      }
      return;
    }
    Session session = getSession();
    // Jobs that point at the instance go first, ahead of the executions they reference.
    List<?> jobs = hql("from " + JobImpl.class.getName() + " j where j.processInstance = :processInstance")
        .setParameter("processInstance", processInstance)
        .list();
    for (Object job : jobs) {
      session.delete(job);
    }
    // Tasks are deleted in the order this query returns them, sorted by superTaskDbid descending.
    List<?> tasks = hql("from " + TaskImpl.class.getName() + " t where t.processInstance = :processInstance order by t.superTaskDbid desc")
        .setParameter("processInstance", processInstance)
        .list();
    for (Object task : tasks) {
      session.delete(task);
    }
    // Swimlanes and variables of every execution are removed before any execution, since both
    // reference an execution.
    List<ExecutionImpl> executions = findExecutionsOf(processInstance);
    for (ExecutionImpl execution : executions) {
      List<?> swimlanes = hql("from " + SwimlaneImpl.class.getName() + " s where s.execution = :execution")
          .setParameter("execution", execution)
          .list();
      for (Object swimlane : swimlanes) {
        session.delete(swimlane);
      }
      List<?> variables = hql("from " + Variable.class.getName() + " v where v.execution = :execution")
          .setParameter("execution", execution)
          .list();
      for (Object variable : variables) {
        session.delete(variable);
      }
    }
    // children before their parents
    for (int i = executions.size() - 1; i >= 0; i--) {
      session.delete(executions.get(i));
    }
    // Pushes these row deletes to the database before the native history deletes run.
    session.flush();
    if (bCascadeDeleteTasks) {
      deleteHistory(processInstanceId);
    }
  }

  /** the process instance and all its child executions, parents before children */
  private List<ExecutionImpl> findExecutionsOf(ExecutionImpl processInstance) {
    // A breadth-first walk: the list grows while it is read, so the index loop also reaches the
    // appended children. Example: pi with children c1 and c2, where c1 has child g, goes from [pi]
    // to [pi, c1, c2] to [pi, c1, c2, g]. Each execution is queried once, which relies on parent
    // links having no cycle.
    List<ExecutionImpl> executions = new ArrayList<ExecutionImpl>();
    executions.add(processInstance);
    for (int i = 0; i < executions.size(); i++) {
      @SuppressWarnings("unchecked")
      List<ExecutionImpl> children = hql("from " + ExecutionImpl.class.getName() + " e where e.parent = :parent")
          .setParameter("parent", executions.get(i))
          .list();
      executions.addAll(children);
    }
    return executions;
  }

  /** deletes the history of the process instance with this id (or history dbid) */
  private void deleteHistory(String processInstanceId) {
    // A LinkedHashSet keeps each dbid once, in query order.
    Set<String> historyDbids = new LinkedHashSet<String>();
    // Matching on either column lets the caller pass a process instance id or a history dbid.
    List<?> dbids = hql("select h.dbid from " + HistoryProcessInstanceImpl.class.getName() + " h where h.processInstanceId = :id or h.dbid = :id")
        .setParameter("id", processInstanceId)
        .list();
    for (Object dbid : dbids) {
      historyDbids.add((String) dbid);
    }
    for (String historyDbid : historyDbids) {
      deleteHistoryRows(historyDbid);
    }
  }

  private void deleteHistoryRows(String historyDbid) {
    // Flushes pending Hibernate changes first, so the native deletes act on current rows.
    getSession().flush();
    // Dependent tables are deleted before BPM_HIST_PROCINST, which goes last because the other
    // rows refer to it by this dbid. Each statement binds the same history dbid at position 1.
    // Entities of these rows that are already loaded stay in the session, since native deletes
    // bypass it.
    String[] statements = {
        "delete from BPM_TRACK where HPROCI_ = ?",
        "delete from BPM_HIST_TASK where PROCINST_ = ?",
        "delete from BPM_FOCUSED_TASK where PROCINST_ = ?",
        "delete from BPM_HIST_VAR where HPROCI_ = ?",
        "delete from BPM_HIST_ACTINST where HPROCI_ = ?",
        "delete from BPM_SELECT_PERSON where ENTRY_ID = ?",
        "delete from BPM_HIST_PROCINST where DBID_ = ?" };
    for (String statement : statements) {
      sql(statement).setParameter(1, historyDbid).executeUpdate();
    }
  }

  /** deletes the history of every process instance of the process definition */
  public void deleteProcessDefinitionHistory(String processDefinitionId) {
    // Unlike deleteHistory, each dbid is deleted straight away, with no set in between.
    List<?> dbids = hql("select h.dbid from " + HistoryProcessInstanceImpl.class.getName() + " h where h.processDefinitionId = :pdId")
        .setParameter("pdId", processDefinitionId)
        .list();
    for (Object dbid : dbids) {
      deleteHistoryRows((String) dbid);
    }
  }

  /** deletes the designed process definition (BPM_PROCESS_DEF row) with this id */
  public void deleteProcessDef(String processDefinitionId) {
    ProcessDefImpl processDef = get(ProcessDefImpl.class, processDefinitionId);
    // An id with no row is ignored.
    if (processDef != null) {
      getSession().delete(processDef);
    }
  }

  /** deletes every variable of the process instance */
  public void deleteProcessAttr(String processInstanceId) {
    // A null key selects every variable of the instance.
    for (Object variable : findProcessVariables(processInstanceId, null)) {
      getSession().delete(variable);
    }
  }

  /** deletes the named variable of the process instance */
  public void deleteProcessDefinedAttr(String processInstanceId, String attrName) {
    for (Object variable : findProcessVariables(processInstanceId, attrName)) {
      getSession().delete(variable);
    }
  }

  private List<?> findProcessVariables(String processInstanceId, String key) {
    // Variables are joined through their execution, matching the process instance itself or any
    // execution whose process instance has this id. The key condition is appended only when a key
    // is given.
    String hql = "select v from " + Variable.class.getName() + " v, " + ExecutionImpl.class.getName() + " e"
        + " where v.execution = e and (e.id = :id or e.processInstance.id = :id)"
        + (key != null ? " and v.key = :key" : "");
    Query query = hql(hql).setParameter("id", processInstanceId);
    // The key is bound only when the query declares it, because Hibernate rejects a value for an
    // undeclared named parameter.
    if (key != null) {
      query.setParameter("key", key);
    }
    return query.list();
  }

  // tasks /////////////////////////////////////////////////////////////////////////////////////

  /** a new task with its id and creation time; the caller fills and saves it */
  public TaskImpl createTask() {
    TaskImpl task = new TaskImpl();
    // The creation time is set from Clock only when the new task has none; the task is not saved
    // here.
    if (task.getCreateTime() == null) {
      task.setCreateTime(Clock.getTime());
    }
    return task;
  }

  /** the open tasks of the execution */
  public List<TaskImpl> findTaskListByExecution(Execution execution) {
    @SuppressWarnings("unchecked")
    List<TaskImpl> tasks = hql("from " + TaskImpl.class.getName() + " t where t.execution = :execution order by t.createTime asc, t.dbid asc")
        .setParameter("execution", execution)
        .list();
    return tasks;
  }

  // jobs //////////////////////////////////////////////////////////////////////////////////////

  /** the job that is due first and not locked (or whose lock expired) and has retries left */
  public JobImpl findFirstAcquirableJob() {
    // The time is read once and bound to both comparisons, so the due-date and lock checks use the
    // same instant.
    Date now = Clock.getTime();
    // Jobs must have retries left, be due, be unlocked or past their lock expiry, and not belong
    // to a suspended instance. The earliest due date wins, with dbid breaking ties, and at most
    // one row is read.
    List<?> jobs = hql("from " + JobImpl.class.getName() + " j where j.retries > 0 and (j.dueDate is null or j.dueDate <= :now)"
        + " and (j.lockExpirationTime is null or j.lockExpirationTime <= :now)"
        + " and (j.processInstance is null or j.processInstance.state <> :suspended)"
        + " order by j.dueDate asc, j.dbid asc")
        .setParameter("now", now)
        .setParameter("suspended", STATE_SUSPENDED)
        .setMaxResults(1)
        .list();
    return jobs.isEmpty() ? null : (JobImpl) jobs.get(0);
  }

  /** the exclusive jobs of the execution's process instance that can be acquired now */
  public List<JobImpl> findExclusiveJobs(Execution execution) {
    Date now = Clock.getTime();
    // Normalises to the process instance. Unlike findFirstAcquirableJob, the instance's suspended
    // state is not checked.
    Execution processInstance = execution.getProcessInstance() != null ? execution.getProcessInstance() : execution;
    @SuppressWarnings("unchecked")
    List<JobImpl> jobs = hql("from " + JobImpl.class.getName() + " j where j.isExclusive = true and j.retries > 0"
        + " and (j.dueDate is null or j.dueDate <= :now) and (j.lockExpirationTime is null or j.lockExpirationTime <= :now)"
        + " and j.processInstance = :processInstance order by j.dueDate asc, j.dbid asc")
        .setParameter("now", now)
        .setParameter("processInstance", processInstance)
        .list();
    return jobs;
  }

  /** the job with the earliest due date that still has retries left, locked or not */
  public JobImpl findFirstDueJob() {
    // Only jobs with no lockExpirationTime count, and the due date is not compared with now, so a
    // job due in the future can be returned.
    List<?> jobs = hql("from " + JobImpl.class.getName() + " j where j.retries > 0 and j.lockExpirationTime is null"
        + " order by j.dueDate asc, j.dbid asc")
        .setMaxResults(1)
        .list();
    return jobs.isEmpty() ? null : (JobImpl) jobs.get(0);
  }

  /** the timers that start instances of the process with this key */
  public List<StartProcessTimer> findStartProcessTimers(String key) {
    @SuppressWarnings("unchecked")
    List<StartProcessTimer> timers = hql("from " + StartProcessTimer.class.getName() + " t where t.processDefinitionKey = :key order by t.dueDate asc")
        .setParameter("key", key)
        .list();
    return timers;
  }

  // generic lookups ///////////////////////////////////////////////////////////////////////////

  public List findCommontListByHql(String hql) {
    // Runs the caller's statement as given, with no parameters bound, and returns the raw result
    // list.
    return hql(hql).list();
  }

  public List findCommontListBySql(String sql) {
    // Goes through sql(), so pending changes are flushed first when the session is in AUTO mode.
    return sql(sql).list();
  }

  public List<FormSecurity> findFormSecurityByProcessDefIdAndActName(String processDefId, String activityName) {
    // A null argument becomes an "is null" test, because "= null" matches no row in SQL. Example:
    // (pd1, null) gives "f.pdId = :pdId and f.pdActivityName is null".
    String hql = "from " + FormSecurity.class.getName() + " f where "
        + (processDefId == null ? "f.pdId is null" : "f.pdId = :pdId")
        + " and " + (activityName == null ? "f.pdActivityName is null" : "f.pdActivityName = :activityName");
    Query query = hql(hql);
    // Only the parameters that appear in the query text are bound.
    if (processDefId != null) {
      query.setParameter("pdId", processDefId);
    }
    if (activityName != null) {
      query.setParameter("activityName", activityName);
    }
    @SuppressWarnings("unchecked")
    List<FormSecurity> formSecurities = (List<FormSecurity>) query.list();
    return formSecurities;
  }

  /** the users selected for the activity of the process instance (entry) */
  public List<BpmSelectPerson> findBpmStepPerson(String processInstanceId, String activityName) {
    @SuppressWarnings("unchecked")
    List<BpmSelectPerson> persons = hql("from " + BpmSelectPerson.class.getName() + " p where p.entryId = :entryId and p.stepId = :stepId")
        .setParameter("entryId", processInstanceId)
        .setParameter("stepId", activityName)
        .list();
    return persons;
  }

  public void deleteSelectPerson(String processInstanceId, String activityId) {
    // The activityId argument is used as the stepId when matching.
    for (BpmSelectPerson person : findBpmStepPerson(processInstanceId, activityId)) {
      getSession().delete(person);
    }
  }

  // helpers ///////////////////////////////////////////////////////////////////////////////////

  @SuppressWarnings("rawtypes")
  protected Query hql(String hql) {
    // Each call builds a new query on whatever session getSession resolves at that moment.
    return getSession().createQuery(hql);
  }

  /** a native query; the session is flushed first so that it sees pending changes */
  protected NativeQuery<?> sql(String sql) {
    Session current = getSession();
    NativeQuery<?> query = current.createNativeQuery(sql);
    // Raising AUTO to ALWAYS makes this native query flush the session before it runs. A session
    // set to COMMIT or MANUAL keeps its mode and is not flushed here.
    if (current.getHibernateFlushMode() == FlushMode.AUTO) {
      query.setHibernateFlushMode(FlushMode.ALWAYS);
    }
    return query;
  }
}
