/*
 * Each test brings an instance to a step with atReview or atApprove and calls one operation
 * through op. It then checks with steps which lists hold which step. Some tests also check the
 * outcome recorded on the task that was left, through historyTask.
 */
package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/**
 * OP5, OP6, OP7, OP21: moving an instance back or to another step: return to the previous, the
 * first or a chosen step, take back what was sent, jump, and the check of a jump target.
 */
public class ReturnAndJumpRestTest extends OperateRestSupport {

  /**
   * dto1 and dto8 both carry the instance id, and dto6 and dto7 carry the user and department.
   * dto9 is added only when a target is given, so rejectToPrevAct and rejectToFirstAct send none.
   * With target "review" the body ends in ,"dto9":"review"}.
   */
  private static String reject(String operation, String userId, String pi, String target) throws Exception {
    return (String) op(operation, "{\"dto1\":\"" + pi + "\",\"dto2\":{},\"dto3\":[],\"dto4\":\"back\",\"dto5\":\"\",\"dto6\":\"" + userId
        + "\",\"dto7\":\"" + DEPT + "\",\"dto8\":\"" + pi + (target == null ? "\"}" : "\",\"dto9\":\"" + target + "\"}"));
  }

  @Test
  public void theReviewerReturnsToThePreviousStepAndTheDrafterSendsItAgain() throws Exception {
    String pi = atReview();
    // Read before the return, because afterwards the task is no longer open; its dbid keys the
    // history checks.
    Map<String, Object> review = todo(B, pi);
    assertEquals("success", reject("rejectToPrevAct", B, pi, null));

    assertEquals("[]", steps(B, pi));
    assertEquals("[draft]", steps(A, pi));
    assertEquals("doretreattoprev", historyTask("OUTCOME_", review.get("dbid")));
    assertEquals("1", historyTask("TASK_FINISHED_", review.get("dbid")));
    // Completing draft again brings the instance back to review, which shows the returned draft
    // task works as a normal task.
    ok(complete(A, todo(A, pi), pi));
    assertEquals("[review]", steps(B, pi));
  }

  @Test
  public void theApproverReturnsToTheFirstStep() throws Exception {
    String pi = atApprove();
    assertEquals("success", reject("rejectToFirstAct", C, pi, null));
    assertEquals("[]", steps(C, pi));
    assertEquals("[draft]", steps(A, pi));
  }

  @Test
  public void theApproverReturnsToAChosenStep() throws Exception {
    String pi = atApprove();
    assertEquals("success", reject("rejectToWantAct", C, pi, "review"));
    assertEquals("[]", steps(C, pi));
    assertEquals("[review]", steps(B, pi));

    // A second return starts from the step just reached and names its target for the other
    // operation.
    assertEquals("success", reject("rejectToActivityAct", B, pi, "draft"));
    assertEquals("[]", steps(B, pi));
    assertEquals("[draft]", steps(A, pi));
  }

  @Test
  public void theDrafterTakesBackWhatHeSent() throws Exception {
    String pi = atReview();
    Map<String, Object> review = todo(B, pi);
    // Here the text is dto4, while user, department and instance sit in dto7 to dto9, one position
    // later than in reject.
    assertEquals("success", op("withdrawCurrAct", "{\"dto1\":\"" + pi + "\",\"dto2\":{},\"dto3\":[],\"dto4\":\"mine again\",\"dto5\":\"\","
        + "\"dto6\":{},\"dto7\":\"" + A + "\",\"dto8\":\"" + DEPT + "\",\"dto9\":\"" + pi + "\"}"));

    assertEquals("[]", steps(B, pi));
    assertEquals("[draft]", steps(A, pi));
    assertEquals("dowithdraw", historyTask("OUTCOME_", review.get("dbid")));
  }

  @Test
  public void aJumpGoesToTheStepWithTheUsersGivenOrItsOwnActors() throws Exception {
    String pi = atReview();
    // After the jump, approve is only in D's list, and neither B's nor C's list holds any step.
    assertEquals("success", op("doJump", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"approve\",\"dto4\":" + members("approve", D)
        + ",\"dto5\":[],\"dto6\":\"skip\",\"dto7\":\"\",\"dto8\":{},\"dto9\":\"" + B + "\",\"dto10\":\"" + DEPT + "\"}"));
    assertEquals("[]", steps(B, pi));
    assertEquals("[]", steps(C, pi));
    assertEquals("[approve]", steps(D, pi));

    // doJump2 takes only the instance, the target name and an empty map.
    assertEquals("success", op("doJump2", "{\"dto1\":\"" + pi + "\",\"dto2\":\"draft\",\"dto3\":{}}"));
    assertEquals("[]", steps(D, pi));
    assertEquals("[draft]", steps(A, pi));
  }

  @Test
  public void onlyAnActivityOfTheProcessIsAValidJumpTarget() throws Exception {
    String pi = atReview();
    // This operation answers with a Boolean rather than the string "success".
    assertEquals(Boolean.TRUE, op("validateDestActiviity", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"approve\"}"));
    assertEquals(Boolean.FALSE, op("validateDestActiviity", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"nowhere\"}"));
  }
}
