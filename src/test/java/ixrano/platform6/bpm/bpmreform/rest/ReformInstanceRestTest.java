/*
 * Drives the reform REST resource against purchase instances that each test starts and moves on
 * itself, then checks the JSON answers and, where an endpoint changes state, the rows it wrote.
 * Request bodies are hand-built JSON strings whose arguments sit under positional keys dto1, dto2
 * and so on; dto, search and to build the shapes that recur. The tests share one database, so the
 * statistics test reads its counters before and after its own instance and compares the
 * differences. The delegation test likewise removes its fixed row before inserting it again.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.web.rest.PurchaseFlowSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * RF8 to RF13, RF15 to RF18, RF24: the reform resource on running purchase instances: tracks,
 * buttons, circulation and readers, done-task and instance searches, home statistics, followed
 * tasks, variables, titles, reminders, sub-processes and delegations.
 */
@SuppressWarnings("unchecked")
public class ReformInstanceRestTest extends PurchaseFlowSupport {
  /**
   * Asks for the first page of 100 rows, so the few rows one instance produces come back on a
   * single page.
   */
  private static final String PAGE = "\"pageParameter\":{\"pageNum\":1,\"pageSize\":100}";

  /**
   * Builds {"dto1":"a","dto2":"b"} from ("a","b"): keys follow argument order and every value is
   * written as a JSON string without escaping, so values must not contain quotes or backslashes;
   * no arguments give {}.
   */
  private static String dto(String... values) {
    StringBuilder json = new StringBuilder("{");
    for (int i = 0; i < values.length; i++) {
      // The comma goes before every value but the first, so no comma is left dangling before the
      // closing brace.
      json.append(i == 0 ? "" : ",").append("\"dto").append(i + 1).append("\":\"").append(values[i]).append("\"");
    }
    return json.append("}").toString();
  }

  /**
   * searchParams is spliced in as raw JSON, not quoted, and paged by PAGE under dto1; dto2 is sent
   * as an empty string.
   */
  private static Map<String, Object> search(String path, String searchParams) throws Exception {
    return body(REFORM + path, "{\"dto1\":{" + PAGE + ",\"searchParams\":" + searchParams + "},\"dto2\":\"\"}");
  }

  /**
   * One recipient, the given user in DEPT under the department name Buying, as a one-element list
   * under key x; tests pass it where an endpoint expects the chosen receivers.
   */
  private static String to(String userId, String name) {
    return "{\"x\":[{\"user\":{\"id\":\"" + userId + "\",\"name\":\"" + name + "\"},\"dept\":{\"id\":\"" + DEPT + "\",\"name\":\"Buying\"}}]}";
  }

  @Test
  public void tracksAreListedSearchedAndTheirOpinionEdited() throws Exception {
    // start gives the instance id at index 0 and the form id at index 1, as the lookups by form id
    // below show.
    String[] started = start();
    String pi = started[0];
    complete(ANN, pi, "please buy");
    // After Ann's completion the instance has two tracks: task1 carrying her opinion and the open
    // task2.
    List<Map<String, Object>> tracks = body(REFORM + "/doGettracksByPage/v1", dto(pi));
    assertEquals("[task1, task2]", column(tracks, "currentActiveName").toString());
    assertEquals("please buy", tracks.get(0).get("message"));
    assertEquals(2, ((List<?>) ((Map<String, Object>) body(REFORM + "/doGettracks/v1", dto(pi))).get("tracklist")).size());
    assertEquals("[please buy]", column((List<Map<String, Object>>) body(REFORM + "/searchTracksByFormIdAndActName/v1", dto(started[1], "task1")),
        "message").toString());

    // An opinion is edited by the track's dbid, taken from the list read above, with the instance
    // id alongside.
    ok(post(REFORM + "/saveGettracks/v1", "{\"dto1\":[{\"dbid\":\"" + tracks.get(0).get("dbid") + "\",\"message\":\"please buy two\"}],\"dto2\":\""
        + pi + "\"}"));
    // The paged search re-reads the tracks and shows that the save replaced the old message rather
    // than adding a track.
    Map<String, Object> page = body(REFORM + "/searchTracksByPage/v1", "{\"dto1\":{\"pageNo\":1,\"pageSize\":10},\"dto2\":{\"processInstanceId\":\"" + pi
        + "\",\"operateType\":\"dorefer\"},\"dto3\":\"" + pi + "\"}");
    assertEquals("[please buy two]", column((List<Map<String, Object>>) page.get("result"), "message").toString());

    String bobTask = task(BOB, pi);
    // The title change must show in Bob's to-do list; after deleteHistoryTask his open task is
    // gone from it.
    assertEquals(true, body(REFORM + "/UpdateHistoryTask/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + bobTask + "\",\"dto3\":{\"taskTitle\":\"Approve chairs\"}}"));
    assertEquals("Approve chairs", todos(BOB, pi).get(0).get("taskTitle"));
    ok(post(REFORM + "/deleteHistoryTask/v1", dto(pi, bobTask)));
    assertEquals(0, todos(BOB, pi).size());
  }

  @Test
  public void buttonsWithTheStepAndOpeningTheTaskMarksItOpened() throws Exception {
    String pi = start()[0];
    String taskId = task(ANN, pi);
    // The no-open variant is called first on purpose: getOperateRights stamps OPEN_, so swapping
    // the two calls would make the null check fail.
    Map<String, Object> noOpen = body(REFORM + "/getOperateRightsNoOpen/v1", dto(pi, pi, taskId, ANN));
    assertEquals("task1", ((Map<String, Object>) noOpen.get("dto1")).get("processActivityName"));
    assertTrue(column((List<Map<String, Object>>) noOpen.get("dto2"), "id").contains("submit_to task2"));
    // OPEN_ is still null after reading the buttons without opening the task.
    assertNull(jdbc().queryForObject("select OPEN_ from BPM_HIST_TASK where DBID_ = ?", Date.class, taskId));
    Map<String, Object> opened = body(REFORM + "/getOperateRights/v1", dto(pi, pi, taskId, ANN));
    assertTrue(column((List<Map<String, Object>>) opened.get("dto2"), "id").contains("submit_to task2"));
    assertNotNull(jdbc().queryForObject("select OPEN_ from BPM_HIST_TASK where DBID_ = ?", Date.class, taskId));
  }

  @Test
  public void aTaskIsCirculatedToAReaderWhoMarksItRead() throws Exception {
    String pi = start()[0];
    complete(ANN, pi, "go");
    String bobTask = task(BOB, pi);
    // Bob circulates his task to Cid with a note; dto5 and dto6 carry the sender and the sender's
    // department.
    ok(post(REFORM + "/transmit/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + bobTask + "\",\"dto3\":" + to(CID, "Cid")
        + ",\"dto4\":\"have a look\",\"dto5\":\"" + BOB + "\",\"dto6\":\"" + DEPT + "\"}"));
    Map<String, Object> copy = todos(CID, pi).get(0);
    assertEquals("transmit", copy.get("state"));
    // The copy is closed by its own dbid, not by Bob's task id, and this empties Cid's list.
    ok(post(REFORM + "/dosubmitTransmit/v1", dto(pi, (String) copy.get("dbid"), CID, DEPT, "seen")));
    assertEquals(0, todos(CID, pi).size());

    ok(post(REFORM + "/taskreader/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + bobTask + "\",\"dto3\":" + to(CID, "Cid")
        + ",\"dto4\":\"read this\",\"dto5\":\"" + BOB + "\",\"dto6\":\"" + DEPT + "\"}"));
    Map<String, Object> reader = todos(CID, pi).get(0);
    assertEquals("reader", reader.get("state"));
    // finishreader takes the reader row's dbid before the instance id, the reverse of most calls
    // here; it answers true, empties Cid's list and leaves Bob's own task in place.
    assertEquals(true, body(REFORM + "/finishreader/v1", dto((String) reader.get("dbid"), pi, "false")));
    assertEquals(0, todos(CID, pi).size());
    assertEquals(1, todos(BOB, pi).size());
  }

  @Test
  public void doneTasksAndInstancesAreSearched() throws Exception {
    String[] started = start();
    String pi = started[0];
    // complete returns the id of the task it finished, here Ann's task1, which getHistTask reads
    // back below.
    String taskId = complete(ANN, pi, "go");
    String mine = "{\"assignee\":\"" + ANN + "\",\"processInstance\":\"" + pi + "\"}";
    Map<String, Object> done = search("/searchHistTaskByPage/v1", mine);
    // Filtered by assignee and instance, only Ann's finished task matches.
    assertEquals("[completed]", column((List<Map<String, Object>>) done.get("result"), "state").toString());
    assertEquals((Object) 1, body(REFORM + "/getHistTaskCount/v1", "{\"dto1\":" + mine + "}"));
    // By instance alone both tasks count: Ann's finished task1 and Bob's open one.
    assertEquals(2, ((List<?>) body(REFORM + "/searchHistTask/v1", "{\"dto1\":{\"processInstance\":\"" + pi + "\"}}")).size());
    assertEquals(2, ((List<?>) body(REFORM + "/getHistTaskListByProcInstId/v1", dto(pi))).size());
    assertEquals("task1", ((Map<String, Object>) body(REFORM + "/getHistTask/v1", dto(pi, taskId))).get("taskName"));
    assertEquals("[Draft]", column((List<Map<String, Object>>) body(REFORM + "/getProcessDetailParameter/v1", dto(pi, "0", "", ANN)), "taskName")
        .toString());

    // Instance searches key on dbId; the row reports the current step Approve and its assignee
    // Bob.
    String instance = "{\"dbId\":\"" + pi + "\"}";
    Map<String, Object> row = ((List<Map<String, Object>>) search("/searchHistProcessByPage/v1", instance).get("result")).get(0);
    assertEquals("Approve", row.get("activityName"));
    assertEquals(BOB, row.get("assignee"));
    assertEquals((Object) 1, body(REFORM + "/getHistProcessCount/v1", "{\"dto1\":" + instance + "}"));
    assertEquals(started[1], ((Map<String, Object>) body(REFORM + "/getHistProcessByProcInstId/v1", dto(pi))).get("formId"));
  }

  /**
   * Returns NUM of the first row whose keyColumn equals key, or 0 when no row matches, so a month
   * or day without rows counts as zero. The match uses key.equals, so the key's Java type must
   * match the column's: an Integer month never equals a Long. Example: rows [{MONTH=3, NUM=5}]
   * with key 3 give 5, and key 4 gives 0.
   */
  private static int count(List<Map<String, Object>> rows, String keyColumn, Object key) {
    for (Map<String, Object> row : rows) {
      if (key.equals(row.get(keyColumn))) {
        return ((Number) row.get("NUM")).intValue();
      }
    }
    return 0;
  }

  @Test
  public void homeStatisticsCountTheStartsTasksAndEndsOfTheOrganisation() throws Exception {
    String year = new SimpleDateFormat("yyyy").format(new Date());
    // Pattern M has no leading zero, so March gives "3", parsed to the Integer 3 that count
    // compares with MONTH.
    int month = Integer.parseInt(new SimpleDateFormat("M").format(new Date()));
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    String day = "{\"dto1\":{\"startDate\":\"" + today + "\",\"endDate\":\"" + today + "\",\"orgIdentity\":\"" + ORG + "\"}}";
    deploy();
    // Baselines are read first, since rows left by other tests would make absolute counts fail.
    int starts = count((List<Map<String, Object>>) body(REFORM + "/getMonthStartProcCountByYear/v1", dto(year, ORG)), "MONTH", month);
    int ends = count((List<Map<String, Object>>) body(REFORM + "/getMonthEndProcCountByYear/v1", dto(year, ORG)), "MONTH", month);
    int active = count((List<Map<String, Object>>) body(REFORM + "/getProcInstStateCount/v1", dto(ORG)), "STATE", "active");
    int completed = count((List<Map<String, Object>>) body(REFORM + "/getCompleteTaskCountByDay/v1", day), "DAY", today);
    int finished = count((List<Map<String, Object>>) body(REFORM + "/getFinishedProcessCountByDay/v1", day), "DAY", today);

    String pi = start()[0];
    complete(ANN, pi, "go");
    // Checked between the two completions while the instance still runs; Bob's completion ends it,
    // which the end count below relies on.
    assertEquals(active + 1, count((List<Map<String, Object>>) body(REFORM + "/getProcInstStateCount/v1", dto(ORG)), "STATE", "active"));
    complete(BOB, pi, "ok");
    assertEquals(starts + 1, count((List<Map<String, Object>>) body(REFORM + "/getMonthStartProcCountByYear/v1", dto(year, ORG)), "MONTH", month));
    assertEquals(ends + 1, count((List<Map<String, Object>>) body(REFORM + "/getMonthEndProcCountByYear/v1", dto(year, ORG)), "MONTH", month));
    // Two tasks finished today: Ann's and Bob's.
    assertEquals(completed + 2, count((List<Map<String, Object>>) body(REFORM + "/getCompleteTaskCountByDay/v1", day), "DAY", today));
    assertEquals(finished + 1, count((List<Map<String, Object>>) body(REFORM + "/getFinishedProcessCountByDay/v1", day), "DAY", today));
    assertEquals((Object) 0, body(REFORM + "/getExceptionProcInstCount/v1", dto(ORG)));
  }

  @Test
  public void followedTasksAreListed() throws Exception {
    String pi = start()[0];
    String taskId = task(ANN, pi);
    // Ann marks her open task as followed through the operate resource; the two searches then
    // report it under different column names.
    ok(post(OPERATE + "/setTodoAsFocusedTask/v1", "{\"dto1\":\"" + taskId + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"" + ANN + "\"}"));
    String mine = "{\"assignee\":\"" + ANN + "\",\"processInstance\":\"" + pi + "\"}";
    assertEquals("[" + taskId + "]", column((List<Map<String, Object>>) search("/searchFocusedTaskByPage/v1", mine).get("result"), "dbid").toString());
    // This search filters on procinst_ and reports task_dbid_ where the other reports dbid.
    assertEquals("[" + taskId + "]", column((List<Map<String, Object>>) search("/searchFocusedByPage/v1", "{\"procinst_\":\"" + pi + "\"}")
        .get("result"), "task_dbid_").toString());
  }

  @Test
  public void variablesAreSetOnTheExecution() throws Exception {
    String pi = start()[0];
    // The string lands in STRING_VALUE_ and the number 30 in LONG_VALUE_ of the variable table,
    // both keyed by the instance id as execution.
    ok(post(REFORM + "/setVariables/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":{\"note\":\"urgent\",\"amount\":30}}"));
    assertEquals("urgent", jdbc().queryForObject("select STRING_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = 'note'", String.class, pi));
    assertEquals(30L, jdbc().queryForObject("select LONG_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = 'amount'", Long.class, pi)
        .longValue());
  }

  @Test
  public void theInstanceAndItsTasksAreRenamed() throws Exception {
    String[] started = start();
    String pi = started[0];
    // Renaming by entry id and then by form id both change the title read back by instance id, the
    // second overwriting the first.
    assertEquals(true, body(REFORM + "/changeFlowInstanceNameByEntryId/v1", dto(pi, "Buy chairs")));
    assertEquals("Buy chairs", ((Map<String, Object>) body(REFORM + "/getHistProcessByProcInstId/v1", dto(pi))).get("title"));
    assertEquals(true, body(REFORM + "/changeFlowInstanceNameByFormId/v1", dto(started[1], "Buy tables")));
    assertEquals("Buy tables", ((Map<String, Object>) body(REFORM + "/getHistProcessByProcInstId/v1", dto(pi))).get("title"));
    // Task titles are renamed by form id and show on Ann's open task.
    assertEquals(true, body(REFORM + "/changeTaskTitleByFormId/v1", dto(started[1], "Draft tables")));
    assertEquals("Draft tables", todos(ANN, pi).get(0).get("taskTitle"));
  }

  @Test
  public void aReminderGoesToTheOpenTasksOfTheStepOnce() throws Exception {
    String pi = start()[0];
    complete(ANN, pi, "go");
    // Before a reminder, flg is the string "true" and msg ends by naming Bob, the holder of the
    // open task.
    Map<String, String> before = body(REFORM + "/beforepresstodo/v1", dto(pi));
    assertEquals("true", before.get("flg"));
    assertTrue(before.get("msg"), before.get("msg").endsWith("系统消息<br/>被催办人：Bob"));
    ok(post(REFORM + "/dopresstodo/v1", dto(pi, ANN)));
    // After one reminder flg turns "false", and exactly one reminder row exists for Bob.
    assertEquals("false", ((Map<String, String>) body(REFORM + "/beforepresstodo/v1", dto(pi))).get("flg"));
    assertEquals(1, jdbc().queryForObject("select count(*) from BPM_EXT_PRESSTODO where PROCINST_ = ? and USER_ = ?", Integer.class, pi, BOB)
        .intValue());
  }

  @Test
  public void aSubProcessIsStartedFromAStepAndLinkedToItsParent() throws Exception {
    String pi = start()[0];
    complete(ANN, pi, "go");
    // The sub-process definition is deployed only here; its deployment id goes in as dto7.
    String subDeployment = deploymentOf(deployModel("ref-sub-model", "refsub", "/process/ref-sub.jpdl.xml"));
    // The answer lists the ids of the child instances started, with Cid as the chosen receiver.
    List<String> children = body(REFORM + "/startsubprocess/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":" + to(CID, "Cid")
        + ",\"dto4\":[],\"dto5\":\"" + BOB + "\",\"dto6\":\"" + DEPT + "\",\"dto7\":\"" + subDeployment + "\",\"dto8\":false,\"dto9\":{}}");
    String child = children.get(0);
    assertEquals("[quote]", column(todos(CID, child), "taskName").toString());
    // The link works both ways: child to parent, and parent plus step task2 to child.
    assertEquals(pi, body(REFORM + "/getParentprocess/v1", dto(child)));
    assertEquals(child, body(REFORM + "/getSubprocess/v1", dto(pi, "task2")));
    assertEquals("task2", ((Map<String, Object>) body(REFORM + "/getProcessLevel/v1", dto(child))).get("activityName"));
    assertEquals("[" + child + "]", column((List<Map<String, Object>>) body(REFORM + "/getSubProcessList/v1", dto(pi)), "entryId").toString());
    // The tree nests the child under children with its first step's title; the by-activity answer
    // groups children under the step task2.
    Map<String, Object> tree = body(REFORM + "/getProcessLevelTree/v1", dto(pi));
    assertEquals("[quote]", column((List<Map<String, Object>>) tree.get("children"), "title").toString());
    Map<String, List<Map<String, Object>>> byStep = body(REFORM + "/getSubProcessListByActivity/v1", dto(pi));
    assertEquals("[" + child + "]", column(byStep.get("task2"), "entryId").toString());
  }

  @Test
  public void delegationsAreSearchedWithTheNamesOfTheirUsers() throws Exception {
    deploy();
    // Removing the fixed id first lets the insert run again on a database kept from an earlier
    // run.
    jdbc().update("delete from SYS_WORK_HAND where ID = 'ref-wh1'");
    jdbc().update("insert into SYS_WORK_HAND(ID, WORK_OWNER_ID, WORK_OWNER_DEPT_ID, RECEPT_USER_ID, RECEPT_DEPT_ID, HAND_DATE, HAND_EFFECTIVE_DATE,"
        + " HAND_REASON, VALID_FLAG) values ('ref-wh1', ?, ?, ?, ?, now(), now(), 'holiday', '1')", ANN, DEPT, CID, DEPT);
    // The search resolves ids to names: Cid's user name and the Buying name of Ann's department.
    Map<String, Object> row = ((List<Map<String, Object>>) search("/searchWorkHandByPage/v1", "{\"workOwnerId\":\"" + ANN + "\"}").get("result"))
        .get(0);
    assertEquals("Cid", row.get("receptUserName"));
    assertEquals("Buying", row.get("workOwnerDeptName"));
  }
}
