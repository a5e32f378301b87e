/*
 * Checks the processUserRest resource against a seeded directory: lookups of orgs, departments and
 * users, candidate lists filtered by secret level and excluded user, per-user common opinions,
 * delegation chains, and next-step candidates of a running process. Opinions are also saved and
 * read through the ProcessUserRmi bean in process. seedOrg runs before each test, and the dir-*
 * delegation rows are deleted after each. The helpers body, ids and idsOf unwrap responseBody
 * through ok and reduce row lists to their ids in order, so results can be compared as "[a, b]"
 * strings.
 */
package ixrano.platform6.bpm.parse.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.DirectoryFixture;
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
public class ProcessUserRestTest extends DirectoryFixture {
  /**
   * All REST calls in this class append to this base path.
   */
  private static final String BASE = "/api/bpm/bpmengine/processUserRest";

  @Before
  public void seed() throws Exception {
    // The dir-* orgs, departments, users, roles, groups and posts named in the assertions are
    // expected to come from seedOrg.
    seedOrg();
  }

  @After
  public void dropDelegations() throws Exception {
    // Runs after each test so the next insert of 'dir-w1' or 'dir-e1' does not meet an existing
    // id. Extension rows, which point at a hand-over through WORK_HAND_ID, are removed first;
    // hand-overs are matched by owner, since every owner used here is a dir- user.
    jdbc().update("delete from SYS_WORK_HAND_EXT where ID like 'dir-%'");
    jdbc().update("delete from SYS_WORK_HAND where WORK_OWNER_ID like 'dir-%'");
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> body(Map<String, Object> msg) {
    // For responses whose body is a single object (one dept, user or org, or a map of lists).
    return (Map<String, Object>) ok(msg).get("responseBody");
  }

  @SuppressWarnings("unchecked")
  private static List<String> ids(Map<String, Object> msg) {
    // For responses whose body is a list of rows; the ids come back in row order.
    return idsOf((List<Map<String, Object>>) ok(msg).get("responseBody"));
  }

  /**
   * Keeps duplicates and order, which the post search below depends on; a row without "id" adds
   * null.
   */
  private static List<String> idsOf(List<Map<String, Object>> rows) {
    List<String> ids = new ArrayList<String>();
    for (Map<String, Object> row : rows) {
      ids.add((String) row.get("id"));
    }
    return ids;
  }

  /**
   * The toString form "[dir-u1, dir-u2]" is what the candidate tests compare against.
   */
  private static String users(String path, String json) throws Exception {
    return ids(post(BASE + path, json)).toString();
  }

  @Test
  public void orgsDepartmentsAndUsersAreLookedUp() throws Exception {
    // Finance (dir-d2) hangs under dir-d1, and Bob's (dir-u2) department resolves to dir-d2.
    Map<String, Object> dept = body(get(BASE + "/getDeptById/v1/dir-d2"));
    assertEquals("Finance", dept.get("name"));
    assertEquals("dir-d1", dept.get("parentId"));
    Map<String, Object> user = body(get(BASE + "/getUserById/v1/dir-u1"));
    assertEquals("Alice", user.get("name"));
    assertEquals("Board", user.get("deptName"));
    assertEquals("dir-d2", body(get(BASE + "/getDeptByUserId/v1/dir-u2")).get("id"));
    assertEquals("Head office", body(get(BASE + "/getOrgById/v1/dir-o1")).get("name"));

    // The plain org list gives dir-d1 and dir-d2; the "All" variant also returns dir-d4.
    // getSubDeptsByOrgId gives only dir-d1, and dir-d1's own sub list is dir-d2.
    assertEquals("[dir-d1, dir-d2]", ids(get(BASE + "/getOrgDeptList/v1/dir-o1")).toString());
    assertEquals("[dir-d1, dir-d2, dir-d4]", ids(get(BASE + "/getAllOrgDeptList/v1/dir-o1")).toString());
    assertEquals("[dir-d1]", ids(get(BASE + "/getSubDeptsByOrgId/v1/dir-o1")).toString());
    assertEquals("[dir-d2]", ids(get(BASE + "/getSubDeptList/v1/dir-d1")).toString());
  }

  @Test
  public void aUserIsLookedUpInTheNamedDepartmentAndSubOrgsMatchByWholeIds() throws Exception {
    // the id@department form gives Bob with the named department, not his chief one
    Map<String, Object> user = body(get(BASE + "/getUserById/v1/dir-u2@dir-d1"));
    // The id part is split off the "@dir-d1" suffix, and the department fields follow the suffix.
    assertEquals("dir-u2", user.get("id"));
    assertEquals("dir-d1", user.get("deptId"));
    assertEquals("Board", user.get("deptName"));
    // a sub-org of the branch whose id starts with the sub office's id brings no department of the sub office
    jdbc().update("insert into SYS_ORG(id, parent_org_id, order_by) values ('dir-o31', 'dir-o2', 4)");
    String depts = ids(get(BASE + "/getAllOrgDeptList/v1/dir-o2")).toString();
    // The extra org is deleted before the assertion runs, so a failure cannot leave it behind for
    // other tests.
    jdbc().update("delete from SYS_ORG where id = 'dir-o31'");
    // dir-o31 has dir-o2 as its parent, yet only dir-o2's own dir-d3 comes back.
    assertEquals("[dir-d3]", depts);
  }

  @Test
  public void userListsLeaveOutUsersWhoLeftAndVirtualUsers() throws Exception {
    // dto1 carries the dept, role, group or post id, and the blank dto2 to dto4 apply no filter;
    // users who left and virtual users are absent from every list.
    assertEquals("[dir-u1, dir-u2]", users("/getUserListByDeptId/v1", "{\"dto1\":\"dir-d2\",\"dto2\":\"\",\"dto3\":\"\",\"dto4\":\"\"}"));
    assertEquals("[dir-u1, dir-u2]", users("/getUserListByRoleId/v1", "{\"dto1\":\"dir-r1\",\"dto2\":\"\",\"dto3\":\"\",\"dto4\":\"\"}"));
    assertEquals("[dir-u2]", users("/getUserListByGroupId/v1", "{\"dto1\":\"dir-g1\",\"dto2\":\"\",\"dto3\":\"\",\"dto4\":\"\"}"));
    assertEquals("[dir-u1]", users("/getUserListByPositionId/v1", "{\"dto1\":\"dir-p1\",\"dto2\":\"\",\"dto3\":\"\",\"dto4\":\"\"}"));
    // The search text "bo" over dir-d1 and dir-d2 matches only Bob.
    assertEquals("[dir-u2]", users("/searchByDeptIdList/v1", "{\"dto1\":\"bo\",\"dto2\":[\"dir-d1\",\"dir-d2\"],\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
    assertEquals("[dir-u2]", users("/searchUserListByGroupId/v1", "{\"dto1\":\"\",\"dto2\":\"dir-g1\",\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
    assertEquals("[dir-u1, dir-u2]", users("/searchUserListByRoleIdListByDb/v1", "{\"dto1\":\"\",\"dto2\":[\"dir-r1\"],\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
    assertEquals("[dir-u2]", users("/searchUserListByGroupIdListByDb/v1", "{\"dto1\":\"\",\"dto2\":[\"dir-g1\"],\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
    // the ...ByDb searches of posts give one row per post
    assertEquals("[dir-u1, dir-u1]", users("/searchUserListByPositionIdListByDb/v1", "{\"dto1\":\"ali\",\"dto2\":[\"dir-p1\"],\"dto3\":\"\",\"dto4\":\"\",\"dto5\":\"\"}"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void secretLevelAndExcludedUserNarrowTheCandidates() throws Exception {
    // Bob (DIRS2) may see DIRS2 papers, Alice (DIRS1) may not
    assertEquals("[dir-u2]", users("/getUserListByDeptId/v1", "{\"dto1\":\"dir-d2\",\"dto2\":\"DIRS2\",\"dto3\":\"\",\"dto4\":\"\"}"));
    // At DIRS1 both users qualify; at DIRS2 above, Alice drops out.
    assertEquals("[dir-u1, dir-u2]", users("/getUserListByDeptId/v1", "{\"dto1\":\"dir-d2\",\"dto2\":\"DIRS1\",\"dto3\":\"\",\"dto4\":\"\"}"));
    // The result is keyed by department id, and dto3 = dir-u2 excludes Bob, so dir-d2 lists only
    // Alice, with her department name filled in.
    Map<String, Object> byDept = body(post(BASE + "/getUserMapByDeptIdList/v1", "{\"dto1\":[\"dir-d2\"],\"dto2\":\"\",\"dto3\":\"dir-u2\",\"dto4\":\"\"}"));
    List<Map<String, Object>> d2 = (List<Map<String, Object>>) byDept.get("dir-d2");
    assertEquals(1, d2.size());
    assertEquals("dir-u1", d2.get(0).get("id"));
    assertEquals("Finance", d2.get(0).get("deptName"));
  }

  @Test
  public void rolesGroupsAndPositionsOfTheApplication() throws Exception {
    // contains is used, not equality, because the application's lists may hold rows other than the
    // dir- ones.
    assertTrue(ids(get(BASE + "/getAllRoleList/v1/app")).contains("dir-r1"));
    assertTrue(ids(get(BASE + "/getAllGroupList/v1/app")).contains("dir-g1"));
    assertTrue(ids(get(BASE + "/getAllPositionList/v1/app")).contains("dir-p1"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void commonOpinionsAreKeptPerUserKeyAndApplication() throws Exception {
    // Earlier opinions of dir-u1 are cleared so exactly one row can be expected.
    jdbc().update("delete from SYS_CUSTOMED where user_id = 'dir-u1'");
    ok(post(BASE + "/saveSysCustomedForPersonCommonIdear/v1",
        "{\"userId\":\"dir-u1\",\"key\":\"idea\",\"value\":\"Agreed\",\"isDefault\":\"1\",\"isMulti\":\"1\",\"sysAppId\":\"app1\"}"));
    List<Map<String, Object>> mine = (List<Map<String, Object>>) ok(get(BASE + "/getSysCustomedListByUserIdAndKey/v1/dir-u1/idea/1/app1"))
        .get("responseBody");
    assertEquals(1, mine.size());
    assertEquals("Agreed", mine.get(0).get("value"));
    // The same user and key under app2 yields nothing, so opinions are kept per application.
    assertEquals(0, ((List<?>) ok(get(BASE + "/getSysCustomedListByUserIdAndKey/v1/dir-u1/idea/1/app2")).get("responseBody")).size());
  }

  @Test
  public void commonOpinionsAreKeptThroughTheInProcessApi() throws Exception {
    jdbc().update("delete from SYS_CUSTOMED where user_id = 'dir-u2'");
    // The bean is taken from the running program's context, so the call goes through the same
    // service without REST.
    ProcessUserRmi rmi = program().getContext().getBean(ProcessUserRmi.class);
    Customed opinion = new CustomedImpl();
    opinion.setUserId("dir-u2");
    opinion.setKey("idea");
    opinion.setValue("Noted");
    opinion.setIsMulti("1");
    rmi.saveSysCustomedForPersonCommonIdear(opinion);
    // The read passes no application id, matching the save, which set none.
    List<Customed> mine = rmi.getSysCustomedListByUserIdAndKey("dir-u2", "idea", "1");
    assertEquals(1, mine.size());
    assertEquals("Noted", mine.get(0).getValue());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void delegationChainOfAUserForAProcess() throws Exception {
    // Two active hand-overs are inserted, dir-u1 to dir-u2 and dir-u2 to dir-u3, each valid from a
    // day ago to three days ahead.
    jdbc().update("insert into SYS_WORK_HAND(ID, WORK_OWNER_ID, RECEPT_USER_ID, HAND_EFFECTIVE_DATE, BACK_DATE, VALID_FLAG) values"
        + " ('dir-w1', 'dir-u1', 'dir-u2', now() - interval 1 day, now() + interval 3 day, '1'),"
        + " ('dir-w2', 'dir-u2', 'dir-u3', now() - interval 1 day, now() + interval 3 day, '1')");
    // For model "dirflow" only, the extension row redirects dir-u2's hand-over (dir-w2) to dir-u4.
    jdbc().update("insert into SYS_WORK_HAND_EXT(ID, MODEL_ID, RECEPT_USER_ID, WORK_HAND_ID, WORK_HAND_TYPE)"
        + " values ('dir-e1', 'dirflow', 'dir-u4', 'dir-w2', '1')");
    // One chain comes back for the two users: it begins at dir-u1, passes dir-u2 and ends at
    // dir-u4, through the dirflow redirect. dir-u4 itself yields no chain.
    List<Map<String, Object>> chains = (List<Map<String, Object>>) ok(post(BASE + "/getWorkHandMessageList/v1",
        "{\"dto1\":[\"dir-u1\",\"dir-u4\"],\"dto2\":\"dirflow\"}")).get("responseBody");
    assertEquals(1, chains.size());
    assertEquals("dir-u1", chains.get(0).get("beginUserId"));
    assertEquals("[dir-u2]", chains.get(0).get("passUserIdList").toString());
    assertEquals("dir-u4", chains.get(0).get("endUserId"));
    // For another model the extension does not apply, so the chain ends at dir-u3.
    chains = (List<Map<String, Object>>) ok(post(BASE + "/getWorkHandMessageList/v1", "{\"dto1\":[\"dir-u1\"],\"dto2\":\"other\"}"))
        .get("responseBody");
    assertEquals("dir-u3", chains.get(0).get("endUserId"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aDelegationForOneProcessIsNotTakenForAProcessWhoseKeyContainsIt() throws Exception {
    jdbc().update("insert into SYS_WORK_HAND(ID, WORK_OWNER_ID, RECEPT_USER_ID, HAND_EFFECTIVE_DATE, BACK_DATE, VALID_FLAG) values"
        + " ('dir-w1', 'dir-u1', 'dir-u2', now() - interval 1 day, now() + interval 3 day, '1')");
    // The redirect to dir-u4 is bound to "dirflow" on dir-u1's own hand-over.
    jdbc().update("insert into SYS_WORK_HAND_EXT(ID, MODEL_ID, RECEPT_USER_ID, WORK_HAND_ID, WORK_HAND_TYPE)"
        + " values ('dir-e1', 'dirflow', 'dir-u4', 'dir-w1', '1')");
    List<Map<String, Object>> chains = (List<Map<String, Object>>) ok(post(BASE + "/getWorkHandMessageList/v1",
        "{\"dto1\":[\"dir-u1\"],\"dto2\":\"dirflow2\"}")).get("responseBody");
    // Querying "dirflow2" ends at dir-u2, the general receiver, so the model key must match whole,
    // not as a substring.
    assertEquals("dir-u2", chains.get(0).get("endUserId"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void nextStepCandidatesAreOfferedAndTheProcessRunsOn() throws Exception {
    String pi = start("{\"who\":\"Alice\"}");
    String task = openTask(pi);
    // The instance id also serves as its execution id here.
    Map<String, Object> select = body(post(BASE + "/getActivityUserInfo/v1",
        "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\"" + pi + "\",\"userId\":\"dir-u1\",\"taskId\":\"" + task + "\"}"));
    Map<String, Object> next = ((List<Map<String, Object>>) select.get("nextTask")).get(0);
    assertEquals("check", ((Map<String, Object>) next.get("currentActivityAttr")).get("activityName"));
    // The check step offers Bob alone.
    assertEquals("[dir-u2]", idsOf((List<Map<String, Object>>) next.get("userList")).toString());

    // reading the candidates leaves the definition as it was: the draft is sent on to Bob
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + task + "\",\"dto2\":\"dir-u1\",\"dto3\":\"dir-d1\",\"dto4\":\"\",\"dto5\":{},"
        + "\"dto6\":{},\"dto7\":{},\"dto8\":\"done\",\"dto9\":\"\",\"dto10\":\"" + pi + "\"}"));
    // After completion the check step is assigned to dir-u2.
    assertEquals("dir-u2", assignee(pi));
    // dir-u1 is recorded as the last handler of draft.
    assertEquals("[dir-u1]", ids(get(BASE + "/getLastDealUsers/v1/" + pi + "/draft")).toString());
  }
}
