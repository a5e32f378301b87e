package ixrano.platform6.bpm.parse.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.I4Fixture;
import ixrano.platform6.bpm.api.identity.Customed;
import ixrano.platform6.bpm.api.rmi.ProcessUserRmi;
import ixrano.platform6.bpm.pvm.internal.identity.impl.CustomedImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** PU1 to PU6: the directory, opinions, delegation chains and next-step candidates over REST; opinions also in process (ProcessUserRmi). */
public class ProcessUserRestTest extends I4Fixture {
  private static final String BASE = "/api/bpm/bpmengine/processUserRest";

  @Before
  public void seed() throws Exception {
    seedOrg();
  }

  @After
  public void dropDelegations() throws Exception {
    jdbc().update("delete from SYS_WORK_HAND_EXT where ID like 'i4-%'");
    jdbc().update("delete from SYS_WORK_HAND where WORK_OWNER_ID like 'i4-%'");
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> body(Map<String, Object> msg) {
    return (Map<String, Object>) ok(msg).get("responseBody");
  }

  @SuppressWarnings("unchecked")
  private static List<String> ids(Map<String, Object> msg) {
    return idsOf((List<Map<String, Object>>) ok(msg).get("responseBody"));
  }

  private static List<String> idsOf(List<Map<String, Object>> rows) {
    List<String> ids = new ArrayList<String>();
    for (Map<String, Object> row : rows) {
      ids.add((String) row.get("id"));
    }
    return ids;
  }

  private static String users(String path, String json) throws Exception {
    return ids(post(BASE + path, json)).toString();
  }

  @Test
  public void orgsDepartmentsAndUsersAreLookedUp() throws Exception {
    Map<String, Object> dept = body(get(BASE + "/getDeptById/v1/i4-d2"));
    assertEquals("Finance", dept.get("name"));
    assertEquals("i4-d1", dept.get("parentId"));
    Map<String, Object> user = body(get(BASE + "/getUserById/v1/i4-u1"));
    assertEquals("Alice", user.get("name"));
    assertEquals("Board", user.get("deptName"));
    assertEquals("i4-d2", body(get(BASE + "/getDeptByUserId/v1/i4-u2")).get("id"));
    assertEquals("Head office", body(get(BASE + "/getOrgById/v1/i4-o1")).get("name"));

    assertEquals("[i4-d1, i4-d2]", ids(get(BASE + "/getOrgDeptList/v1/i4-o1")).toString());
    assertEquals("[i4-d1, i4-d2, i4-d4]", ids(get(BASE + "/getAllOrgDeptList/v1/i4-o1")).toString());
    assertEquals("[i4-d1]", ids(get(BASE + "/getSubDeptsByOrgId/v1/i4-o1")).toString());
    assertEquals("[i4-d2]", ids(get(BASE + "/getSubDeptList/v1/i4-d1")).toString());
  }

  @Test
  public void aUserIsLookedUpInTheNamedDepartmentAndSubOrgsMatchByWholeIds() throws Exception {
    // the id@department form gives Bob with the named department, not his chief one
    Map<String, Object> user = body(get(BASE + "/getUserById/v1/i4-u2@i4-d1"));
    assertEquals("i4-u2", user.get("id"));
    assertEquals("i4-d1", user.get("deptId"));
    assertEquals("Board", user.get("deptName"));
    // a sub-org of the branch whose id starts with the sub office's id brings no department of the sub office
    jdbc().update("insert into SYS_ORG(id, parent_org_id, order_by) values ('i4-o31', 'i4-o2', 4)");
    String depts = ids(get(BASE + "/getAllOrgDeptList/v1/i4-o2")).toString();
    jdbc().update("delete from SYS_ORG where id = 'i4-o31'");
    assertEquals("[i4-d3]", depts);
  }

  @Test
  public void userListsLeaveOutUsersWhoLeftAndVirtualUsers() throws Exception {
    assertEquals("[i4-u1, i4-u2]", users("/getUserListByDeptId/v1", "{\"dto1\":\"i4-d2\",\"dto2\":\"\",\"dto3\":\"\",\"dto4\":\"\"}"));
    assertEquals("[i4-u1, i4-u2]", users("/getUserListByRoleId/v1", "{\"dto1\":\"i4-r1\",\"dto2\":\"\",\"dto3\":\"\",\"dto4\":\"\"}"));
    assertEquals("[i4-u2]", users("/getUserListByGroupId/v1", "{\"dto1\":\"i4-g1\",\"dto2\":\"\",\"dto3\":\"\",\"dto4\":\"\"}"));
    assertEquals("[i4-u1]", users("/getUserListByPositionId/v1", "{\"dto1\":\"i4-p1\",\"dto2\":\"\",\"dto3\":\"\",\"dto4\":\"\"}"));
    assertEquals("[i4-u2]", users("/searchByDeptIdList/v1", "{\"dto1\":\"bo\",\"dto2\":[\"i4-d1\",\"i4-d2\"],\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
    assertEquals("[i4-u2]", users("/searchUserListByGroupId/v1", "{\"dto1\":\"\",\"dto2\":\"i4-g1\",\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
    assertEquals("[i4-u1, i4-u2]", users("/searchUserListByRoleIdListByDb/v1", "{\"dto1\":\"\",\"dto2\":[\"i4-r1\"],\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
    assertEquals("[i4-u2]", users("/searchUserListByGroupIdListByDb/v1", "{\"dto1\":\"\",\"dto2\":[\"i4-g1\"],\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
    // the ...ByDb searches of posts give one row per post
    assertEquals("[i4-u1, i4-u1]", users("/searchUserListByPositionIdListByDb/v1", "{\"dto1\":\"ali\",\"dto2\":[\"i4-p1\"],\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void secretLevelAndExcludedUserNarrowTheCandidates() throws Exception {
    // Bob (I4S2) may see I4S2 papers, Alice (I4S1) may not
    assertEquals("[i4-u2]", users("/getUserListByDeptId/v1", "{\"dto1\":\"i4-d2\",\"dto2\":\"I4S2\",\"dto3\":\"\",\"dto4\":\"\"}"));
    assertEquals("[i4-u1, i4-u2]", users("/getUserListByDeptId/v1", "{\"dto1\":\"i4-d2\",\"dto2\":\"I4S1\",\"dto3\":\"\",\"dto4\":\"\"}"));
    Map<String, Object> byDept = body(post(BASE + "/getUserMapByDeptIdList/v1", "{\"dto1\":[\"i4-d2\"],\"dto2\":\"\",\"dto3\":\"i4-u2\",\"dto4\":\"\"}"));
    List<Map<String, Object>> d2 = (List<Map<String, Object>>) byDept.get("i4-d2");
    assertEquals(1, d2.size());
    assertEquals("i4-u1", d2.get(0).get("id"));
    assertEquals("Finance", d2.get(0).get("deptName"));
  }

  @Test
  public void rolesGroupsAndPositionsOfTheApplication() throws Exception {
    assertTrue(ids(get(BASE + "/getAllRoleList/v1/app")).contains("i4-r1"));
    assertTrue(ids(get(BASE + "/getAllGroupList/v1/app")).contains("i4-g1"));
    assertTrue(ids(get(BASE + "/getAllPositionList/v1/app")).contains("i4-p1"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void commonOpinionsAreKeptPerUserKeyAndApplication() throws Exception {
    jdbc().update("delete from SYS_CUSTOMED where user_id = 'i4-u1'");
    ok(post(BASE + "/saveSysCustomedForPersonCommonIdear/v1",
        "{\"userId\":\"i4-u1\",\"key\":\"idea\",\"value\":\"Agreed\",\"isDefault\":\"1\",\"isMulti\":\"1\",\"sysAppId\":\"app1\"}"));
    List<Map<String, Object>> mine = (List<Map<String, Object>>) ok(get(BASE + "/getSysCustomedListByUserIdAndKey/v1/i4-u1/idea/1/app1"))
        .get("responseBody");
    assertEquals(1, mine.size());
    assertEquals("Agreed", mine.get(0).get("value"));
    assertEquals(0, ((List<?>) ok(get(BASE + "/getSysCustomedListByUserIdAndKey/v1/i4-u1/idea/1/app2")).get("responseBody")).size());
  }

  @Test
  public void commonOpinionsAreKeptThroughTheInProcessApi() throws Exception {
    jdbc().update("delete from SYS_CUSTOMED where user_id = 'i4-u2'");
    ProcessUserRmi rmi = program().getContext().getBean(ProcessUserRmi.class);
    Customed opinion = new CustomedImpl();
    opinion.setUserId("i4-u2");
    opinion.setKey("idea");
    opinion.setValue("Noted");
    opinion.setIsMulti("1");
    rmi.saveSysCustomedForPersonCommonIdear(opinion);
    List<Customed> mine = rmi.getSysCustomedListByUserIdAndKey("i4-u2", "idea", "1");
    assertEquals(1, mine.size());
    assertEquals("Noted", mine.get(0).getValue());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void delegationChainOfAUserForAProcess() throws Exception {
    jdbc().update("insert into SYS_WORK_HAND(ID, WORK_OWNER_ID, RECEPT_USER_ID, HAND_EFFECTIVE_DATE, BACK_DATE, VALID_FLAG) values"
        + " ('i4-w1', 'i4-u1', 'i4-u2', now() - interval 1 day, now() + interval 3 day, '1'),"
        + " ('i4-w2', 'i4-u2', 'i4-u3', now() - interval 1 day, now() + interval 3 day, '1')");
    jdbc().update("insert into SYS_WORK_HAND_EXT(ID, MODEL_ID, RECEPT_USER_ID, WORK_HAND_ID, WORK_HAND_TYPE)"
        + " values ('i4-e1', 'i4flow', 'i4-u4', 'i4-w2', '1')");
    List<Map<String, Object>> chains = (List<Map<String, Object>>) ok(post(BASE + "/getWorkHandMessageList/v1",
        "{\"dto1\":[\"i4-u1\",\"i4-u4\"],\"dto2\":\"i4flow\"}")).get("responseBody");
    assertEquals(1, chains.size());
    assertEquals("i4-u1", chains.get(0).get("beginUserId"));
    assertEquals("[i4-u2]", chains.get(0).get("passUserIdList").toString());
    assertEquals("i4-u4", chains.get(0).get("endUserId"));
    chains = (List<Map<String, Object>>) ok(post(BASE + "/getWorkHandMessageList/v1", "{\"dto1\":[\"i4-u1\"],\"dto2\":\"other\"}"))
        .get("responseBody");
    assertEquals("i4-u3", chains.get(0).get("endUserId"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aDelegationForOneProcessIsNotTakenForAProcessWhoseKeyContainsIt() throws Exception {
    jdbc().update("insert into SYS_WORK_HAND(ID, WORK_OWNER_ID, RECEPT_USER_ID, HAND_EFFECTIVE_DATE, BACK_DATE, VALID_FLAG) values"
        + " ('i4-w1', 'i4-u1', 'i4-u2', now() - interval 1 day, now() + interval 3 day, '1')");
    jdbc().update("insert into SYS_WORK_HAND_EXT(ID, MODEL_ID, RECEPT_USER_ID, WORK_HAND_ID, WORK_HAND_TYPE)"
        + " values ('i4-e1', 'i4flow', 'i4-u4', 'i4-w1', '1')");
    List<Map<String, Object>> chains = (List<Map<String, Object>>) ok(post(BASE + "/getWorkHandMessageList/v1",
        "{\"dto1\":[\"i4-u1\"],\"dto2\":\"i4flow2\"}")).get("responseBody");
    assertEquals("i4-u2", chains.get(0).get("endUserId"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void nextStepCandidatesAreOfferedAndTheProcessRunsOn() throws Exception {
    String pi = start("{\"who\":\"Alice\"}");
    String task = openTask(pi);
    Map<String, Object> select = body(post(BASE + "/getActivityUserInfo/v1",
        "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\"" + pi + "\",\"userId\":\"i4-u1\",\"taskId\":\"" + task + "\"}"));
    Map<String, Object> next = ((List<Map<String, Object>>) select.get("nextTask")).get(0);
    assertEquals("check", ((Map<String, Object>) next.get("currentActivityAttr")).get("activityName"));
    assertEquals("[i4-u2]", idsOf((List<Map<String, Object>>) next.get("userList")).toString());

    // reading the candidates leaves the definition as it was: the draft is sent on to Bob
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + task + "\",\"dto2\":\"i4-u1\",\"dto3\":\"i4-d1\",\"dto4\":\"\",\"dto5\":{},"
        + "\"dto6\":{},\"dto7\":{},\"dto8\":\"done\",\"dto9\":\"\",\"dto10\":\"" + pi + "\"}"));
    assertEquals("i4-u2", assignee(pi));
    assertEquals("[i4-u1]", ids(get(BASE + "/getLastDealUsers/v1/" + pi + "/draft")).toString());
  }
}
