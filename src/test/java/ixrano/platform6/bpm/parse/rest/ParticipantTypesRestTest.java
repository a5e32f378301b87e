package ixrano.platform6.bpm.parse.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.FlowRunSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Participant types resolved from the directory (process/pt-actors.jpdl.xml): all users of all
 * orgs, role ∩ department, the handler of the current step, and the global rights whose owners are
 * an intersection and the login user's groups. A and B are in department d1 of org o1, C in d2 of
 * o2; B and C hold role r; A is in group g.
 */
public class ParticipantTypesRestTest extends FlowRunSupport {
  private static final String A = "pt-a";
  private static final String B = "pt-b";
  private static final String C = "pt-c";

  @BeforeClass
  public static void seedDirectory() throws Exception {
    String[] seed = { "delete from SYS_USER_DEPT_POSITION where id like 'pt-%'", "delete from SYS_USER where id like 'pt-%'",
        "delete from SYS_DEPT_TL where sys_dept_id like 'pt-%'", "delete from SYS_DEPT where id like 'pt-%'",
        "delete from SYS_ORG_TL where sys_org_id like 'pt-%'", "delete from SYS_ORG where id like 'pt-%'",
        "delete from SYS_USER_ROLE where role_id = 'pt-r'", "delete from SYS_ROLE where id = 'pt-r'",
        "delete from SYS_USER_GROUP where group_id = 'pt-g'", "delete from SYS_GROUP where id = 'pt-g'",
        "insert into SYS_ORG(id, order_by) values ('pt-o1', 1), ('pt-o2', 2)",
        "insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('pt-o1', 'zh_CN', 'Org 1'), ('pt-o2', 'zh_CN', 'Org 2')",
        "insert into SYS_DEPT(id, org_id, order_by) values ('pt-d1', 'pt-o1', 1), ('pt-d2', 'pt-o2', 1)",
        "insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values ('pt-d1', 'zh_CN', 'D1'), ('pt-d2', 'zh_CN', 'D2')",
        "insert into SYS_USER(id, login_name, name) values ('pt-a', 'pta', 'A'), ('pt-b', 'ptb', 'B'), ('pt-c', 'ptc', 'C')",
        "insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('pt-1', 'pt-a', 'pt-d1', '0'),"
            + " ('pt-2', 'pt-b', 'pt-d1', '0'), ('pt-3', 'pt-c', 'pt-d2', '0')",
        "insert into SYS_ROLE(id, role_name, order_by) values ('pt-r', 'R', 1)",
        "insert into SYS_USER_ROLE(user_id, role_id) values ('pt-b', 'pt-r'), ('pt-c', 'pt-r')",
        "insert into SYS_GROUP(id, order_by) values ('pt-g', 1)", "insert into SYS_USER_GROUP(user_id, group_id) values ('pt-a', 'pt-g')" };
    for (String sql : seed) {
      jdbc().update(sql);
    }
  }

  /** starts an instance and has A send his draft along the transition; the instance id */
  private static String sendDraft(String transition) throws Exception {
    String pi = start(deploy("pt-actors"), "{}");
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + todos(A, pi).get(0).get("dbid") + "\",\"dto2\":\"" + A
        + "\",\"dto3\":\"pt-d1\",\"dto4\":\"" + transition + "\",\"dto5\":{},\"dto6\":{},\"dto7\":{},\"dto8\":\"ok\",\"dto9\":\"\",\"dto10\":\""
        + pi + "\"}"));
    return pi;
  }

  /** the users among A, B and C with an open task in the instance */
  private static List<String> withTodo(String pi) throws Exception {
    List<String> users = new ArrayList<String>();
    for (String user : new String[] { A, B, C }) {
      if (!todos(user, pi).isEmpty()) {
        users.add(user);
      }
    }
    return users;
  }

  @Test
  public void allUsersOfAllOrgsGetTheStep() throws Exception {
    String pi = sendDraft("to all");
    assertEquals("[" + A + ", " + B + ", " + C + "]", withTodo(pi).toString());
  }

  @Test
  public void anIntersectionGivesTheUsersInBothSets() throws Exception {
    String pi = sendDraft("to both");
    assertEquals("[" + B + "]", withTodo(pi).toString());
  }

  @Test
  public void theCurrentStepsHandlerGetsTheNextStep() throws Exception {
    String pi = sendDraft("to current");
    assertEquals("[" + A + "]", withTodo(pi).toString());
    assertEquals("current", todos(A, pi).get(0).get("taskName"));
  }

  @Test
  public void globalRightsOwnedByAnIntersectionAndByTheLoginUsersGroups() throws Exception {
    String pi = start(deploy("pt-actors"), "{}");
    String taskId = (String) todos(A, pi).get(0).get("dbid");
    List<String> rights = new ArrayList<String>();
    for (String user : new String[] { A, B, C }) {
      @SuppressWarnings("unchecked")
      List<Map<String, Object>> buttons = (List<Map<String, Object>>) ok(post(DISPLAY + "/getOperateRights/v1", "{\"processInstanceId\":\""
          + pi + "\",\"executionId\":\"" + pi + "\",\"taskId\":\"" + taskId + "\",\"userId\":\"" + user + "\"}")).get("responseBody");
      for (Map<String, Object> button : buttons) {
        rights.add(user + ":" + button.get("type"));
      }
    }
    // the idea right: role r ∩ department d1 is B alone; the reader right: A is the one in a group
    assertTrue(rights.toString(), rights.contains(B + ":globalidea") && rights.contains(A + ":globalreader"));
    assertFalse(rights.toString(), rights.contains(A + ":globalidea") || rights.contains(C + ":globalidea"));
    assertFalse(rights.toString(), rights.contains(B + ":globalreader") || rights.contains(C + ":globalreader"));
  }
}
