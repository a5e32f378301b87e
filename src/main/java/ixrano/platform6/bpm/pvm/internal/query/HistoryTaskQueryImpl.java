/*
 * Reads history tasks in two ways over one Hibernate session. The HistoryTaskQuery part stores
 * optional filters on this object, hql() writes an HQL condition per non-null filter, and
 * applyParameters binds the same names; the default order is oldest creation time first. The
 * work-list part builds native SQL on BPM_HIST_TASK and BPM_FOCUSED_TASK: a where builder appends
 * "and column = ?" terms while filling a value list in the same order. The page, rows, countRows
 * and historyTasks helpers run that text inside inSession, binding the list by position. Entity
 * lookups map whole t.* rows to HistoryTaskImpl, while the to-do and focused pages return raw
 * Object[] rows.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.HistoryTaskQuery;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.query.NativeQuery;

/**
 * Query over the history tasks (the to-do and done work items, HistoryTaskImpl on BPM_HIST_TASK),
 * plus the work-list reads of the engine: the to-do page (one Object[] row per task in a fixed
 * column order), the focused-task page (BPM_FOCUSED_TASK) and the lookups by column conditions.
 * All values are bound as parameters; column names of condition maps must be plain column names.
 */
public class HistoryTaskQueryImpl extends AbstractQuery implements HistoryTaskQuery {

  private static final long serialVersionUID = 1L;

  /**
   * Accepts only a plain identifier such as TASK_TYPE_. A key like "TASK_TYPE_ desc",
   * "t.ASSIGNEE_" or one containing a quote fails, because findByConditions writes the key into
   * the SQL text instead of binding it.
   */
  private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

  /** the to-do row: history task columns, then the start time and business state of the instance */
  private static final String WORKLIST_COLUMNS = "t.DBID_, t.DBVERSION_, t.EXECUTION_, t.OUTCOME_, t.ASSIGNEE_, t.PRIORITY_,"
      + " t.STATE_, t.CREATE_, t.END_, t.DURATION_, t.NEXTIDX_, t.SUPERTASK_, t.TASK_ORDER_, t.OPEN_, t.TAKE_STATE_,"
      + " t.PROCINST_, t.SUSPHISTSTATE_, t.TASK_TYPE_, t.TASK_B_ID_, t.TASK_TITLE_, t.TASK_SENDUSER_, t.TASK_SENDDEPT_,"
      + " t.FORM_, t.PROCESS_DEF_NAME_, t.TASK_FINISHED_, t.TASK_STATE_, t.TASK_NAME_, t.HISACTINST_, t.WORKHAND_TYPE_,"
      + " t.WORKHAND_USER_, t.APP_ID_, t.IS_READTODO_, t.MOBILE_APPROVAL_, t.FORM_URL_MOBILE_, t.FORM_CODE_,"
      + " t.ASSIGNEE_DEPT_, t.REASONABLE_FINISH_TIME_, t.WARNING_FINISH_TIME_, p.START_, p.BUSINESSSTATE_";

  /** the focused-task row, in the column order of BPM_FOCUSED_TASK */
  private static final String FOCUSED_COLUMNS = "f.TASK_DBID_, f.DBVERSION_, f.EXECUTION_, f.OUTCOME_, f.ASSIGNEE_,"
      + " f.PRIORITY_, f.STATE_, f.CREATE_, f.END_, f.DURATION_, f.NEXTIDX_, f.SUPERTASK_, f.TASK_ORDER_, f.OPEN_,"
      + " f.TAKE_STATE_, f.PROCINST_, f.DESCR_, f.SUSPHISTSTATE_, f.TASK_TYPE_, f.TASK_B_ID_, f.TASK_TITLE_,"
      + " f.TASK_SENDUSER_, f.TASK_SENDDEPT_, f.FORM_, f.PROCESS_DEF_NAME_, f.TASK_FINISHED_, f.TASK_STATE_,"
      + " f.TASK_NAME_, f.HISACTINST_, f.WORKHAND_TYPE_, f.WORKHAND_USER_, f.APP_ID_, f.ASSIGNEE_DEPT_";

  /**
   * Each filter is null until its setter is called and is then matched by equality in hql(); a
   * later call replaces the value.
   */
  protected String taskId;
  protected String processInstanceId;
  protected String taskFinished;
  protected String taskName;
  protected String taskType;
  protected String taskState;
  protected String takeState;
  protected String businessId;
  protected String historyActivityInstanceDbid;
  protected String executionId;
  protected String assignee;
  protected String state;
  protected String outcome;
  /**
   * These are strict bounds on the task's create time: a task created exactly at the given moment
   * matches neither startedAfter nor startedBefore.
   */
  protected Date startedAfter;
  protected Date startedBefore;
  /**
   * Boxed so that null can mean no duration filter; the setters box the primitive argument. Both
   * bounds are strict, so tookLessThen(5) together with tookLongerThen(5) matches nothing.
   */
  protected Long tookLessThen;
  protected Long tookLongerThen;

  // fluent filters //////////////////////////////////////////////////////////////////////////

  public HistoryTaskQuery taskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  public HistoryTaskQuery processInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
    return this;
  }

  public HistoryTaskQuery taskFinished(String taskFinished) {
    this.taskFinished = taskFinished;
    return this;
  }

  public HistoryTaskQuery taskName(String taskName) {
    this.taskName = taskName;
    return this;
  }

  public HistoryTaskQuery taskType(String taskType) {
    this.taskType = taskType;
    return this;
  }

  public HistoryTaskQuery taskState(String taskState) {
    this.taskState = taskState;
    return this;
  }

  public HistoryTaskQuery takeState(String takeState) {
    this.takeState = takeState;
    return this;
  }

  public HistoryTaskQuery businessId(String businessId) {
    this.businessId = businessId;
    return this;
  }

  public HistoryTaskQuery historyActivityInstanceDbid(String historyActivityInstanceDbid) {
    this.historyActivityInstanceDbid = historyActivityInstanceDbid;
    return this;
  }

  public HistoryTaskQuery executionId(String executionId) {
    this.executionId = executionId;
    return this;
  }

  public HistoryTaskQuery assignee(String assignee) {
    this.assignee = assignee;
    return this;
  }

  public HistoryTaskQuery state(String state) {
    this.state = state;
    return this;
  }

  public HistoryTaskQuery outcome(String outcome) {
    this.outcome = outcome;
    return this;
  }

  public HistoryTaskQuery orderAsc(String property) {
    // The property passes through checkProperty before it is joined after "ht."; any order set
    // this way replaces the default order in hql().
    addOrderByClause("ht." + checkProperty(property) + " asc");
    return this;
  }

  public HistoryTaskQuery orderDesc(String property) {
    addOrderByClause("ht." + checkProperty(property) + " desc");
    return this;
  }

  public HistoryTaskQuery page(int firstResult, int maxResults) {
    // Replaces any earlier page with a new Page of the given offset and size.
    this.page = new Page(firstResult, maxResults);
    return this;
  }

  public HistoryTaskQuery startedAfter(Date time) {
    this.startedAfter = time;
    return this;
  }

  public HistoryTaskQuery startedBefore(Date time) {
    this.startedBefore = time;
    return this;
  }

  public HistoryTaskQuery tookLessThen(long duration) {
    this.tookLessThen = Long.valueOf(duration);
    return this;
  }

  public HistoryTaskQuery tookLongerThen(long duration) {
    this.tookLongerThen = Long.valueOf(duration);
    return this;
  }

  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");
    hql.append(count ? "count(ht) " : "ht ");
    hql.append("from ").append(HistoryTaskImpl.class.getName()).append(" as ht ");
    if (taskId != null) {
      appendWhereClause(" ht.dbid = :taskId ", hql);
    }
    if (processInstanceId != null) {
      appendWhereClause(" ht.processInstance = :processInstanceId ", hql);
    }
    if (taskFinished != null) {
      appendWhereClause(" ht.taskFinished = :taskFinished ", hql);
    }
    if (taskName != null) {
      appendWhereClause(" ht.taskName = :taskName ", hql);
    }
    if (taskType != null) {
      appendWhereClause(" ht.taskType = :taskType ", hql);
    }
    if (taskState != null) {
      appendWhereClause(" ht.taskState = :taskState ", hql);
    }
    if (takeState != null) {
      appendWhereClause(" ht.takeState = :takeState ", hql);
    }
    if (businessId != null) {
      appendWhereClause(" ht.businessId = :businessId ", hql);
    }
    if (historyActivityInstanceDbid != null) {
      appendWhereClause(" ht.historyActivityInstanceDbid = :historyActivityInstanceDbid ", hql);
    }
    if (executionId != null) {
      appendWhereClause(" ht.executionId = :executionId ", hql);
    }
    if (assignee != null) {
      appendWhereClause(" ht.assignee = :assignee ", hql);
    }
    if (state != null) {
      appendWhereClause(" ht.state = :state ", hql);
    }
    if (outcome != null) {
      appendWhereClause(" ht.outcome = :outcome ", hql);
    }
    if (startedAfter != null) {
      appendWhereClause(" ht.createTime > :startedAfter ", hql);
    }
    if (startedBefore != null) {
      appendWhereClause(" ht.createTime < :startedBefore ", hql);
    }
    if (tookLessThen != null) {
      appendWhereClause(" ht.duration < :tookLessThen ", hql);
    }
    if (tookLongerThen != null) {
      appendWhereClause(" ht.duration > :tookLongerThen ", hql);
    }
    // The default order sorts by oldest create time first, with dbid breaking ties. It is used
    // only for a list query with no explicit order; a count query gets no order.
    if (!count && orderByClause == null) {
      hql.append(" order by ht.createTime asc, ht.dbid asc");
      // Resets the inherited isWhereAdded flag on this path, which does not go through
      // appendOrderByClause.
      isWhereAdded = false;
    } else {
      appendOrderByClause(hql);
    }
    return hql.toString();
  }

  protected void applyParameters(Query query) {
    // The name strings here must equal the placeholders in hql(), and setIfPresent skips the same
    // nulls that hql() skips, so every bound name has its placeholder.
    setIfPresent(query, "taskId", taskId);
    setIfPresent(query, "processInstanceId", processInstanceId);
    setIfPresent(query, "taskFinished", taskFinished);
    setIfPresent(query, "taskName", taskName);
    setIfPresent(query, "taskType", taskType);
    setIfPresent(query, "taskState", taskState);
    setIfPresent(query, "takeState", takeState);
    setIfPresent(query, "businessId", businessId);
    setIfPresent(query, "historyActivityInstanceDbid", historyActivityInstanceDbid);
    setIfPresent(query, "executionId", executionId);
    setIfPresent(query, "assignee", assignee);
    setIfPresent(query, "state", state);
    setIfPresent(query, "outcome", outcome);
    setIfPresent(query, "startedAfter", startedAfter);
    setIfPresent(query, "startedBefore", startedBefore);
    setIfPresent(query, "tookLessThen", tookLessThen);
    setIfPresent(query, "tookLongerThen", tookLongerThen);
  }

  private static void setIfPresent(Query query, String name, Object value) {
    if (value != null) {
      // The value goes in as its own object, so Date and Long filters are not turned into strings.
      query.setParameter(name, value);
    }
  }

  public List<HistoryTask> list() {
    return CollectionUtil.checkList(untypedList(), HistoryTask.class);
  }

  public HistoryTask uniqueResult() {
    return (HistoryTask) untypedUniqueResult();
  }

  // lookups by column conditions /////////////////////////////////////////////////////////////

  /**
   * The history tasks of the execution that meet the conditions: each key is a BPM_HIST_TASK column,
   * each value the value it must have, or, written "!value", must not have.
   */
  public List<HistoryTask> getHistoryTask(String executionId, HashMap<String, Object> para) {
    // Passes no process instance, so only the execution and the map narrow the rows; a null
    // executionId drops the execution test too.
    return findByConditions(null, executionId, para);
  }

  /** the open main tasks of the execution (of one assignee when userId is given) */
  public List<HistoryTask> getHistoryTaskAll(String executionId, String userId) {
    // Both "0" values are bound as strings against their columns. A null or empty userId leaves
    // the assignee open.
    HashMap<String, Object> conditions = new HashMap<String, Object>();
    conditions.put("TASK_FINISHED_", "0");
    conditions.put("TASK_TYPE_", "0");
    if (userId != null && userId.length() > 0) {
      conditions.put("ASSIGNEE_", userId);
    }
    return findByConditions(null, executionId, conditions);
  }

  /** as {@link #getHistoryTask}, within the process instance (history dbid) when it is given */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public List<HistoryTask> getHistoryTaskForShard(String processInstanceId, String executionId, HashMap whereMap) {
    // The raw map is cast without a check: its keys must be Strings, or reading one in
    // findByConditions throws ClassCastException. A null or empty processInstanceId adds no
    // instance test.
    return findByConditions(processInstanceId, executionId, (Map<String, Object>) whereMap);
  }

  /** the open tasks whose business id is one of the comma-separated ids (of one assignee when given) */
  public List<HistoryTask> getHistoryTaskByFormIdsNew(String businessIds, String userId) {
    // Ids are split on commas, trimmed, stripped of one pair of enclosing single quotes and
    // dropped when empty; for example " 'a', b ,,''" gives [a, b].
    final List<String> ids = new ArrayList<String>();
    if (businessIds != null) {
      for (String id : businessIds.split(",")) {
        String trimmed = id.trim();
        if (trimmed.startsWith("'") && trimmed.endsWith("'") && trimmed.length() >= 2) {
          trimmed = trimmed.substring(1, trimmed.length() - 1);
        }
        if (trimmed.length() > 0) {
          ids.add(trimmed);
        }
      }
    }
    // No ids means no query at all, since an empty "in ()" list is not valid SQL; an empty list is
    // returned instead.
    if (ids.isEmpty()) {
      return new ArrayList<HistoryTask>();
    }
    final StringBuilder sql = new StringBuilder("select t.* from BPM_HIST_TASK t where t.TASK_FINISHED_ = ? and t.TASK_B_ID_ in (");
    final List<Object> values = new ArrayList<Object>();
    // The value list follows the placeholders in order: first the "0" for TASK_FINISHED_, then one
    // value per id, then the assignee.
    values.add("0");
    // One placeholder per id keeps every id a bound value; three ids give "in (?, ?, ?)".
    for (int i = 0; i < ids.size(); i++) {
      sql.append(i == 0 ? "?" : ", ?");
      values.add(ids.get(i));
    }
    sql.append(")");
    if (userId != null && userId.length() > 0) {
      sql.append(" and t.ASSIGNEE_ = ?");
      values.add(userId);
    }
    // Newest first; DBID_ ascending orders tasks created at the same time.
    sql.append(" order by t.CREATE_ desc, t.DBID_");
    return historyTasks(sql.toString(), values);
  }

  private List<HistoryTask> findByConditions(String processInstanceId, String executionId, Map<String, Object> conditions) {
    // "1 = 1" lets every condition begin with " and", whether or not another condition precedes
    // it.
    StringBuilder sql = new StringBuilder("select t.* from BPM_HIST_TASK t where 1 = 1");
    List<Object> values = new ArrayList<Object>();
    // Only null skips the execution test; an empty executionId still filters on EXECUTION_ equal
    // to the empty string.
    if (executionId != null) {
      sql.append(" and t.EXECUTION_ = ?");
      values.add(executionId);
    }
    if (processInstanceId != null && processInstanceId.length() > 0) {
      sql.append(" and t.PROCINST_ = ?");
      values.add(processInstanceId);
    }
    if (conditions != null) {
      // Map order decides the order of the terms, but each value is added in the same step as its
      // placeholder, so positions always agree. For example, {TASK_FINISHED_="0", ASSIGNEE_="!u1"}
      // with execution e adds "t.TASK_FINISHED_ = ?" and "(t.ASSIGNEE_ is null or t.ASSIGNEE_ <>
      // ?)", binding [e, "0", "u1"].
      for (Map.Entry<String, Object> condition : conditions.entrySet()) {
        String column = condition.getKey();
        // The key is written into the SQL text unbound, so it is checked against COLUMN first; a
        // null or non-identifier key aborts the whole lookup.
        if (column == null || !COLUMN.matcher(column).matches()) {
          throw new IllegalArgumentException("invalid column name: " + column);
        }
        Object value = condition.getValue();
        // A null value becomes "is null" with nothing bound, since "= null" never matches.
        if (value == null) {
          sql.append(" and t.").append(column).append(" is null");
        } else if (value instanceof String && ((String) value).startsWith("!")) {
          sql.append(" and (t.").append(column).append(" is null or t.").append(column).append(" <> ?)");
          values.add(((String) value).substring(1));
        } else {
          sql.append(" and t.").append(column).append(" = ?");
          values.add(value);
        }
      }
    }
    // Oldest first, with DBID_ breaking ties.
    sql.append(" order by t.CREATE_, t.DBID_");
    return historyTasks(sql.toString(), values);
  }

  private List<HistoryTask> historyTasks(final String sql, final List<Object> values) {
    return inSession(new SessionWork<List<HistoryTask>>() {
      public List<HistoryTask> doWork(Session session) {
        // addEntity maps the t alias to HistoryTaskImpl, which is why every caller selects t.*:
        // each row must carry all the columns the entity mapping reads.
        NativeQuery<?> query = nativeQuery(session, sql).addEntity("t", HistoryTaskImpl.class);
        bind(query, values);
        return CollectionUtil.checkList(query.list(), HistoryTask.class);
      }
    });
  }

  // the to-do page ///////////////////////////////////////////////////////////////////////////

  /**
   * One page (pageNo from 1) of the history tasks that match the filter map, newest first; each row
   * is an Object[] of the history task columns followed by the start time and business state of its
   * process instance. Filter keys: userId, taskFinished, taskState, taskType, takeState, appId,
   * formid/formId/businessId, processInstance, taskName, taskTitle and processDefName (parts of the
   * text), taskSendUser, taskSendDept, businessState, draftId, pdId, startDateBegin/startDateEnd and
   * endDateBegin/endDateEnd (yyyy-MM-dd).
   */
  public List<Object> getTodos(int pageNo, int pageSize, Map queryMap) {
    final List<Object> values = new ArrayList<Object>();
    // Row positions are fixed by WORKLIST_COLUMNS. Indexes 0 to 37 are the t columns from DBID_ to
    // WARNING_FINISH_TIME_, 38 is p.START_ and 39 is p.BUSINESSSTATE_, so adding or moving a
    // column shifts what callers read. The left join keeps tasks that have no BPM_HIST_PROCINST
    // row, with those two values null.
    final String sql = "select " + WORKLIST_COLUMNS + " from BPM_HIST_TASK t left join BPM_HIST_PROCINST p on p.DBID_ = t.PROCINST_"
        + todoWhere(queryMap, values) + " order by t.CREATE_ desc, t.DBID_ desc";
    return page(sql, values, pageNo, pageSize);
  }

  /** the number of history tasks that match the filter map of {@link #getTodos} */
  public int getTodoTotalCount(Map querMap) {
    List<Object> values = new ArrayList<Object>();
    String sql = "select count(*) from BPM_HIST_TASK t left join BPM_HIST_PROCINST p on p.DBID_ = t.PROCINST_"
        + todoWhere(querMap, values);
    return countRows(sql, values);
  }

  private static String todoWhere(Map<?, ?> map, List<Object> values) {
    // The order of these calls sets the order of both the placeholders and the values. Every
    // helper appends to both together and skips absent keys, so a null map gives just " where 1 =
    // 1".
    StringBuilder where = new StringBuilder(" where 1 = 1");
    equal(where, values, "t.ASSIGNEE_", value(map, "userId"));
    equal(where, values, "t.TASK_FINISHED_", value(map, "taskFinished"));
    equal(where, values, "t.TASK_STATE_", value(map, "taskState"));
    equal(where, values, "t.TASK_TYPE_", value(map, "taskType"));
    equal(where, values, "t.TAKE_STATE_", value(map, "takeState"));
    equal(where, values, "t.APP_ID_", value(map, "appId"));
    // The first non-blank key of formid, formId and businessId wins; for example {formId="",
    // businessId="b7"} filters on "b7", since the blank formId counts as absent.
    equal(where, values, "t.TASK_B_ID_", firstValue(map, "formid", "formId", "businessId"));
    equal(where, values, "t.PROCINST_", value(map, "processInstance"));
    equal(where, values, "t.TASK_NAME_", value(map, "taskName"));
    // Text filters match anywhere in the column: "abc" is bound as "%abc%".
    like(where, values, "t.TASK_TITLE_", value(map, "taskTitle"));
    like(where, values, "t.PROCESS_DEF_NAME_", value(map, "processDefName"));
    equal(where, values, "t.TASK_SENDUSER_", value(map, "taskSendUser"));
    equal(where, values, "t.TASK_SENDDEPT_", value(map, "taskSendDept"));
    // These three filters test p columns, so a task without a process instance row is dropped
    // whenever any of them is given.
    equal(where, values, "p.BUSINESSSTATE_", value(map, "businessState"));
    equal(where, values, "p.USERID_", value(map, "draftId"));
    equal(where, values, "p.PROCDEFID_", value(map, "pdId"));
    // Begin and end are whole days, and each bound is applied only when its key is present.
    dateRange(where, values, "t.CREATE_", value(map, "startDateBegin"), value(map, "startDateEnd"));
    dateRange(where, values, "t.END_", value(map, "endDateBegin"), value(map, "endDateEnd"));
    return where.toString();
  }

  // the focused-task page ////////////////////////////////////////////////////////////////////

  /** the focused-task row (BPM_FOCUSED_TASK) of the task, as a one-element list, or an empty list */
  public List<Object> getExistedFocusedTask(String taskId) {
    List<Object> values = new ArrayList<Object>();
    values.add(taskId);
    // One bound value, the task id; rows come back as Object[] in FOCUSED_COLUMNS order.
    return rows("select " + FOCUSED_COLUMNS + " from BPM_FOCUSED_TASK f where f.TASK_DBID_ = ?", values);
  }

  /**
   * One page (pageNo from 1) of the focused tasks that match the filter map, newest first, each an
   * Object[] in the column order of BPM_FOCUSED_TASK. Filter keys: userId, taskFinished, taskState,
   * taskType, appId, taskTitle and processDefName (parts of the text), startDateBegin/startDateEnd.
   */
  public List getFocusedTodos(int pageNo, int pageSize, Map map) {
    List<Object> values = new ArrayList<Object>();
    // FOCUSED_COLUMNS has 33 columns, with index 0 TASK_DBID_ and index 16 DESCR_, a column the
    // to-do row does not have; callers read by position.
    String sql = "select " + FOCUSED_COLUMNS + " from BPM_FOCUSED_TASK f" + focusedWhere(map, values)
        + " order by f.CREATE_ desc, f.TASK_DBID_ desc";
    return page(sql, values, pageNo, pageSize);
  }

  /** the number of focused tasks that match the filter map of {@link #getFocusedTodos} */
  public int getFocusedTotalCount(Map map) {
    List<Object> values = new ArrayList<Object>();
    // Uses the same focusedWhere as getFocusedTodos, so the count and the pages agree.
    return countRows("select count(*) from BPM_FOCUSED_TASK f" + focusedWhere(map, values), values);
  }

  private static String focusedWhere(Map<?, ?> map, List<Object> values) {
    // Only the keys below are read; to-do keys such as takeState or formId have no effect on
    // focused tasks.
    StringBuilder where = new StringBuilder(" where 1 = 1");
    equal(where, values, "f.ASSIGNEE_", value(map, "userId"));
    equal(where, values, "f.TASK_FINISHED_", value(map, "taskFinished"));
    equal(where, values, "f.TASK_STATE_", value(map, "taskState"));
    equal(where, values, "f.TASK_TYPE_", value(map, "taskType"));
    equal(where, values, "f.APP_ID_", value(map, "appId"));
    like(where, values, "f.TASK_TITLE_", value(map, "taskTitle"));
    like(where, values, "f.PROCESS_DEF_NAME_", value(map, "processDefName"));
    dateRange(where, values, "f.CREATE_", value(map, "startDateBegin"), value(map, "startDateEnd"));
    return where.toString();
  }

  // helpers //////////////////////////////////////////////////////////////////////////////////

  private static Object value(Map<?, ?> map, String key) {
    // A null map, a missing key and a blank string all count as absent, so callers can pass form
    // fields as they come.
    if (map == null) {
      return null;
    }
    Object value = map.get(key);
    // Only Strings are tested for blankness; other values, such as numbers, are always kept.
    if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
      return null;
    }
    return value;
  }

  private static Object firstValue(Map<?, ?> map, String... keys) {
    for (String key : keys) {
      Object value = value(map, key);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  private static void equal(StringBuilder where, List<Object> values, String column, Object value) {
    if (value != null) {
      where.append(" and ").append(column).append(" = ?");
      // The value is bound as its toString, so a number 5 is compared as "5".
      values.add(value.toString());
    }
  }

  private static void like(StringBuilder where, List<Object> values, String column, Object value) {
    if (value != null) {
      where.append(" and ").append(column).append(" like ?");
      values.add("%" + value.toString() + "%");
    }
  }

  private static void dateRange(StringBuilder where, List<Object> values, String column, Object begin, Object end) {
    if (begin != null) {
      where.append(" and ").append(column).append(" >= ?");
      values.add(day(begin));
    }
    if (end != null) {
      where.append(" and ").append(column).append(" < date_add(?, interval 1 day)");
      values.add(day(end));
    }
  }

  /** the day part (yyyy-MM-dd) of a date value */
  private static String day(Object value) {
    // A Date is formatted in the JVM default time zone; a fresh formatter is made on each call
    // because SimpleDateFormat is not thread-safe.
    if (value instanceof Date) {
      return new java.text.SimpleDateFormat("yyyy-MM-dd").format((Date) value);
    }
    // Any other value is cut to its first 10 characters, so "yyyy-MM-dd HH:mm:ss" text keeps only
    // its day; shorter text passes unchanged.
    String text = value.toString().trim();
    return text.length() > 10 ? text.substring(0, 10) : text;
  }

  private List<Object> page(final String sql, final List<Object> values, final int pageNo, final int pageSize) {
    return inSession(new SessionWork<List<Object>>() {
      public List<Object> doWork(Session session) {
        NativeQuery<?> query = nativeQuery(session, sql);
        bind(query, values);
        // A pageSize of zero or less disables paging and returns every row.
        if (pageSize > 0) {
          // A pageNo below 2 reads from the start. The product is computed as a long so a large
          // page number cannot overflow int, then capped at Integer.MAX_VALUE; for example pageNo
          // 3 with pageSize 20 gives a first result of 40.
          long first = (long) (pageNo > 1 ? pageNo - 1 : 0) * pageSize;
          query.setFirstResult(first > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) first);
          query.setMaxResults(pageSize);
        }
        // Copied into a new ArrayList so the List<Object> return type holds without an unchecked
        // cast.
        return new ArrayList<Object>(query.list());
      }
    });
  }

  private List<Object> rows(final String sql, final List<Object> values) {
    return inSession(new SessionWork<List<Object>>() {
      public List<Object> doWork(Session session) {
        NativeQuery<?> query = nativeQuery(session, sql);
        bind(query, values);
        return new ArrayList<Object>(query.list());
      }
    });
  }

  private int countRows(final String sql, final List<Object> values) {
    return inSession(new SessionWork<Integer>() {
      public Integer doWork(Session session) {
        NativeQuery<?> query = nativeQuery(session, sql);
        bind(query, values);
        Object result = query.uniqueResult();
        // An empty result counts as 0. count(*) comes back as a Number whose subtype depends on
        // the driver, so it is read through Number and narrowed to int.
        return result == null ? 0 : ((Number) result).intValue();
      }
    });
  }

  private static NativeQuery<?> nativeQuery(Session session, String sql) {
    NativeQuery<?> query = session.createNativeQuery(sql);
    // In AUTO mode Hibernate may skip the flush before a native query, because it cannot tell
    // which tables the SQL reads. ALWAYS flushes this session's pending changes first so the SQL
    // sees them; COMMIT and MANUAL modes are left as they are.
    if (session.getHibernateFlushMode() == FlushMode.AUTO) {
      query.setHibernateFlushMode(FlushMode.ALWAYS);
    }
    return query;
  }

  private static void bind(NativeQuery<?> query, List<Object> values) {
    for (int i = 0; i < values.size(); i++) {
      // Positions are 1-based, so values.get(0) fills the first "?"; the list must hold exactly
      // one value per placeholder, in text order.
      query.setParameter(i + 1, values.get(i));
    }
  }
}
