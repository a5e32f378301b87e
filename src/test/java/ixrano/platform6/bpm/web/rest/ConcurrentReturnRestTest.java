/*
 * Uses the opsfork definition, deployed once and kept in forkId, together with helpers from
 * OperateRestSupport that start instances, complete tasks and list each user's open steps.
 * atReviews builds the shared starting point by having A complete the draft with r1 assigned to B
 * and r2 to C. The tests then return from there and compare each user's open steps.
 */
package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * OP6 with concurrent steps (src/test/resources/process/opsfork.jpdl.xml: A drafts, B and C review
 * side by side, a join, D approves): a return from one branch and a return over the join.
 */
public class ConcurrentReturnRestTest extends OperateRestSupport {
  private static String forkId;

  /** an instance where A has sent the draft to B and C */
  private static String atReviews() throws Exception {
    // Deploys only on first use; the static field keeps the id for the later tests of the class.
    if (forkId == null) {
      forkId = deploy("opsfork");
    }
    String pi = start(forkId, null, null);
    // The outcome JSON assigns one user and department per branch: r1 to B, r2 to C.
    ok(complete(A, todo(A, pi), pi, "{\"r1\":[{\"user\":{\"id\":\"" + B + "\"},\"dept\":{\"id\":\"" + DEPT + "\"}}],"
        + "\"r2\":[{\"user\":{\"id\":\"" + C + "\"},\"dept\":{\"id\":\"" + DEPT + "\"}}]}"));
    return pi;
  }

  private static void rejectToPrevious(String userId, Object executionId, String pi) throws Exception {
    // dto1 is the execution to return from, dto6 and dto7 the acting user and department, and dto8
    // the instance.
    op("rejectToPrevAct", "{\"dto1\":\"" + executionId + "\",\"dto2\":{},\"dto3\":[],\"dto4\":\"back\",\"dto5\":\"\",\"dto6\":\"" + userId
        + "\",\"dto7\":\"" + DEPT + "\",\"dto8\":\"" + pi + "\"}");
  }

  @Test
  public void aReturnFromOneBranchEndsTheOtherAndGoesBackToTheDraft() throws Exception {
    String pi = atReviews();
    assertEquals("[r2]", steps(C, pi));
    rejectToPrevious(B, todo(B, pi).get("executionId"), pi);

    assertEquals("[draft]", steps(A, pi));
    assertEquals("[]", steps(B, pi));
    assertEquals("[]", steps(C, pi));
  }

  @Test
  public void aBatchReturnOfAFormWithOpenTasksOnBothBranchesFails() throws Exception {
    if (forkId == null) {
      forkId = deploy("opsfork");
    }
    String formId = "opsfork-" + System.currentTimeMillis();
    String pi = start(forkId, null, formId);
    ok(complete(A, todo(A, pi), pi, "{\"r1\":[{\"user\":{\"id\":\"" + B + "\"},\"dept\":{\"id\":\"" + DEPT + "\"}}],"
        + "\"r2\":[{\"user\":{\"id\":\"" + C + "\"},\"dept\":{\"id\":\"" + DEPT + "\"}}]}"));

    // With tasks open on both branches the batch return by form id answers "failed" and leaves
    // both tasks where they were.
    assertEquals("failed", op("doBatchRetreat", "{\"dto1\":\"" + formId + "\",\"dto2\":\"" + B + "\",\"dto3\":\"" + DEPT + "\"}"));
    assertEquals("[r1]", steps(B, pi));
    assertEquals("[r2]", steps(C, pi));
  }

  @Test
  public void aReturnOverTheJoinOpensBothBranchesWhichMeetAgain() throws Exception {
    String pi = atReviews();
    ok(complete(B, todo(B, pi), pi));
    ok(complete(C, todo(C, pi), pi));
    // Once both reviews are done D holds approve; returning from it with the instance id as
    // execution reopens r1 for B and r2 for C.
    rejectToPrevious(D, pi, pi);

    assertEquals("[]", steps(D, pi));
    assertEquals("[r1]", steps(B, pi));
    assertEquals("[r2]", steps(C, pi));
    ok(complete(B, todo(B, pi), pi));
    // The join waits for both branches: D gets approve only after C completes as well.
    assertEquals("[]", steps(D, pi));
    ok(complete(C, todo(C, pi), pi));
    assertEquals("[approve]", steps(D, pi));
  }
}
