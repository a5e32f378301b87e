package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.ProgramTestSupport;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules a process run rests on, over REST: parallel branches and their join, tasks assigned to
 * a department (with and without a position) and to a role through the platform directory, an
 * asynchronous step run by the job executor, and a failing step that leaves nothing of its
 * command behind. Processes: src/test/resources/process/eng-*.jpdl.xml.
 */
public class ProcessRulesRestTest extends ProgramTestSupport {
  private static final String OPERATE = "/api/bpm/bpmengine/bpmOperate";
  private static final String DISPLAY = "/api/bpm/bpmengine/bpmDisplay";
  private static final String A = "eng-a";
  private static final String B = "eng-b";
  private static final String C = "eng-c";
  private static final String D1 = "eng-d1";
  /**
   * Maps a process key such as fork to its deployed definition id; it is static, so one deployment
   * serves every test of the class.
   */
  private static final Map<String, String> DEFINITIONS = new HashMap<String, String>();

  /** the stack of the thread that ran the asynchronous step's start event */
  static volatile StackTraceElement[] asyncStartStack;

  /** records where the step it listens to starts */
  public static class JobRecorder implements EventListener {
    private static final long serialVersionUID = 1L;

    @Override
    public void notify(EventListenerExecution execution) {
      // Takes the current thread's stack without throwing; the field is volatile because this runs
      // on the job executor's thread while the test thread reads it.
      asyncStartStack = new Throwable().getStackTrace();
    }
  }

  /** a step that fails */
  public static class Failing implements EventListener {
    private static final long serialVersionUID = 1L;

    @Override
    public void notify(EventListenerExecution execution) {
      // The exception makes the step fail; the two failing tests check that nothing of its command
      // remains.
      throw new IllegalStateException("the step fails");
    }
  }

  /**
   * Runs once before any test of the class.
   */
  @BeforeClass
  public static void seedDirectory() throws Exception {
    // First removes rows left by an earlier run, link and translation rows before the rows they
    // name.
    jdbc().update("delete from SYS_USER_ROLE where role_id = 'eng-r1'");
    jdbc().update("delete from SYS_ROLE where id = 'eng-r1'");
    jdbc().update("delete from SYS_USER_DEPT_POSITION where id like 'eng-%'");
    jdbc().update("delete from SYS_POSITION where id = 'eng-pos'");
    jdbc().update("delete from SYS_USER where id like 'eng-%'");
    jdbc().update("delete from SYS_DEPT_TL where sys_dept_id like 'eng-%'");
    jdbc().update("delete from SYS_DEPT where id like 'eng-%'");
    jdbc().update("delete from SYS_ORG_TL where sys_org_id = 'eng-o1'");
    jdbc().update("delete from SYS_ORG where id = 'eng-o1'");
    jdbc().update("insert into SYS_ORG(id, order_by) values ('eng-o1', 1)");
    jdbc().update("insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('eng-o1', 'zh_CN', 'Org Five')");
    jdbc().update("insert into SYS_DEPT(id, org_id, order_by) values ('eng-d1', 'eng-o1', 1), ('eng-d2', 'eng-o1', 2)");
    jdbc().update("insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values ('eng-d1', 'zh_CN', 'Dept One'),"
        + " ('eng-d2', 'zh_CN', 'Dept Two')");
    jdbc().update("insert into SYS_USER(id, login_name, name) values (?, 'enga', 'A'), (?, 'engb', 'B'), (?, 'engc', 'C')", A, B, C);
    jdbc().update("insert into SYS_POSITION(id, position_code, order_by) values ('eng-pos', 'eng-pos', 1)");
    // A is in eng-d1 with no position, B is in eng-d1 with eng-pos, and C is in eng-d2. The assign
    // test relies on this: byDept reaches A and B, and byPosition reaches only B.
    jdbc().update("insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, position_id, chief_flag) values"
        + " ('eng-p1', ?, 'eng-d1', null, '0'), ('eng-p2', ?, 'eng-d1', 'eng-pos', '0'), ('eng-p3', ?, 'eng-d2', null, '0')", A, B, C);
    jdbc().update("insert into SYS_ROLE(id, role_name, order_by) values ('eng-r1', 'Role One', 1)");
    // Only C has role eng-r1, so a byRole step reaches C even though C is outside eng-d1.
    jdbc().update("insert into SYS_USER_ROLE(user_id, role_id) values (?, 'eng-r1')", C);
  }

  /** saves the process XML as a designer model, deploys it once and returns its definition id */
  private static String definition(String key) throws Exception {
    // A cached id is returned without redeploying.
    String pdId = DEFINITIONS.get(key);
    if (pdId != null) {
      return pdId;
    }
    byte[] xml;
    try (InputStream in = ProcessRulesRestTest.class.getResourceAsStream("/process/eng-" + key + ".jpdl.xml")) {
      xml = readAll(in);
    }
    // The key is prefixed with eng: fork becomes engfork, with the model id engfork-model, and is
    // read from eng-fork.jpdl.xml.
    String name = "eng" + key;
    // The XML goes in Base64, so its quotes and line breaks need no JSON escaping.
    ok(post("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1", "{\"dto1\":{\"id\":\"" + name + "-model\",\"key\":\""
        + name + "\",\"name\":\"" + name + "\",\"designer\":\"admin\",\"isUflow\":\"0\",\"xml\":\""
        + Base64.getEncoder().encodeToString(xml) + "\"},\"dto2\":\"\"}"));
    ok(post(OPERATE + "/doDeploy/v1", "{\"dto1\":\"" + name + "-model\",\"dto2\":\"admin\"}"));
    // Unlike OperateRestSupport's ok, this ok returns the whole message, so the body is taken out
    // here.
    pdId = (String) ok(post("/api/bpm/bpmengine/reform/findProcessDefinitionIdByKey/v1", name)).get("responseBody");
    assertNotNull(pdId);
    DEFINITIONS.put(key, pdId);
    return pdId;
  }

  private static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // read returns -1 at the end of the stream, which ends the loop.
    for (int n; (n = in.read(b)) > 0;) {
      out.write(b, 0, n);
    }
    return out.toByteArray();
  }

  /**
   * Asserts a retCode of 200 and returns the full message, not only its body.
   */
  private static Map<String, Object> ok(Map<String, Object> msg) {
    assertEquals(msg.toString(), "200", msg.get("retCode"));
    return msg;
  }

  private static String start(String key) throws Exception {
    // A starts the instance in eng-d1 with no form code and no variables.
    return (String) ok(post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + definition(key) + "\",\"dto2\":\"\",\"dto3\":\""
        + A + "\",\"dto4\":\"" + D1 + "\",\"dto5\":{}}")).get("responseBody");
  }

  /** the names of the open tasks of a user in the process instance, from his todo list */
  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> todos(String userId, String processInstanceId) throws Exception {
    Map<String, Object> page = (Map<String, Object>) ok(post(DISPLAY + "/getTodos/v1", "{\"dto1\":1,\"dto2\":50,\"dto3\":{\"userId\":\""
        + userId + "\",\"taskFinished\":\"0\",\"taskState\":\"1\"}}")).get("responseBody");
    List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> row : (List<Map<String, Object>>) page.get("rows")) {
      if (processInstanceId.equals(row.get("processInstance"))) {
        mine.add(row);
      }
    }
    return mine;
  }

  private static String todoNames(String userId, String processInstanceId) throws Exception {
    List<String> names = new ArrayList<String>();
    for (Map<String, Object> row : todos(userId, processInstanceId)) {
      names.add((String) row.get("taskName"));
    }
    return names.toString();
  }

  private static Map<String, Object> complete(String userId, String processInstanceId, String variablesJson) throws Exception {
    return complete(userId, processInstanceId, "{}", variablesJson);
  }

  /** completes the user's one task in the instance, with the users chosen for the next steps */
  private static Map<String, Object> complete(String userId, String processInstanceId, String membershipsJson, String variablesJson)
      throws Exception {
    // Fails the test unless the user holds exactly one open task in the instance.
    List<Map<String, Object>> tasks = todos(userId, processInstanceId);
    assertEquals(1, tasks.size());
    // dto5 carries the chosen users and dto7 the variables, which is how
    // aFailingStepLeavesNothingOfItsCommand writes note.
    return post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + tasks.get(0).get("dbid") + "\",\"dto2\":\"" + userId + "\",\"dto3\":\""
        + D1 + "\",\"dto4\":\"\",\"dto5\":" + membershipsJson + ",\"dto6\":{},\"dto7\":" + variablesJson
        + ",\"dto8\":\"ok\",\"dto9\":\"\",\"dto10\":\"" + processInstanceId + "\"}");
  }

  /** the JSON of one chosen user in a department */
  private static String member(String userId, String deptId) {
    // Unlike members in OperateRestSupport, the department here has an id but no name.
    return "{\"user\":{\"id\":\"" + userId + "\"},\"dept\":{\"id\":\"" + deptId + "\"}}";
  }

  private static String endState(String processInstanceId) throws Exception {
    return jdbc().queryForObject("select STATE_ from BPM_HIST_PROCINST where DBID_ = ?", String.class, processInstanceId);
  }

  @Test
  public void theJoinWaitsForEveryBranchOfTheFork() throws Exception {
    String pi = start("fork");
    // a fork takes the branches whose performers the sender chose
    ok(complete(A, pi, "{\"left\":[" + member(A, D1) + "],\"right\":[" + member(B, D1) + "]}", "{}"));
    // Each branch went to the user chosen for it: A has left and B has right.
    assertEquals("[left]", todoNames(A, pi));
    assertEquals("[right]", todoNames(B, pi));

    // A finishes left; C has no after yet, because the join still waits for right.
    ok(complete(A, pi, "{}"));
    assertEquals("[]", todoNames(A, pi));
    assertEquals("[right]", todoNames(B, pi));
    assertEquals("[]", todoNames(C, pi));

    // The last branch arrives, the join passes, and after goes to C.
    ok(complete(B, pi, "{}"));
    assertEquals("[after]", todoNames(C, pi));
    ok(complete(C, pi, "{}"));
    assertEquals("ended", endState(pi));
  }

  @Test
  public void aForkTakesOnlyTheBranchesWithChosenPerformers() throws Exception {
    String pi = start("fork");
    // Only right has a chosen performer, so A gets no left task.
    ok(complete(A, pi, "{\"right\":[" + member(B, D1) + "]}", "{}"));
    assertEquals("[]", todoNames(A, pi));
    assertEquals("[right]", todoNames(B, pi));

    // the one branch passes the join alone
    ok(complete(B, pi, "{}"));
    assertEquals("[after]", todoNames(C, pi));
  }

  @Test
  public void aGroupEndsWhenEveryBranchInItHasEnded() throws Exception {
    String pi = start("group");
    // C's first task opens the group, and inner1 goes to A and inner2 to B.
    ok(complete(C, pi, "{}"));
    assertEquals("[inner1]", todoNames(A, pi));
    assertEquals("[inner2]", todoNames(B, pi));

    ok(complete(A, pi, "{}"));
    assertEquals("[inner2]", todoNames(B, pi));
    // With inner2 still open, nothing has left the group for C.
    assertEquals("[]", todoNames(C, pi));

    ok(complete(B, pi, "{}"));
    // Only when both inner branches have ended does after reach C.
    assertEquals("[after]", todoNames(C, pi));
    ok(complete(C, pi, "{}"));
    assertEquals("ended", endState(pi));
  }

  @Test
  public void tasksGoToADepartmentItsPositionAndARole() throws Exception {
    String pi = start("assign");
    // the department without a position: every user in it
    assertEquals("[byDept]", todoNames(A, pi));
    assertEquals("[byDept]", todoNames(B, pi));
    assertEquals("[]", todoNames(C, pi));

    // B finishes the department step that A also held.
    ok(complete(B, pi, "{}"));
    // one of them finished the step: the other's task is gone
    assertEquals("[]", todoNames(A, pi));
    // the department with a position: only the user holding it
    assertEquals("[byPosition]", todoNames(B, pi));

    // After byPosition, the byRole step goes to C alone and to no one in eng-d1.
    ok(complete(B, pi, "{}"));
    assertEquals("[]", todoNames(A, pi));
    assertEquals("[byRole]", todoNames(C, pi));

    // a step without a deal type is finished by its one performer, and its history task closed
    ok(complete(C, pi, "{}"));
    assertEquals("ended", endState(pi));
    // Every history task of the instance has an END_ set once it ends.
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_HIST_TASK where PROCINST_ = ? and END_ is null",
        Integer.class, pi));
  }

  @Test
  public void anAsynchronousStepIsRunByTheJobExecutor() throws Exception {
    // Cleared so that a stack recorded by an earlier run cannot pass the check below.
    asyncStartStack = null;
    String pi = start("async");
    for (int i = 0; i < 100 && todos(C, pi).isEmpty(); i++) {
      Thread.sleep(100);
    }
    assertEquals("[later]", todoNames(C, pi));
    assertNotNull(asyncStartStack);
    boolean byJobExecutor = false;
    for (StackTraceElement frame : asyncStartStack) {
      // One frame whose class name ends in .JobExecutor is enough to show that the job executor
      // ran the step.
      byJobExecutor |= frame.getClassName().endsWith(".JobExecutor");
    }
    assertTrue("the step ran outside the job executor", byJobExecutor);
    // After a successful run, the job row of the instance is gone.
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_JOB where PROCESSINSTANCE_ = ?", Integer.class, pi));

    ok(complete(C, pi, "{}"));
    assertEquals("ended", endState(pi));
  }

  @Test
  public void aFailingAsynchronousStepIsRolledBackAndItsJobKeptForARetry() throws Exception {
    String pi = start("asyncfail");
    // Finds only the jobs that have recorded an exception.
    String sql = "select RETRIES_ from BPM_JOB where PROCESSINSTANCE_ = ? and EXCEPTION_ is not null";
    for (int i = 0; i < 100 && jdbc().queryForList(sql, Integer.class, pi).isEmpty(); i++) {
      Thread.sleep(100);
    }
    // The failed job stays with RETRIES_ at 2.
    assertEquals("[2]", jdbc().queryForList(sql, Integer.class, pi).toString());
    assertEquals("[]", todoNames(C, pi));
    // The later step has no activity instance, so the failed run left none behind.
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_HIST_ACTINST where HPROCI_ = ? and ACTIVITY_NAME_ = 'later'",
        Integer.class, pi));
    // The execution stays in the async state, still waiting for the job.
    assertEquals("async", jdbc().queryForObject("select STATE_ from BPM_EXECUTION where DBID_ = ?", String.class, pi));
  }

  @Test
  public void aFailingStepLeavesNothingOfItsCommand() throws Exception {
    String pi = start("fail");
    // The task id is kept before completion, to check that the same task is still open afterwards.
    String taskId = (String) todos(A, pi).get(0).get("dbid");

    // The variable note is passed, so the check below can show that it was not stored.
    Map<String, Object> failed = complete(A, pi, "{\"note\":\"written before the failure\"}");
    // The listener's exception makes the completion answer with a retCode of 500.
    assertEquals(failed.toString(), "500", failed.get("retCode"));

    // the task is still open where it was, and the next step never began
    assertEquals(taskId, todos(A, pi).get(0).get("dbid"));
    assertEquals("[]", todoNames(B, pi));
    // The history task did not get an end time.
    assertNull(jdbc().queryForObject("select END_ from BPM_HIST_TASK where DBID_ = ?", java.util.Date.class, taskId));
    assertEquals("first", jdbc().queryForObject("select ACTIVITYNAME_ from BPM_EXECUTION where DBID_ = ?", String.class, pi));
    // The note variable was not stored on any execution of the instance.
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_VARIABLE where KEY_ = 'note'"
        + " and EXECUTION_ in (select DBID_ from BPM_EXECUTION where INSTANCE_ = ?)", Integer.class, pi));
    // The second activity was never started, not even in history.
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_HIST_ACTINST where HPROCI_ = ? and ACTIVITY_NAME_ = 'second'",
        Integer.class, pi));
  }
}
