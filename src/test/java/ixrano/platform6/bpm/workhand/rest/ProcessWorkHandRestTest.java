package ixrano.platform6.bpm.workhand.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.DirectoryFixture;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** WH1 to WH4: delegations (委托) and the todos they move, over REST. */
public class ProcessWorkHandRestTest extends DirectoryFixture {
  /**
   * Common prefix of every WorkHand REST path used here.
   */
  private static final String BASE = "/api/platform6/bpmengine/WorkHand";

  /**
   * Runs around each test so no delegation or profile row from one test changes the checks of
   * another.
   */
  @Before
  @After
  public void dropDelegations() throws Exception {
    seedOrg();
    // Extension rows go first because their subquery selects ids from SYS_WORK_HAND; after the
    // parent rows were gone, it would match nothing.
    jdbc().update("delete from SYS_WORK_HAND_EXT where WORK_HAND_ID in (select ID from SYS_WORK_HAND where WORK_OWNER_ID like 'dir-%')");
    jdbc().update("delete from SYS_WORK_HAND where WORK_OWNER_ID like 'dir-%'");
    jdbc().update("delete from BPM_WORK_HAND_TASK_PASS where WORK_OWNER_ID_ like 'dir-%'");
    jdbc().update("delete from BPM_WORK_HAND_TASK where WORK_OWNER_ID_ like 'dir-%'");
    jdbc().update("delete from SYS_PROFILE where code = 'PLATFORM_V6_WORKHAND_SENDREADER'");
  }

  /**
   * ISO date relative to today, e.g. day(-2) is two days before today, which the insert rule
   * rejects as a past start.
   */
  private static String day(int fromToday) {
    return LocalDate.now().plusDays(fromToday).toString();
  }

  /**
   * dto1 delegates from owner in dir-d1 to receiver in dir-d2 for days from to to, and dto2 adds
   * one process-specific receiver dir-u4 for model dirflow; the raw answer is returned so rejected
   * inserts can be checked by retCode.
   */
  private static Map<String, Object> insert(String owner, String receiver, int from, int to) throws Exception {
    return post(BASE + "/insertSysWorkHandByVo/v1", "{\"dto1\":{\"workOwnerId\":\"" + owner + "\",\"workOwnerDeptId\":\"dir-d1\","
        + "\"receptUserId\":\"" + receiver + "\",\"receptDeptId\":\"dir-d2\",\"handEffectiveDate\":\"" + day(from) + "\",\"backDate\":\""
        + day(to) + "\",\"handReason\":\"leave\",\"handAcceptedTask\":\"0\",\"validFlag\":\"1\"},"
        + "\"dto2\":[{\"modelId\":\"dirflow\",\"userId\":\"dir-u4\",\"workHandType\":\"1\"}]}");
  }

  /**
   * VALID_FLAG "1" marks an active delegation and "0" a cancelled one, as the cancel checks below
   * show.
   */
  private static String flag(String id) throws Exception {
    return jdbc().queryForObject("select VALID_FLAG from SYS_WORK_HAND where ID = ?", String.class, id);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void delegationIsCheckedSavedAndShown() throws Exception {
    // A successful insert answers with the new delegation id in responseBody.
    String id = (String) ok(insert("dir-u1", "dir-u2", 1, 5)).get("responseBody");
    assertEquals("500", insert("dir-u1", "dir-u3", 3, 8).get("retCode")); // overlaps the first
    assertEquals("500", insert("dir-u2", "dir-u1", 1, 2).get("retCode")); // would hand back in a circle
    assertEquals("500", insert("dir-u3", "dir-u2", -2, 2).get("retCode")); // starts in the past

    // Filtering on the owner finds exactly one row because the three later inserts were refused.
    Map<String, Object> page = (Map<String, Object>) ok(post(BASE + "/getSysWorkHandListByPage/v1",
        "{\"dto1\":{\"pageNo\":1,\"pageSize\":10},\"dto2\":{\"filter_EQ_workOwnerId\":\"dir-u1\"}}")).get("responseBody");
    assertEquals(1, ((Number) page.get("total")).intValue());
    Map<String, Object> row = ((List<Map<String, Object>>) page.get("dataList")).get(0);
    assertEquals("Alice", row.get("workOwnerName"));
    assertEquals("Finance", row.get("receptDeptName"));
    assertEquals("1", row.get("attribute01")); // one process-specific receiver

    // showWorkhand takes the raw id; dto1 is the delegation itself and dto2 its process-specific
    // receivers.
    Map<String, Object> shown = (Map<String, Object>) ok(post(BASE + "/showWorkhand/v1", id)).get("responseBody");
    assertEquals("Bob", ((Map<String, Object>) shown.get("dto1")).get("receptUserName"));
    assertEquals("Dave", ((List<Map<String, Object>>) shown.get("dto2")).get(0).get("receptUserName"));
    assertEquals(id, ((Map<String, Object>) ok(get(BASE + "/getSysWorkHandByUserId/v1/dir-u1")).get("responseBody")).get("id"));
    // The last path segment is the locale used for the department and organisation names.
    Map<String, Object> vo = (Map<String, Object>) ok(get(BASE + "/getWorkHandVoByUserId/v1/dir-u1/zh_CN")).get("responseBody");
    assertEquals("Board", vo.get("workOwnerDeptName"));
    assertEquals("Head office", vo.get("workOwnerOrgName"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void delegationIsEditedCancelledAndRemoved() throws Exception {
    // The whole fetched vo is posted back with one field changed, so the receiver stays dir-u2.
    String id = (String) ok(insert("dir-u1", "dir-u2", 1, 5)).get("responseBody");
    Map<String, Object> vo = (Map<String, Object>) ok(get(BASE + "/getSysWorkHandById/v1/" + id)).get("responseBody");
    vo.put("handReason", "trip");
    ok(post(BASE + "/updateSysWorkHand/v1", JSON.writeValueAsString(vo)));
    assertEquals("trip", jdbc().queryForObject("select HAND_REASON from SYS_WORK_HAND where ID = ?", String.class, id));
    assertEquals("dir-u2", jdbc().queryForObject("select RECEPT_USER_ID from SYS_WORK_HAND where ID = ?", String.class, id));

    // Cancelling keeps the row and only sets VALID_FLAG to "0".
    ok(post(BASE + "/cancelWorkHand/v1", id));
    assertEquals("0", flag(id));
    // The flag is set back to "1" by hand so the next call can be seen to clear it again by owner
    // id.
    jdbc().update("update SYS_WORK_HAND set VALID_FLAG = '1' where ID = ?", id);
    ok(post(BASE + "/deleteSysWorkHandPass/v1", "dir-u1"));
    assertEquals("0", flag(id));
    // Deleting by id removes the row itself.
    ok(post(BASE + "/deleteSysWorkHandById/v1", id));
    assertEquals(0, jdbc().queryForObject("select count(*) from SYS_WORK_HAND where ID = ?", Integer.class, id).intValue());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void delegatedTodoKeepsItsChainOfUsers() throws Exception {
    String pi = start("{\"who\":\"Alice\"}");
    String task = openTask(pi);
    // The chain begin, middle and end is stored as two hops in BPM_WORK_HAND_TASK_PASS, ordered by
    // ORDER_BY_: dir-u1 to dir-u2, then dir-u2 to dir-u4.
    ok(post(BASE + "/insertWorkHandTask/v1", "{\"instanceId\":\"" + pi + "\",\"executionId\":\"" + pi + "\",\"hisTaskId\":\"" + task
        + "\",\"trackId\":\"t\",\"workHandUsers\":{\"beginUserId\":\"dir-u1\",\"middleUserId\":\"dir-u2\",\"endUserId\":\"dir-u4\"}}"));
    assertEquals("[{WORK_OWNER_ID_=dir-u1, RECEPT_USER_ID_=dir-u2}, {WORK_OWNER_ID_=dir-u2, RECEPT_USER_ID_=dir-u4}]", jdbc().queryForList(
        "select WORK_OWNER_ID_, RECEPT_USER_ID_ from BPM_WORK_HAND_TASK_PASS where HIST_TASK_DBID_ = ? order by ORDER_BY_", task).toString());

    List<Map<String, Object>> passed = (List<Map<String, Object>>) ok(get(BASE + "/getWorkHandTaskList/v1/dir-u2")).get("responseBody");
    assertEquals(1, passed.size());
    assertEquals(task, passed.get(0).get("dbid"));
    assertEquals("Alice", passed.get(0).get("assigneeName"));

    // Bob takes the todo back from Dave: the chain ends at Bob
    ok(post(BASE + "/deleteWorkHandTask01/v1", "{\"workOwnerId\":\"dir-u2\",\"hisTaskId\":\"" + task + "\"}"));
    assertEquals("dir-u2", jdbc().queryForObject("select RECEPT_USER_ID_ from BPM_WORK_HAND_TASK where HIST_TASK_DBID_ = ?", String.class, task));
    assertEquals(0, ((List<?>) ok(get(BASE + "/getWorkHandTaskList/v1/dir-u2")).get("responseBody")).size());
    ok(post(BASE + "/deleteWorkHandTask/v1", "dir-u1"));
    assertEquals(0, jdbc().queryForObject("select count(*) from BPM_WORK_HAND_TASK where HIST_TASK_DBID_ = ?", Integer.class, task).intValue());
  }

  /** the open reader todos of a user in the instance */
  private static int readers(String processInstanceId, String userId) throws Exception {
    return jdbc().queryForObject("select count(*) from BPM_HIST_TASK where PROCINST_ = ? and ASSIGNEE_ = ? and STATE_ = 'reader'"
        + " and TASK_TYPE_ = '1' and TASK_FINISHED_ = '0'", Integer.class, processInstanceId, userId);
  }

  @Test
  public void todosAreHandedOverAndBack() throws Exception {
    String pi = start("{\"who\":\"Alice\"}");
    String task = openTask(pi);
    ok(post(BASE + "/transferTask/v1", "{\"dto1\":[{\"dbid\":\"" + task + "\",\"processInstanceId\":\"" + pi + "\"}],"
        + "\"dto2\":\"dir-u1\",\"dto3\":\"dir-u2\"}"));
    assertEquals("dir-u2", assignee(pi));
    assertEquals("dir-u2", jdbc().queryForObject("select ASSIGNEE_ from BPM_HIST_TASK where DBID_ = ?", String.class, task));
    // The giver's track row records the hand-over as op type doworkhandcancel.
    assertEquals("doworkhandcancel", jdbc().queryForObject("select OP_TYPE_ from BPM_TRACK where HPROCI_ = ? and ASSIGNEE_ID_ = 'dir-u1'",
        String.class, pi));

    assertEquals(0, readers(pi, "dir-u1"));

    // with PLATFORM_V6_WORKHAND_SENDREADER the handler who gives a todo away keeps a reader todo
    jdbc().update("insert into SYS_PROFILE(code, app_id, `value`) values ('PLATFORM_V6_WORKHAND_SENDREADER', 'bpm', 'true')");
    // dropDelegations in finally deletes the profile row even if the transfer fails, so the
    // following checks and later tests run without it.
    try {
      ok(post(BASE + "/transferAllTask/v1", "{\"dto1\":\"dir-u2\",\"dto2\":\"dir-u4\",\"dto3\":\"all\",\"dto4\":\"\"}"));
    } finally {
      dropDelegations();
    }
    assertEquals("dir-u4", assignee(pi));
    assertEquals(1, readers(pi, "dir-u2"));
    // The giver's track message names both the giver and the new handler.
    String message = jdbc().queryForObject("select MESSAGE_ from BPM_TRACK where HPROCI_ = ? and ASSIGNEE_ID_ = 'dir-u2'", String.class, pi);
    assertTrue(message, message.contains("Bob") && message.contains("Dave"));

    // the delegation is undone: the todo goes back to its owner
    ok(post(BASE + "/deleteSysWorkHandPass01/v1", "{\"dto1\":[{\"dbid\":\"" + task + "\",\"assignee\":\"dir-u4\",\"processInstanceId\":\""
        + pi + "\"}],\"dto2\":\"dir-u1\"}"));
    assertEquals("dir-u1", assignee(pi));
  }
}
