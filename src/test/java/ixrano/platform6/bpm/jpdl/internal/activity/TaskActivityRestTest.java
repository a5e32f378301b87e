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
 * A task step's participants as each run resolves them (process/i12-group.jpdl.xml: one step for
 * the starter's groups), the candidate-users hook, and a step left by a signal
 * (process/i12-demo.jpdl.xml: task2 is approved by AfterStartDemo when task1's handler gets it).
 * Ann and Dan are in group g1, Eve and Fay in g2; Cid handles task4.
 */
public class TaskActivityRestTest extends FlowRunSupport {
  private static final String D = "i12-d1";

  @BeforeClass
  public static void seedDirectory() throws Exception {
    String[] seed = { "delete from SYS_USER_DEPT_POSITION where id like 'i12-%'", "delete from SYS_USER where id like 'i12-%'",
        "delete from SYS_DEPT_TL where sys_dept_id like 'i12-%'", "delete from SYS_DEPT where id like 'i12-%'",
        "delete from SYS_ORG_TL where sys_org_id like 'i12-%'", "delete from SYS_ORG where id like 'i12-%'",
        "delete from SYS_USER_GROUP where group_id like 'i12-%'", "delete from SYS_GROUP where id like 'i12-%'",
        "insert into SYS_ORG(id, order_by) values ('i12-o1', 1)",
        "insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('i12-o1', 'zh_CN', 'Org 12')",
        "insert into SYS_DEPT(id, org_id, order_by) values ('i12-d1', 'i12-o1', 1)",
        "insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values ('i12-d1', 'zh_CN', 'D12')",
        "insert into SYS_USER(id, login_name, name) values ('i12-a', 'i12a', 'Ann'), ('i12-c', 'i12c', 'Cid'), ('i12-d', 'i12d', 'Dan'),"
            + " ('i12-e', 'i12e', 'Eve'), ('i12-f', 'i12f', 'Fay')",
        "insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('i12-1', 'i12-a', 'i12-d1', '1'),"
            + " ('i12-2', 'i12-c', 'i12-d1', '1'), ('i12-3', 'i12-d', 'i12-d1', '1'), ('i12-4', 'i12-e', 'i12-d1', '1'),"
            + " ('i12-5', 'i12-f', 'i12-d1', '1')",
        "insert into SYS_GROUP(id, order_by) values ('i12-g1', 1), ('i12-g2', 2)",
        "insert into SYS_USER_GROUP(user_id, group_id) values ('i12-a', 'i12-g1'), ('i12-d', 'i12-g1'), ('i12-e', 'i12-g2'),"
            + " ('i12-f', 'i12-g2')" };
    for (String sql : seed) {
      jdbc().update(sql);
    }
  }

  private static String startAs(String process, String userId) throws Exception {
    return (String) ok(post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + deploy(process) + "\",\"dto2\":\"\",\"dto3\":\""
        + userId + "\",\"dto4\":\"" + D + "\",\"dto5\":{}}")).get("responseBody");
  }

  /** the users among the given ones with an open task in the instance */
  private static List<String> withTodo(String pi, String... users) throws Exception {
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
    String byEve = startAs("i12-group", "i12-e");
    String byDan = startAs("i12-group", "i12-d");
    assertEquals("[i12-e, i12-f]", withTodo(byEve, "i12-a", "i12-d", "i12-e", "i12-f").toString());
    assertEquals("[i12-a, i12-d]", withTodo(byDan, "i12-a", "i12-d", "i12-e", "i12-f").toString());
  }

  /** a candidate-users hook: records what it is given and names Cid */
  public static class Recorder implements GetCandidateUsersInterFace {
    final List<String> given = new ArrayList<String>();

    @Override
    public void execute(TaskDefinitionImpl taskDefinition, String entryId, String currentTaskName,
        ExecutionImpl e, List<User> candidateUsers) {
      given.add(entryId + " " + currentTaskName);
      User cid = new UserImpl();
      cid.setId("i12-c");
      cid.setDeptId(D);
      candidateUsers.add(cid);
    }
  }

  @Test
  public void theCandidateUsersHookGetsTheInstanceAndTheStep() throws Exception {
    deploy("i12-group");
    DefaultListableBeanFactory beans = (DefaultListableBeanFactory) ((ConfigurableApplicationContext) program().getContext())
        .getBeanFactory();
    Recorder recorder = new Recorder();
    beans.registerSingleton("i12Recorder", recorder);
    String pi;
    try {
      pi = startAs("i12-group", "i12-e");
    } finally {
      beans.destroySingleton("i12Recorder");
    }
    assertEquals("[" + pi + " apply]", recorder.given.toString());
    assertEquals("[i12-c]", withTodo(pi, "i12-c", "i12-e", "i12-f").toString());
  }

  @Test
  public void aStepApprovedBySignalIsClosedAndTheNextGoesToItsOwnActor() throws Exception {
    String pi = startAs("i12-demo", "i12-a");
    Map<String, Object> task1 = todos("i12-a", pi).get(0);
    // Ann sends task1 on, choosing herself for task2
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + task1.get("dbid") + "\",\"dto2\":\"i12-a\",\"dto3\":\"" + D
        + "\",\"dto4\":\"to task2\",\"dto5\":{\"task2\":[{\"user\":{\"id\":\"i12-a\"},\"dept\":{\"id\":\"" + D
        + "\"}}]},\"dto6\":{},\"dto7\":{},\"dto8\":\"ok\",\"dto9\":\"\",\"dto10\":\"" + pi + "\"}"));
    assertEquals("[i12-c]", withTodo(pi, "i12-a", "i12-c").toString());
    assertEquals("task4", todos("i12-c", pi).get(0).get("taskName"));
    Map<String, Object> task2 = jdbc().queryForMap("select END_, TRANSITION_ from BPM_HIST_ACTINST where HPROCI_ = ? and ACTIVITY_NAME_ = 'task2'",
        pi);
    assertTrue(task2.toString(), task2.get("END_") != null);
    assertEquals("to task4", task2.get("TRANSITION_"));
  }
}
