package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ixrano.platform6.bpm.ProgramTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/**
 * OP1, OP2, OP3, DI1, DI4, DI8: a process with two user tasks and a decision on a variable
 * (src/test/resources/process/lv-leave.jpdl.xml) runs over REST: saved as a designer model,
 * deployed, started, worked from each user's todo list, and its tracks and history read back.
 */
public class RunProcessRestTest extends ProgramTestSupport {
  private static final String OPERATE = "/api/bpm/bpmengine/bpmOperate";
  private static final String DISPLAY = "/api/bpm/bpmengine/bpmDisplay";
  private static final String EMP = "lv-emp";
  private static final String BOSS = "lv-boss";
  private static final String DEPT = "lv-d1";
  /**
   * Static because JUnit creates a new test object for each method; an instance field would repeat
   * the seed and deployment every time.
   */
  private static String pdId;

  @Before
  public void seedAndDeploy() throws Exception {
    if (pdId != null) {
      return;
    }
    // The deletes run first, so a database left by an earlier run takes the inserts with the same
    // ids.
    jdbc().update("delete from SYS_USER_DEPT_POSITION where dept_id = ?", DEPT);
    jdbc().update("delete from SYS_USER where id in (?, ?)", EMP, BOSS);
    jdbc().update("delete from SYS_DEPT_TL where sys_dept_id = ?", DEPT);
    jdbc().update("delete from SYS_DEPT where id = ?", DEPT);
    jdbc().update("delete from SYS_ORG_TL where sys_org_id = 'lv-o1'");
    jdbc().update("delete from SYS_ORG where id = 'lv-o1'");
    jdbc().update("insert into SYS_ORG(id, order_by) values ('lv-o1', 1)");
    jdbc().update("insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('lv-o1', 'zh_CN', 'Org One')");
    jdbc().update("insert into SYS_DEPT(id, org_id, order_by) values (?, 'lv-o1', 1)", DEPT);
    jdbc().update("insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values (?, 'zh_CN', 'Dept One')", DEPT);
    // The name values 'Employee' and 'Boss' are what taskSendUser shows later, while assignees are
    // shown by id.
    jdbc().update("insert into SYS_USER(id, login_name, name) values (?, 'lvemp', 'Employee'), (?, 'lvboss', 'Boss')", EMP, BOSS);
    jdbc().update("insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('lv-p1', ?, ?, '1'), ('lv-p2', ?, ?, '1')",
        EMP, DEPT, BOSS, DEPT);

    byte[] xml;
    try (InputStream in = getClass().getResourceAsStream("/process/lv-leave.jpdl.xml")) {
      xml = readAll(in);
    }
    // Unlike the purchase model, this save sends no png field.
    Map<String, Object> saved = post("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1",
        "{\"dto1\":{\"id\":\"lv-leave-model\",\"key\":\"lvleave\",\"name\":\"lvleave\",\"designer\":\"admin\",\"isUflow\":\"0\",\"xml\":\""
            + Base64.getEncoder().encodeToString(xml) + "\"},\"dto2\":\"\"}");
    assertEquals(saved.toString(), "200", saved.get("retCode"));
    Map<String, Object> deployed = post(OPERATE + "/doDeploy/v1", "{\"dto1\":\"lv-leave-model\",\"dto2\":\"admin\"}");
    assertEquals(deployed.toString(), "200", deployed.get("retCode"));
    // The key is posted as the raw body; the reply body is the definition id.
    Map<String, Object> found = post("/api/bpm/bpmengine/reform/findProcessDefinitionIdByKey/v1", "lvleave");
    assertEquals(found.toString(), "200", found.get("retCode"));
    pdId = (String) found.get("responseBody");
    assertNotNull(pdId);
  }

  private static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // Reads until read returns -1 at the end of the stream.
    for (int n; (n = in.read(b)) > 0;) {
      out.write(b, 0, n);
    }
    return out.toByteArray();
  }

  private static Map<String, Object> ok(Map<String, Object> msg) {
    assertEquals(msg.toString(), "200", msg.get("retCode"));
    return msg;
  }

  /**
   * days is the only variable the instance starts with. In the tests below, 5 leads the decision
   * to approve and 2 leads straight to the end.
   */
  private String start(int days) throws Exception {
    return (String) ok(post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + pdId + "\",\"dto2\":\"\",\"dto3\":\"" + EMP
        + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":{\"days\":" + days + "}}")).get("responseBody");
  }

  /** the open tasks of a user in the process instance, from his todo list */
  @SuppressWarnings("unchecked")
  private List<Map<String, Object>> todos(String userId, String processInstanceId) throws Exception {
    // The server query asks only for the user's open tasks with taskState "1". Rows are then kept
    // only when processInstance matches, so tasks left by other tests' instances are not counted.
    // Only the first page of up to 50 rows is scanned.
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

  /**
   * Returns the raw message without ok, so a test can check a refused call.
   */
  private Map<String, Object> complete(String userId, Map<String, Object> task, String processInstanceId, String message) throws Exception {
    return post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + task.get("dbid") + "\",\"dto2\":\"" + userId + "\",\"dto3\":\"" + DEPT
        + "\",\"dto4\":\"\",\"dto5\":{},\"dto6\":{},\"dto7\":{},\"dto8\":\"" + message + "\",\"dto9\":\"\",\"dto10\":\""
        + processInstanceId + "\"}");
  }

  /** the response body of a GET on the display resource */
  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> getList(String path) throws Exception {
    // Adds the DISPLAY prefix here; callers pass the rest of the path, including any id.
    Map<String, Object> msg = JSON.readValue(call(DISPLAY + path, "application/json", null, "u1"), Map.class);
    return (List<Map<String, Object>>) ok(msg).get("responseBody");
  }

  /** the names of the activities the instance went through, sorted */
  @SuppressWarnings("unchecked")
  private static String activities(String processInstanceId) throws Exception {
    Map<String, Object> page = (Map<String, Object>) ok(post(DISPLAY + "/getHistoryActivityTrack/v1",
        "{\"processInstanceId\":\"" + processInstanceId + "\",\"firstResult\":0,\"maxResults\":10}")).get("responseBody");
    // A TreeSet sorts the names and drops repeats, so the result does not depend on row order,
    // e.g. "[apply, approve, decide, end1, start1]".
    Set<String> names = new TreeSet<String>();
    for (Map<String, Object> act : (List<Map<String, Object>>) page.get("rows")) {
      names.add((String) act.get("activityName"));
    }
    return names.toString();
  }

  /** the transition the decision of the instance took, as its history records it */
  private static String decisionTaken(String processInstanceId) throws Exception {
    // queryForObject needs exactly one history row for the activity 'decide' in the instance.
    return jdbc().queryForObject("select TRANSITION_ from BPM_HIST_ACTINST where HPROCI_ = ? and ACTIVITY_NAME_ = 'decide'",
        String.class, processInstanceId);
  }

  private String endState(String processInstanceId) throws Exception {
    // Reads the state of the instance's history row.
    return jdbc().queryForObject("select STATE_ from BPM_HIST_PROCINST where DBID_ = ?", String.class, processInstanceId);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void longLeaveGoesFromTheEmployeeToTheBossAndEnds() throws Exception {
    // Five days takes the approve branch.
    String pi = start(5);
    List<Map<String, Object>> empTasks = todos(EMP, pi);
    assertEquals(1, empTasks.size());
    assertEquals("apply", empTasks.get(0).get("taskName"));
    ok(complete(EMP, empTasks.get(0), pi, "please"));

    assertEquals(0, todos(EMP, pi).size());
    List<Map<String, Object>> bossTasks = todos(BOSS, pi);
    assertEquals(1, bossTasks.size());
    assertEquals("approve", bossTasks.get(0).get("taskName"));
    // taskSendUser holds the sender's name from SYS_USER, not the user id.
    assertEquals("Employee", bossTasks.get(0).get("taskSendUser"));
    ok(complete(BOSS, bossTasks.get(0), pi, "agreed"));

    assertEquals(0, todos(BOSS, pi).size());
    assertEquals("ended", endState(pi));
    assertEquals("[apply, approve, decide, end1, start1]", activities(pi));
    assertEquals("to approve", decisionTaken(pi));

    Map<String, Object> tracks = (Map<String, Object>) ok(post(DISPLAY + "/getCharacterTracks/v1",
        "{\"processInstanceId\":\"" + pi + "\",\"firstResult\":0,\"maxResults\":10}")).get("responseBody");
    List<Map<String, Object>> rows = (List<Map<String, Object>>) tracks.get("rows");
    // Tracks come in step order, apply then approve.
    assertEquals(2, rows.size());
    assertTrack(rows.get(0), "apply", EMP, "please");
    assertTrack(rows.get(1), "approve", BOSS, "agreed");

    List<Map<String, Object>> history = getList("/getHisTaskByProInsId/v1/" + pi);
    assertEquals(2, history.size());
    for (Map<String, Object> task : history) {
      assertEquals("completed", task.get("state"));
      assertEquals("done", task.get("takeState"));
      assertEquals("1", task.get("taskFinished"));
      // assignee holds the user id, chosen here by task name.
      assertEquals("apply".equals(task.get("taskName")) ? EMP : BOSS, task.get("assignee"));
    }
  }

  private static void assertTrack(Map<String, Object> track, String activity, String assignee, String message) {
    assertEquals(activity, track.get("currentActiveName"));
    assertEquals(assignee, track.get("assigneeId"));
    assertEquals(message, track.get("message"));
    // Both steps are finished here, so each track must carry an end time.
    assertNotNull(track.get("endTime"));
  }

  @Test
  public void shortLeaveEndsAfterTheEmployeeWithoutTheBoss() throws Exception {
    // Two days takes the branch straight to the end; get(0) throws if the employee has no task.
    String pi = start(2);
    ok(complete(EMP, todos(EMP, pi).get(0), pi, "short"));

    assertEquals("ended", endState(pi));
    assertEquals(0, todos(BOSS, pi).size());
    assertEquals("[apply, decide, end1, start1]", activities(pi));
    assertEquals("to end", decisionTaken(pi));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aTaskIsOnlyInItsAssigneesListAndOnlyHeCompletesIt() throws Exception {
    String pi = start(5);
    assertEquals(1, todos(EMP, pi).size());
    assertEquals(0, todos(BOSS, pi).size());

    Map<String, Object> task = todos(EMP, pi).get(0);
    // The boss is not the assignee, so the call is answered with 500, and the assertions after it
    // show both lists unchanged.
    Map<String, Object> refused = complete(BOSS, task, pi, "not mine");
    assertEquals(refused.toString(), "500", refused.get("retCode"));
    assertEquals(1, todos(EMP, pi).size());
    assertEquals(0, todos(BOSS, pi).size());

    ok(complete(EMP, task, pi, "mine"));
    assertEquals(0, todos(EMP, pi).size());
    // The finished list is filtered on the server by instance, so total counts only this
    // instance's finished tasks.
    Map<String, Object> done = (Map<String, Object>) ok(post(DISPLAY + "/getFinishTodos/v1", "{\"dto1\":1,\"dto2\":50,\"dto3\":{\"userId\":\""
        + EMP + "\",\"taskFinished\":\"1\",\"processInstance\":\"" + pi + "\"}}")).get("responseBody");
    assertEquals(1, ((Number) done.get("total")).intValue());
    assertEquals("apply", ((List<Map<String, Object>>) done.get("rows")).get(0).get("taskName"));
  }
}
