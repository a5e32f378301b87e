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
 * Participant types resolved from the directory (process/i7p-actors.jpdl.xml): all users of all
 * orgs, role ∩ department, the handler of the current step, and the global rights whose owners are
 * an intersection and the login user's groups. A and B are in department d1 of org o1, C in d2 of
 * o2; B and C hold role r; A is in group g.
 */
public class ParticipantTypesRestTest extends FlowRunSupport {
  private static final String A = "i7p-a";
  private static final String B = "i7p-b";
  private static final String C = "i7p-c";

  @BeforeClass
  public static void seedDirectory() throws Exception {
    String[] seed = { "delete from SYS_USER_DEPT_POSITION where id like 'i7p-%'", "delete from SYS_USER where id like 'i7p-%'",
        "delete from SYS_DEPT_TL where sys_dept_id like 'i7p-%'", "delete from SYS_DEPT where id like 'i7p-%'",
        "delete from SYS_ORG_TL where sys_org_id like 'i7p-%'", "delete from SYS_ORG where id like 'i7p-%'",
        "delete from SYS_USER_ROLE where role_id = 'i7p-r'", "delete from SYS_ROLE where id = 'i7p-r'",
        "delete from SYS_USER_GROUP where group_id = 'i7p-g'", "delete from SYS_GROUP where id = 'i7p-g'",
        "insert into SYS_ORG(id, order_by) values ('i7p-o1', 1), ('i7p-o2', 2)",
        "insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('i7p-o1', 'zh_CN', 'Org 1'), ('i7p-o2', 'zh_CN', 'Org 2')",
        "insert into SYS_DEPT(id, org_id, order_by) values ('i7p-d1', 'i7p-o1', 1), ('i7p-d2', 'i7p-o2', 1)",
        "insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values ('i7p-d1', 'zh_CN', 'D1'), ('i7p-d2', 'zh_CN', 'D2')",
        "insert into SYS_USER(id, login_name, name) values ('i7p-a', 'i7pa', 'A'), ('i7p-b', 'i7pb', 'B'), ('i7p-c', 'i7pc', 'C')",
        "insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('i7p-1', 'i7p-a', 'i7p-d1', '0'),"
            + " ('i7p-2', 'i7p-b', 'i7p-d1', '0'), ('i7p-3', 'i7p-c', 'i7p-d2', '0')",
        "insert into SYS_ROLE(id, role_name, order_by) values ('i7p-r', 'R', 1)",
        "insert into SYS_USER_ROLE(user_id, role_id) values ('i7p-b', 'i7p-r'), ('i7p-c', 'i7p-r')",
        "insert into SYS_GROUP(id, order_by) values ('i7p-g', 1)", "insert into SYS_USER_GROUP(user_id, group_id) values ('i7p-a', 'i7p-g')" };
    for (String sql : seed) {
      jdbc().update(sql);
    }
  }

  /** starts an instance and has A send his draft along the transition; the instance id */
  private static String sendDraft(String transition) throws Exception {
    String pi = start(deploy("i7p-actors"), "{}");
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + todos(A, pi).get(0).get("dbid") + "\",\"dto2\":\"" + A
        + "\",\"dto3\":\"i7p-d1\",\"dto4\":\"" + transition + "\",\"dto5\":{},\"dto6\":{},\"dto7\":{},\"dto8\":\"ok\",\"dto9\":\"\",\"dto10\":\""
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
    String pi = start(deploy("i7p-actors"), "{}");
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
