/*
 * Seeds a small directory with step- ids, one org, one department D, five users and two groups,
 * then starts processes through the operate resource as chosen users and checks who gets to-do
 * items. withTodo reduces each check to the users, in argument order, who hold an open task. One
 * test registers a Recorder bean as candidate-users hook only for the span of one start. The last
 * test follows a step closed by a signal into task4.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.FlowRunSupport;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.bpmreform.thirdinterface.GetCandidateUsersInterFace;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A task step's participants as each run resolves them (process/step-group.jpdl.xml: one step for
 * the starter's groups), the candidate-users hook, and a step left by a signal
 * (process/step-demo.jpdl.xml: task2 is approved by AfterStartDemo when task1's handler gets it).
 * Ann and Dan are in group g1, Eve and Fay in g2; Cid handles task4.
 */
public class TaskActivityRestTest extends FlowRunSupport {
  /**
   * Department of every seeded user, sent with each start and set on the hook's user.
   */
  private static final String D = "step-d1";

  @BeforeClass
  public static void seedDirectory() throws Exception {
    // Deletes run before the inserts, link tables before the rows they point to, so reruns start
    // from the same directory; every user sits in D with chief_flag 1.
    String[] seed = { "delete from SYS_USER_DEPT_POSITION where id like 'step-%'", "delete from SYS_USER where id like 'step-%'",
        "delete from SYS_DEPT_TL where sys_dept_id like 'step-%'", "delete from SYS_DEPT where id like 'step-%'",
        "delete from SYS_ORG_TL where sys_org_id like 'step-%'", "delete from SYS_ORG where id like 'step-%'",
        "delete from SYS_USER_GROUP where group_id like 'step-%'", "delete from SYS_GROUP where id like 'step-%'",
        "insert into SYS_ORG(id, order_by) values ('step-o1', 1)",
        "insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('step-o1', 'zh_CN', 'Org 12')",
        "insert into SYS_DEPT(id, org_id, order_by) values ('step-d1', 'step-o1', 1)",
        "insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values ('step-d1', 'zh_CN', 'D12')",
        "insert into SYS_USER(id, login_name, name) values ('step-a', 'stepa', 'Ann'), ('step-c', 'stepc', 'Cid'), ('step-d', 'stepd', 'Dan'),"
            + " ('step-e', 'stepe', 'Eve'), ('step-f', 'stepf', 'Fay')",
        "insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('step-1', 'step-a', 'step-d1', '1'),"
            + " ('step-2', 'step-c', 'step-d1', '1'), ('step-3', 'step-d', 'step-d1', '1'), ('step-4', 'step-e', 'step-d1', '1'),"
            + " ('step-5', 'step-f', 'step-d1', '1')",
        "insert into SYS_GROUP(id, order_by) values ('step-g1', 1), ('step-g2', 2)",
        "insert into SYS_USER_GROUP(user_id, group_id) values ('step-a', 'step-g1'), ('step-d', 'step-g1'), ('step-e', 'step-g2'),"
            + " ('step-f', 'step-g2')" };
    for (String sql : seed) {
      jdbc().update(sql);
    }
  }

  /**
   * Deploys the definition anew on each call and returns the response body, the new instance id.
   */
  private static String startAs(String process, String userId) throws Exception {
    return (String) ok(post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + deploy(process) + "\",\"dto2\":\"\",\"dto3\":\""
        + userId + "\",\"dto4\":\"" + D + "\",\"dto5\":{}}")).get("responseBody");
  }

  /** the users among the given ones with an open task in the instance */
  private static List<String> withTodo(String pi, String... users) throws Exception {
    // Keeps the argument order, so expected strings must list users in the order passed.
    List<String> with = new ArrayList<String>();
    for (String user : users) {
      if (!todos(user, pi).isEmpty()) {
        with.add(user);
      }
    }
    return with;
  }

  @Test
  public void eachStartResolvesTheStepForItsOwnStarter() throws Exception {
    // Same definition, two starters: Eve's start goes to group g2 (Eve, Fay) and Dan's to g1 (Ann,
    // Dan).
    String byEve = startAs("step-group", "step-e");
    String byDan = startAs("step-group", "step-d");
    assertEquals("[step-e, step-f]", withTodo(byEve, "step-a", "step-d", "step-e", "step-f").toString());
    assertEquals("[step-a, step-d]", withTodo(byDan, "step-a", "step-d", "step-e", "step-f").toString());
  }

  /** a candidate-users hook: records what it is given and names Cid */
  public static class Recorder implements GetCandidateUsersInterFace {
    /**
     * Each call appends "entryId stepName".
     */
    final List<String> given = new ArrayList<String>();

    @Override
    public void execute(TaskDefinitionImpl taskDefinition, String entryId, String currentTaskName,
        ExecutionImpl e, List<User> candidateUsers) {
      given.add(entryId + " " + currentTaskName);
      User cid = new UserImpl();
      cid.setId("step-c");
      cid.setDeptId(D);
      // Adds Cid to the list passed in, which is how the hook names a candidate.
      candidateUsers.add(cid);
    }
  }

  @Test
  public void theCandidateUsersHookGetsTheInstanceAndTheStep() throws Exception {
    deploy("step-group");
    DefaultListableBeanFactory beans = (DefaultListableBeanFactory) ((ConfigurableApplicationContext) program().getContext())
        .getBeanFactory();
    Recorder recorder = new Recorder();
    // The hook exists only around the start and is removed in finally, so other tests run without
    // it.
    beans.registerSingleton("hookRecorder", recorder);
    String pi;
    try {
      pi = startAs("step-group", "step-e");
    } finally {
      beans.destroySingleton("hookRecorder");
    }
    // Called once, with the instance id and the step apply; with the hook, Cid alone gets the task
    // and Eve and Fay none.
    assertEquals("[" + pi + " apply]", recorder.given.toString());
    assertEquals("[step-c]", withTodo(pi, "step-c", "step-e", "step-f").toString());
  }

  @Test
  public void aStepApprovedBySignalIsClosedAndTheNextGoesToItsOwnActor() throws Exception {
    String pi = startAs("step-demo", "step-a");
    Map<String, Object> task1 = todos("step-a", pi).get(0);
    // Ann sends task1 on, choosing herself for task2
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + task1.get("dbid") + "\",\"dto2\":\"step-a\",\"dto3\":\"" + D
        + "\",\"dto4\":\"to task2\",\"dto5\":{\"task2\":[{\"user\":{\"id\":\"step-a\"},\"dept\":{\"id\":\"" + D
        + "\"}}]},\"dto6\":{},\"dto7\":{},\"dto8\":\"ok\",\"dto9\":\"\",\"dto10\":\"" + pi + "\"}"));
    // Ann chose herself for task2 yet has no open task: the signal closed task2, and task4 went to
    // Cid.
    assertEquals("[step-c]", withTodo(pi, "step-a", "step-c").toString());
    assertEquals("task4", todos("step-c", pi).get(0).get("taskName"));
    // task2's history row shows an end time and the transition to task4 that it left by.
    Map<String, Object> task2 = jdbc().queryForMap("select END_, TRANSITION_ from BPM_HIST_ACTINST where HPROCI_ = ? and ACTIVITY_NAME_ = 'task2'",
        pi);
    assertTrue(task2.toString(), task2.get("END_") != null);
    assertEquals("to task4", task2.get("TRANSITION_"));
  }
}
