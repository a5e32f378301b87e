package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ixrano.platform6.bpm.api.ProcessEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * OP8, OP9, OP10, OP11, OP14, OP19, OP20: who works on a step: reassign, add or remove assignees,
 * circulate for reading, readers, opinions, signing for a task, approvers set in advance, and
 * following a task.
 */
public class HandOverRestTest extends OperateRestSupport {

  @Test
  public void theReviewerHandsHisTaskToAnotherWhoSendsItOn() throws Exception {
    // B holds the single open review task of this instance.
    String pi = atReview();
    // B hands his review to D; the instance id goes in both dto1 and dto10, and B is both the
    // holder in dto2 and the acting user in dto8.
    op("supersede", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + B + "\",\"dto3\":\"" + D + "\",\"dto4\":[],\"dto5\":\"yours\",\"dto6\":\"\","
        + "\"dto7\":{},\"dto8\":\"" + B + "\",\"dto9\":\"" + DEPT + "\",\"dto10\":\"" + pi + "\"}");
    // B's list is empty afterwards, so the task moved to D rather than being copied.
    assertEquals("[]", steps(B, pi));
    assertEquals("[review]", steps(D, pi));

    // D's completion moves the instance to approve with C, the same result B's own completion
    // gives in atApprove.
    ok(complete(D, todo(D, pi), pi));
    assertEquals("[approve]", steps(C, pi));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aTaskAlreadyHandedOnCannotBeHandedOnAgain() throws Exception {
    String pi = atReview();
    // The same body is kept for both calls, so the only difference on the second call is that B no
    // longer holds the task.
    String handOver = "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + B + "\",\"dto3\":\"" + D + "\",\"dto4\":[],\"dto5\":\"yours\",\"dto6\":\"\","
        + "\"dto7\":{},\"dto8\":\"" + B + "\",\"dto9\":\"" + DEPT + "\",\"dto10\":\"" + pi + "\"}";
    op("supersede", handOver);

    // op has already asserted a retCode of 200, so the refusal can only show in the body's res
    // field.
    Map<String, Object> again = (Map<String, Object>) op("supersede", handOver);
    assertEquals("error", again.get("res"));
    // D still holds the review, so the refused second call left the first hand-over in place.
    assertEquals("[review]", steps(D, pi));
  }

  /**
   * Posts supplementAssignee to add D to the review, with dto6 carrying the opType: A uses
   * dosupplement and B uses doadduser in the tests below. It returns the response body.
   */
  private static Object supplement(String userId, String opType, String pi) throws Exception {
    return op("supplementAssignee", "{\"dto1\":\"" + pi + "\",\"dto2\":" + members("review", D) + ",\"dto3\":[],\"dto4\":\"and Dora\","
        + "\"dto5\":\"\",\"dto6\":{\"opType\":\"" + opType + "\"},\"dto7\":\"" + userId + "\",\"dto8\":\"" + DEPT + "\",\"dto9\":\"" + pi + "\"}");
  }

  @Test
  public void theSenderAddsAnAssigneeAndTakesHimAwayAgain() throws Exception {
    String pi = atReview();
    // A, who sent the review on, adds D next to B, so both now hold the review.
    supplement(A, "dosupplement", pi);
    assertEquals("[review]", steps(B, pi));
    assertEquals("[review]", steps(D, pi));

    // This withdrawal goes through REST, names D in dto2 and is done by A; afterwards B keeps his
    // task and D loses his.
    op("withdrawActAssignee", "{\"dto1\":\"" + pi + "\",\"dto2\":[\"" + D + "\"],\"dto3\":\"not Dora\",\"dto4\":\"\",\"dto5\":{},"
        + "\"dto6\":\"" + A + "\",\"dto7\":\"" + DEPT + "\",\"dto8\":\"" + pi + "\"}");
    assertEquals("[]", steps(D, pi));
    assertEquals("[review]", steps(B, pi));

    // D is added again so the direct service call below has an assignee to withdraw.
    supplement(A, "dosupplement", pi);
    // This second withdrawal calls the engine's advance service directly, without REST, passing
    // null as the third argument.
    program().getContext().getBean(ProcessEngine.class).getAdvanceService().withdrawActAssignee(pi, new ArrayList<String>(Arrays.asList(D)), null);
    assertEquals("[]", steps(D, pi));
  }

  @Test
  public void anAddedAssigneeSendsTheStepOnForBoth() throws Exception {
    String pi = atReview();
    // B's task is kept before D is added, because after D completes, B's list no longer shows it
    // and only its dbid reaches the history row.
    Map<String, Object> bert = todo(B, pi);
    supplement(B, "doadduser", pi);
    // D's completion also closes B's task: TASK_FINISHED_ reads 1 below and C receives approve.
    ok(complete(D, todo(D, pi), pi));

    assertEquals("[]", steps(B, pi));
    assertEquals("1", historyTask("TASK_FINISHED_", bert.get("dbid")));
    assertEquals("[approve]", steps(C, pi));
  }

  /**
   * B circulates the review to D with the note please read; members builds the map that gives the
   * review activity to D in DEPT.
   */
  private static void transmitToDora(String pi) throws Exception {
    op("transmit", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"review\",\"dto4\":\"" + B + "\",\"dto5\":" + members("review", D)
        + ",\"dto6\":[],\"dto7\":\"please read\",\"dto8\":\"\",\"dto9\":{},\"dto10\":\"" + B + "\",\"dto11\":\"" + DEPT + "\"}");
  }

  @Test
  public void aCirculatedTaskIsReadAndClosedWithoutMovingTheStep() throws Exception {
    String pi = atReview();
    transmitToDora(pi);
    // The circulated copy keeps the task name review, but its history STATE_ of transmit marks it
    // as a copy.
    Map<String, Object> copy = todo(D, pi);
    assertEquals("review", copy.get("taskName"));
    assertEquals("transmit", historyTask("STATE_", copy.get("dbid")));
    // Circulating does not move the step, because B still holds his own review.
    assertEquals("[review]", steps(B, pi));

    // Completing the copy closes only D's task: B keeps the review and C gets nothing.
    ok(complete(D, copy, pi));
    assertEquals("[]", steps(D, pi));
    assertEquals("[review]", steps(B, pi));
    assertEquals("[]", steps(C, pi));
  }

  @Test
  public void theReaderOfACirculatedTaskWritesHisOpinion() throws Exception {
    String pi = atReview();
    transmitToDora(pi);
    Object taskId = todo(D, pi).get("dbid");
    // writeIdea takes the reader, the instance, the copy's task id and the text of the opinion.
    op("writeIdea", "{\"dto1\":\"" + D + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"" + taskId + "\",\"dto4\":\"seen, fine\"}");

    // Writing the opinion also closes D's copy.
    assertEquals("[]", steps(D, pi));
    // The opinion is stored in BPM_TRACK under the copy's task id in HTASK_, and OP_TYPE_ records
    // it as dowriteidea.
    assertEquals("seen, fine", jdbc().queryForObject("select MESSAGE_ from BPM_TRACK where HTASK_ = ?", String.class, taskId));
    assertEquals("dowriteidea", jdbc().queryForObject("select OP_TYPE_ from BPM_TRACK where HTASK_ = ?", String.class, taskId));
  }

  @Test
  public void readersGetATaskToReadThatSigningForItCloses() throws Exception {
    String pi = atReview();
    // Both operations get the same body, so D ends with one reading task from reader and one from
    // taskreader.
    for (String operation : new String[] {"reader", "taskreader"}) {
      op(operation, "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"review\",\"dto4\":\"" + B + "\",\"dto5\":[\"" + D + "\"],"
          + "\"dto6\":[],\"dto7\":{},\"dto8\":\"" + B + "\",\"dto9\":\"" + DEPT + "\"}");
    }
    List<Map<String, Object>> reading = todos(D, pi);
    assertEquals(2, reading.size());
    // Only the first row's taskType is checked.
    assertEquals("1", reading.get(0).get("taskType"));

    for (Map<String, Object> task : reading) {
      // signTrack answers the plain text success as its body; signing each of the two reading
      // tasks closes it.
      assertEquals("success", op("signTrack", "{\"dto1\":\"" + pi + "\",\"dto2\":\"review\",\"dto3\":\"" + D + "\",\"dto4\":\"" + task.get("dbid") + "\"}"));
    }
    assertEquals("[]", steps(D, pi));
    // B's review did not move, because the reading tasks ran beside it.
    assertEquals("[review]", steps(B, pi));
  }

  @Test
  public void signingForATaskMarksItOpened() throws Exception {
    String pi = atReview();
    Object taskId = todo(B, pi).get("dbid");
    // B signs for his own review task, named by instance, step, user and task id.
    assertEquals("success", op("signTrack", "{\"dto1\":\"" + pi + "\",\"dto2\":\"review\",\"dto3\":\"" + B + "\",\"dto4\":\"" + taskId + "\"}"));

    // TAKE_STATE_ changes to peruse, from the receive that InstanceOperateRestTest reads before
    // signing.
    assertEquals("peruse", historyTask("TAKE_STATE_", taskId));
    assertNotNull(historyTask("OPEN_", taskId));
    // The opening time is kept in both places: OPEN_ in the history task and OPEN_TIME_ in the
    // track row.
    assertNotNull(jdbc().queryForObject("select OPEN_TIME_ from BPM_TRACK where HTASK_ = ?", String.class, taskId));
    // Signing leaves the task open with B.
    assertEquals("[review]", steps(B, pi));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void approversSetInAdvanceGetTheStep() throws Exception {
    String pi = atReview();
    // dto3 is a JSON string holding an array, so its quotes are escaped twice; it names D in DEPT
    // as the approver of the approve step.
    op("saveUserDefined", "{\"dto1\":\"" + pi + "\",\"dto2\":\"approve\",\"dto3\":\"[{\\\"userId\\\":\\\"" + D + "\\\",\\\"deptId\\\":\\\"" + DEPT + "\\\"}]\"}");
    // The saved list is read back to check that exactly one entry was stored for approve.
    List<Map<String, Object>> saved = (List<Map<String, Object>>) op("getUserDefinedByStepIdAndProcessInstanceId",
        "{\"dto1\":\"" + pi + "\",\"dto2\":\"approve\"}");
    assertEquals(1, saved.size());

    // B completes with the empty membership map, so the approver comes from the saved list: D gets
    // approve and C gets nothing.
    ok(complete(B, todo(B, pi), pi));
    assertEquals("[]", steps(C, pi));
    assertEquals("[approve]", steps(D, pi));
  }

  @Test
  public void aFollowedTaskIsKeptOnceUntilUnfollowed() throws Exception {
    String pi = atReview();
    Object taskId = todo(B, pi).get("dbid");
    String follow = "{\"dto1\":\"" + taskId + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"" + B + "\"}";
    String followed = "select count(*) from BPM_FOCUSED_TASK where TASK_DBID_ = ?";
    // The first call answers {Success=Finished} and the repeat answers {Failed=HasExisted}; the
    // count of 1 shows the repeat added no second row.
    assertEquals("{Success=Finished}", op("setTodoAsFocusedTask", follow).toString());
    assertEquals("{Failed=HasExisted}", op("setTodoAsFocusedTask", follow).toString());
    assertEquals(1, (int) jdbc().queryForObject(followed, Integer.class, taskId));

    // Unfollowing needs only the task id.
    op("cancelTodoAsFocusedTask", "{\"dto1\":\"" + taskId + "\"}");
    assertEquals(0, (int) jdbc().queryForObject(followed, Integer.class, taskId));

    op("setTodoAsFocusedTask", follow);
    // Clearing uses the instance id under the named key processInstanceId instead of a dtoN field,
    // and removes the row set again on the line above.
    op("cleanTodoAsFocusedTask", "{\"processInstanceId\":\"" + pi + "\"}");
    assertEquals(0, (int) jdbc().queryForObject(followed, Integer.class, taskId));
  }
}
