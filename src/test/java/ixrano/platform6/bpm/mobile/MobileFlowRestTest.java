/*
 * Drives the mobile REST resource through the "svc-mobile" process, addressing users by login name
 * (svcemp, svcboss) rather than by id. Before each test the definition is deployed afresh. Each
 * test starts its own instance and works it through three helpers: mobileTodos narrows a login's
 * to-do page to that instance, submit posts a completeTask body, and currentActivities reads the
 * activity name. The mobile answers are then checked against the engine's own state, through
 * endState and direct SQL on BPM_HIST_TASK and SYS_BPM_HIST_TASK. BOSS, EMP, DEPT and OPERATE come
 * from FlowRunSupport.
 */
package ixrano.platform6.bpm.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.FlowRunSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * MB1-MB6, MB8: the mobile resource works by login name: the todo list, the buttons and track of a
 * task, the next step and its candidate users, submitting to the chosen users, sending a step back,
 * the current activity, and marking a to-read item done (src/test/resources/process/svc-mobile.jpdl.xml).
 */
public class MobileFlowRestTest extends FlowRunSupport {
  /**
   * Every mobile call appends an operation name and "/v1" to this base path.
   */
  private static final String MOBILE = "/api/platform6/bpm/MobileFlow";
  private String pdId;

  @Before
  public void deployProcess() throws Exception {
    // Each test deploys the definition again; the id kept here is what start() takes to begin an
    // instance.
    pdId = deploy("svc-mobile");
  }

  /** the mobile todo rows of a login name in the process instance */
  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> mobileTodos(String loginName, String processInstanceId) throws Exception {
    // Only page 1 with up to 100 rows is fetched, so a login with more open rows than that could
    // lose the instance's row from the filter below.
    Map<String, Object> answer = post(MOBILE + "/getAllTaskByUserName/v1",
        "{\"userName\":\"" + loginName + "\",\"pageNo\":\"1\",\"pageSize\":\"100\"}");
    List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> row : (List<Map<String, Object>>) answer.get("data")) {
      // The expected id is the receiver of equals, so a row with a null processInstance simply
      // fails to match; rows of other instances, including those left by earlier tests, are
      // dropped.
      if (processInstanceId.equals(row.get("processInstance"))) {
        mine.add(row);
      }
    }
    return mine;
  }

  /**
   * Posts a completeTask body built from a to-do row: its dbid and processInstance fill taskId and
   * processInstanceId. A null toUserId sends an empty selectedUser array, as for the end
   * transition; otherwise the array holds the one chosen id.
   */
  private static Map<String, Object> submit(String loginName, Map<String, Object> task, String outcome, String target, String toUserId) throws Exception {
    return post(MOBILE + "/completeTask/v1", "{\"userName\":\"" + loginName + "\",\"taskId\":\"" + task.get("dbid")
        + "\",\"outcome\":\"" + outcome + "\",\"targetActivityName\":\"" + target + "\",\"selectedUser\":"
        + (toUserId == null ? "[]" : "[{\"id\":\"" + toUserId + "\"}]") + ",\"message\":\"from mobile\",\"compelManner\":\"\",\"processInstanceId\":\"" + task.get("processInstance") + "\"}");
  }

  private static String currentActivities(String processInstanceId) throws Exception {
    // The "result" string is the name of the current activity: "Draft" right after start, "Check"
    // after submitting, and "" once the instance has ended.
    return (String) post(MOBILE + "/getCurrentActivitys/v1", "{\"processInstanceId\":\"" + processInstanceId + "\"}").get("result");
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aRequestIsWorkedThroughFromTheMobileByLoginName() throws Exception {
    String pi = start(pdId, "{}");
    List<Map<String, Object>> empTasks = mobileTodos("svcemp", pi);
    assertEquals(1, empTasks.size());
    Map<String, Object> draft = empTasks.get(0);
    assertEquals("draft", draft.get("taskName"));
    assertEquals("Draft", currentActivities(pi));

    // The rights of the draft step come back under "operateRight"; the first button is expected to
    // be a submit whose target is the check step.
    Map<String, Object> rights = post(MOBILE + "/getOperateRights/v1", "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\""
        + draft.get("executionId") + "\",\"taskId\":\"" + draft.get("dbid") + "\",\"userName\":\"svcemp\"}");
    Map<String, Object> submitButton = ((List<Map<String, Object>>) rights.get("operateRight")).get(0);
    assertEquals("submit", submitButton.get("type"));
    assertEquals("check", submitButton.get("targetActivityName"));

    // Blank outcome, type and target ask for the next step as the definition has it; its candidate
    // list must hold BOSS alone.
    Map<String, Object> select = (Map<String, Object>) post(MOBILE + "/getActivityUserInfo/v1", "{\"processInstanceId\":\"" + pi
        + "\",\"executionId\":\"" + draft.get("executionId") + "\",\"outcome\":\"\",\"type\":\"\",\"targetActivityName\":\"\","
        + "\"userName\":\"svcemp\",\"taskId\":\"" + draft.get("dbid") + "\"}").get("taskUserSelect");
    Map<String, Object> next = ((List<Map<String, Object>>) select.get("nextTask")).get(0);
    assertEquals("check", ((Map<String, Object>) next.get("currentActivityAttr")).get("activityName"));
    List<Map<String, Object>> candidates = (List<Map<String, Object>>) next.get("userList");
    assertEquals(1, candidates.size());
    assertEquals(BOSS, candidates.get(0).get("id"));

    // Submitting to BOSS removes svcemp's to-do and moves the instance to Check.
    assertEquals("success", submit("svcemp", draft, "to check", "check", BOSS).get("result"));
    assertEquals(0, mobileTodos("svcemp", pi).size());
    assertEquals("Check", currentActivities(pi));

    List<Map<String, Object>> bossTasks = mobileTodos("svcboss", pi);
    assertEquals(1, bossTasks.size());
    // For the boss's task, the same call also returns "trackList"; its one entry carries the
    // message that submit sent.
    rights = post(MOBILE + "/getOperateRights/v1", "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\""
        + bossTasks.get(0).get("executionId") + "\",\"taskId\":\"" + bossTasks.get(0).get("dbid") + "\",\"userName\":\"svcboss\"}");
    List<Map<String, Object>> track = (List<Map<String, Object>>) rights.get("trackList");
    assertEquals(1, track.size());
    assertEquals("from mobile", track.get(0).get("message"));

    // Taking "to end" into end1 with nobody chosen ends the instance, so no current activity
    // remains.
    assertEquals("success", submit("svcboss", bossTasks.get(0), "to end", "end1", null).get("result"));
    assertEquals("ended", endState(pi));
    assertEquals("", currentActivities(pi));
  }

  /** the task rows of the instance in the local write-back copy (bpm_write_local), waited for up to 10 s */
  private static int copiedTasks(String processInstanceId) throws Exception {
    // Polls up to 100 times at 100 ms, about 10 s in all, and stops at the first non-zero count;
    // it returns 0 if the copy never appears.
    int rows = 0;
    for (int i = 0; i < 100 && rows == 0; i++) {
      Thread.sleep(100);
      rows = jdbc().queryForObject("select count(*) from SYS_BPM_HIST_TASK where PROCINST_ = ?", Integer.class, processInstanceId);
    }
    return rows;
  }

  /** a hand-over from the mobile writes the instance of its execution back, even one to no one that changes no to-do */
  @Test
  public void aHandOverFromTheMobileWritesTheInstanceOfItsExecutionBack() throws Exception {
    String pi = start(pdId, "{}");
    Map<String, Object> draft = mobileTodos("svcemp", pi).get(0);
    assertEquals(1, copiedTasks(pi));
    // The copy made at start is removed, so the count below can only come from the hand-over
    // writing the instance back again.
    jdbc().update("delete from SYS_BPM_HIST_TASK where PROCINST_ = ?", pi);
    // The selectedUser object is empty, so the hand-over names no one and changes no to-do.
    call(MOBILE + "/transmit/v1", "application/json", "{\"userName\":\"svcemp\",\"processInstanceId\":\"" + pi + "\",\"executionId\":\""
        + draft.get("executionId") + "\",\"activityName\":\"draft\",\"selectedUser\":{},\"message\":\"\",\"compelManner\":\"\"}", "u1");
    assertEquals(1, copiedTasks(pi));
  }

  @Test
  public void theNextStepGoesToTheUserChosenOnTheMobile() throws Exception {
    String pi = start(pdId, "{}");
    // Choosing EMP for the check step sends it back to svcemp, not to the boss.
    submit("svcemp", mobileTodos("svcemp", pi).get(0), "to check", "check", EMP);
    assertEquals(0, mobileTodos("svcboss", pi).size());
    List<Map<String, Object>> again = mobileTodos("svcemp", pi);
    assertEquals(1, again.size());
    assertEquals("check", again.get(0).get("taskName"));
  }

  @Test
  public void theBossSendsTheRequestBackToTheDrafterFromTheMobile() throws Exception {
    String pi = start(pdId, "{}");
    submit("svcemp", mobileTodos("svcemp", pi).get(0), "to check", "check", BOSS);
    Map<String, Object> check = mobileTodos("svcboss", pi).get(0);
    // The boss sends the step back to draft, which closes his task with the outcome
    // "doretreattoprev" and gives svcemp a new draft task.
    assertEquals("success", post(MOBILE + "/rejectToPrevAct/v1", "{\"userName\":\"svcboss\",\"message\":\"not yet\","
        + "\"processInstanceId\":\"" + pi + "\",\"executionId\":\"" + check.get("executionId") + "\",\"outcome\":\"\",\"taskId\":\""
        + check.get("dbid") + "\",\"targetActivityName\":\"draft\"}").get("result"));
    assertEquals(0, mobileTodos("svcboss", pi).size());
    assertEquals("draft", mobileTodos("svcemp", pi).get(0).get("taskName"));
    assertEquals("Draft", currentActivities(pi));
    Map<String, Object> closed = jdbc().queryForMap("select TASK_FINISHED_, OUTCOME_ from BPM_HIST_TASK where DBID_ = ?", check.get("dbid"));
    assertEquals("1", closed.get("TASK_FINISHED_"));
    assertEquals("doretreattoprev", closed.get("OUTCOME_"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void anUnknownLoginHasNoTodosAndAToReadItemIsMarkedDone() throws Exception {
    // An unknown login gets a total of 0 and an empty "data" list.
    Map<String, Object> none = post(MOBILE + "/getAllTaskByUserName/v1", "{\"userName\":\"nobody\",\"pageNo\":\"1\",\"pageSize\":\"10\"}");
    assertEquals(0, ((Number) none.get("total")).intValue());
    assertTrue(((List<Object>) none.get("data")).isEmpty());

    // createTodo takes its fields by position (dto1 to dto9) and returns the new task's dbid in
    // responseBody; the row starts unfinished ("0").
    String todo = (String) ok(post(OPERATE + "/createTodo/v1", "{\"dto1\":\"" + EMP + "\",\"dto2\":\"1\",\"dto3\":\"1\",\"dto4\":\"svc-biz\","
        + "\"dto5\":\"Read this\",\"dto6\":\"http://127.0.0.1/form\",\"dto7\":\"" + DEPT + "\",\"dto8\":\"" + BOSS + "\",\"dto9\":\"app\"}"))
        .get("responseBody");
    assertEquals("0", jdbc().queryForObject("select TASK_FINISHED_ from BPM_HIST_TASK where DBID_ = ?", String.class, todo));
    // The processInstanceId is left empty, so finishTodoNew is given only the task id; the row
    // turns finished ("1") and "completed".
    assertEquals("success", post(MOBILE + "/finishTodoNew/v1", "{\"taskId\":\"" + todo + "\",\"processInstanceId\":\"\"}").get("result"));
    Map<String, Object> row = jdbc().queryForMap("select TASK_FINISHED_, STATE_ from BPM_HIST_TASK where DBID_ = ?", todo);
    assertEquals("1", row.get("TASK_FINISHED_"));
    assertEquals("completed", row.get("STATE_"));
  }
}
