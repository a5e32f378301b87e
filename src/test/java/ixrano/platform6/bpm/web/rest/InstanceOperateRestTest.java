package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * OP4, OP12, OP13, OP15, OP16, OP17, OP18: whole instances and outside todos: signal a wait state,
 * end, suspend and resume, delete, find by form id, the URL of a task, signing a step, todos of other systems.
 */
public class InstanceOperateRestTest extends OperateRestSupport {

  /**
   * Counts the rows of table whose column equals pi; the table and column names are put into the
   * SQL text, and only pi is bound as a parameter.
   */
  private static int rows(String table, String column, String pi) throws Exception {
    return jdbc().queryForObject("select count(*) from " + table + " where " + column + " = ?", Integer.class, pi);
  }

  @Test
  public void aSignalMovesTheInstanceOnFromItsWaitState() throws Exception {
    String pi = atApprove();
    // After C approves, the instance's execution, whose DBID_ is the instance id, waits in the
    // wait activity.
    ok(complete(C, todo(C, pi), pi));
    assertEquals("wait", jdbc().queryForObject("select ACTIVITYNAME_ from BPM_EXECUTION where DBID_ = ?", String.class, pi));

    // The signal has an empty name in dto2 and no variables, and it answers success.
    assertEquals("success", op("signalState", "{\"dto1\":\"" + pi + "\",\"dto2\":\"\",\"dto3\":{}}"));
    assertEquals("ended", instanceState(pi));
    // The ended instance keeps ended in history but leaves no execution rows.
    assertEquals(0, rows("BPM_EXECUTION", "INSTANCE_", pi));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void anInstanceEndedOnTheWayLeavesNoOpenTask() throws Exception {
    String pi = atReview();
    Object review = todo(B, pi).get("dbid");
    // B ends the instance in the middle of the review, giving stop as the reason.
    Map<String, Object> result = (Map<String, Object>) op("endProcessInstance", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + B + "\",\"dto3\":\"stop\"}");
    assertEquals("success", result.get("res"));

    assertEquals("ended", instanceState(pi));
    assertEquals("[]", steps(B, pi));
    // B's open review is closed in history by the end, so no task stays unfinished.
    assertEquals("1", historyTask("TASK_FINISHED_", review));
    assertEquals(0, rows("BPM_EXECUTION", "INSTANCE_", pi));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void anInstanceThatHasEndedIsNotEndedAgain() throws Exception {
    String pi = atReview();
    String end = "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + B + "\",\"dto3\":\"stop\"}";
    op("endProcessInstance", end);

    // op still asserts a retCode of 200, so the second end is refused only through res being
    // error, and the state stays ended.
    Map<String, Object> again = (Map<String, Object>) op("endProcessInstance", end);
    assertEquals("error", again.get("res"));
    assertEquals("ended", instanceState(pi));
  }

  @Test
  public void aSuspendedInstanceTakesNoWorkUntilResumed() throws Exception {
    String pi = atReview();
    op("suspend", "{\"dto1\":\"" + pi + "\"}");
    assertEquals("suspended", instanceState(pi));
    // complete is called without ok so the refusal can be inspected; the full response is the
    // assertion message if retCode is not 500.
    Map<String, Object> refused = complete(B, todo(B, pi), pi);
    assertEquals(refused.toString(), "500", refused.get("retCode"));

    op("resume", "{\"dto1\":\"" + pi + "\"}");
    // After resume, the same single task can be completed and the instance reaches approve.
    ok(complete(B, todo(B, pi), pi));
    assertEquals("[approve]", steps(C, pi));
  }

  @Test
  public void aDeletedInstanceLeavesNothingBehind() throws Exception {
    String pi = atReview();
    // The cascade delete removes runtime and history alike, as the four counts below show.
    op("deleteProcessInstanceCascade", "{\"dto1\":\"" + pi + "\"}");

    assertEquals("[]", steps(B, pi));
    assertEquals(0, rows("BPM_EXECUTION", "INSTANCE_", pi));
    assertEquals(0, rows("BPM_TASK", "PROCINST_", pi));
    assertEquals(0, rows("BPM_HIST_TASK", "PROCINST_", pi));
    assertEquals(0, rows("BPM_HIST_PROCINST", "DBID_", pi));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void anInstanceIsFoundAndDeletedByItsFormId() throws Exception {
    // A new form id each run keeps the form-id lookups below from finding instances of earlier
    // runs.
    String formId = "ops-F-" + System.nanoTime();
    // The form code opsform names the form view seeded in OperateRestSupport.
    String pi = start("opsform", formId);
    String byForm = "{\"dto1\":\"" + formId + "\"}";
    assertEquals(pi, op("getInstanceIdByFormid", byForm));
    // Both lookups return the instance while it is still running.
    assertEquals(pi, op("getInstanceIdByFormidForRun", byForm));
    // The instance is still at A's draft, shown by its activity alias Draft.
    assertEquals("Draft", ((Map<String, Object>) op("getActivitynamesByFormid", byForm)).get("activityalias_"));
    // Only A's draft task belongs to the instance so far.
    List<Map<String, Object>> tasks = (List<Map<String, Object>>) op("getAllHistoryTaskByFormIds", "{\"dto1\":\"" + formId + "\",\"dto2\":\"" + A + "\"}");
    assertEquals(1, tasks.size());
    assertEquals("draft", tasks.get(0).get("taskName"));

    op("deleteProcessInstanceByFormId", byForm);
    // After the delete, the lookup by form id returns no body.
    assertNull(op("getInstanceIdByFormid", byForm));
    assertEquals(0, rows("BPM_EXECUTION", "INSTANCE_", pi));
  }

  @Test
  public void theTaskUrlOpensTheFormOfTheUsersOpenTask() throws Exception {
    String pi = atReview();
    Object taskId = todo(B, pi).get("dbid");
    // The URL is built from the seeded form's /ops/review.jsp, with the instance id as both
    // entryId and executionId and B's task as taskId. This instance was started without a form id,
    // and id and formId come out as the text null.
    assertEquals("/ops/review.jsp?entryId=" + pi + "&id=null&executionId=" + pi + "&taskId=" + taskId + "&formId=null",
        op("getTaskUrl", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + B + "\"}"));
    // C has no open task in the instance, so the answer is an empty string.
    assertEquals("", op("getTaskUrl", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + C + "\"}"));
  }

  @Test
  public void theUserSignsHisOpenTaskOfTheStep() throws Exception {
    String pi = atReview();
    Object review = todo(B, pi).get("dbid");
    assertEquals("receive", historyTask("TAKE_STATE_", review));
    // Unlike signTrack, sign names no task, only the instance, the step and the user, and it finds
    // B's open task of the review.
    assertEquals("success", op("sign", "{\"dto1\":\"" + pi + "\",\"dto2\":\"review\",\"dto3\":\"" + B + "\"}"));
    assertEquals("peruse", historyTask("TAKE_STATE_", review));
  }

  private static String outsideTodo(String businessId) throws Exception {
    return (String) op("createTodo", "{\"dto1\":\"" + D + "\",\"dto2\":\"1\",\"dto3\":\"0\",\"dto4\":\"" + businessId + "\",\"dto5\":\"Sign the paper\","
        + "\"dto6\":\"/other/paper.jsp\",\"dto7\":\"Dept Six\",\"dto8\":\"Anna\",\"dto9\":\"other\",\"dto10\":\"\"}");
  }

  private static String finished(String dbid) throws Exception {
    return historyTask("TASK_FINISHED_", dbid) + "/" + historyTask("TAKE_STATE_", dbid);
  }

  @Test
  public void todosOfOtherSystemsAreCreatedAndFinished() throws Exception {
    String business = "ops-B-" + System.nanoTime();
    String first = outsideTodo(business + "-1");
    assertEquals("0/receive", finished(first));
    assertEquals("Sign the paper", historyTask("TASK_TITLE_", first));
    assertEquals(D, historyTask("ASSIGNEE_", first));
    assertEquals(first, op("finishTodoNew", "{\"dto1\":\"" + first + "\",\"dto2\":\"\"}"));
    assertEquals("1/done", finished(first));

    String second = outsideTodo(business + "-2");
    op("finishTodoByBId", "{\"dto1\":\"" + business + "-2\",\"dto2\":\"" + D + "\"}");
    assertEquals("1/done", finished(second));

    String third = outsideTodo(business + "-3");
    assertEquals(third, op("finishTodo/admin", "{\"dto1\":\"" + third + "\",\"dto2\":\"\"}"));
    assertEquals("1/done", finished(third));
  }
}
