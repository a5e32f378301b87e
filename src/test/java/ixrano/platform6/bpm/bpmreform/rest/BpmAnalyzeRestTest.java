/*
 * Seeds history instances and tasks, user-position links and position names, then calls the two
 * analysis endpoints and compares each returned chart's axis lists. The @Before method deletes and
 * re-inserts every "ba-" row, so each test sees the same data. The query window in TIME runs for
 * two days, and one finished task lies before it. charts checks for retCode "200" and returns the
 * list of charts, which assertChart compares axis by axis.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.ProgramTestSupport;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * BA1, BA2: ranking charts and efficiency boards over the history tasks, over REST. Each chart is an axis
 * pair; ids without data are padded with a zero point.
 */
public class BpmAnalyzeRestTest extends ProgramTestSupport {
  private static final String BASE = "/api/bpm/bpmengine/bpmAnalyze";
  /**
   * JSON window in epoch milliseconds; Timestamp.valueOf reads both values in the JVM's default
   * time zone.
   */
  private static final String TIME = "{\"startDate\":" + Timestamp.valueOf("2024-03-01 00:00:00").getTime()
      + ",\"endDate\":" + Timestamp.valueOf("2024-03-03 00:00:00").getTime() + "}";

  @Before
  public void seed() throws Exception {
    // Removes "ba-" rows from every seeded table first, so a rerun does not hit duplicate keys.
    jdbc().update("delete from BPM_HIST_TASK where DBID_ like 'ba-%'");
    jdbc().update("delete from BPM_HIST_PROCINST where DBID_ like 'ba-%'");
    jdbc().update("delete from SYS_USER_DEPT_POSITION where id like 'ba-%'");
    jdbc().update("delete from SYS_POSITION_TL where sys_position_id like 'ba-%'");
    jdbc().update("insert into BPM_HIST_PROCINST(DBID_, ID_, PROCDEFID_) values "
        + "('ba-H1', 'ba-H1', 'ba-pdA-1'), ('ba-H2', 'ba-H2', 'ba-pdA-1'), ('ba-H3', 'ba-H3', 'ba-pdB-1')");
    // task, instance, process name, assignee, dept, finished, created, ended, duration (ms)
    task("ba-t1", "ba-H1", "Expense", "ba-u1", "ba-d1", "1", "2024-03-01 08:00", "2024-03-01 09:30", 5400000L);
    // In the window, Expense has two open tasks (t3, t4) and finished tasks in instances H1 and
    // H2; Purchase has open t5, and its only finished task t8 falls before the window.
    task("ba-t2", "ba-H1", "Expense", "ba-u2", "ba-d1", "1", "2024-03-01 09:30", "2024-03-01 10:00", 1800000L);
    task("ba-t3", "ba-H2", "Expense", "ba-u1", "ba-d1", "0", "2024-03-02 08:00", null, null);
    task("ba-t4", "ba-H2", "Expense", "ba-u2", "ba-d1", "0", "2024-03-02 09:00", null, null);
    task("ba-t5", "ba-H3", "Purchase", "ba-u1", "ba-d1", "0", "2024-03-03 08:00", null, null);
    task("ba-t6", "ba-H2", "Expense", "ba-u1", "ba-d1", "1", "2024-03-02 07:00", "2024-03-02 08:00", 3600000L);
    task("ba-t7", "ba-H1", "Expense", "ba-u1", "ba-d1", "1", "2024-03-01 10:00", "2024-03-01 10:30", 1800000L);
    // finished before the window: counts nowhere
    task("ba-t8", "ba-H3", "Purchase", "ba-u1", "ba-d1", "1", "2024-02-01 08:00", "2024-02-01 20:00", 43200000L);
    // ba-u1 is clerk in ba-d1 and chief in ba-d2 (no tasks there); ba-u2 is chief in ba-d1
    jdbc().update("insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, position_id) values "
        + "('ba-1', 'ba-u1', 'ba-d1', 'ba-p1'), ('ba-2', 'ba-u1', 'ba-d2', 'ba-p2'), ('ba-3', 'ba-u2', 'ba-d1', 'ba-p2')");
    // ba-p3 (Director) has a name but no user, so it appears on the axis with zeros only.
    jdbc().update("insert into SYS_POSITION_TL(sys_position_id, sys_language_code, position_name) values "
        + "('ba-p1', 'zh_CN', 'Clerk'), ('ba-p2', 'zh_CN', 'Chief'), ('ba-p3', 'zh_CN', 'Director')");
  }

  private void task(String id, String inst, String pdName, String user, String dept, String finished, String created,
      String ended, Long duration) throws Exception {
    jdbc().update("insert into BPM_HIST_TASK(DBID_, PROCINST_, PROCESS_DEF_NAME_, ASSIGNEE_, ASSIGNEE_DEPT_, TASK_FINISHED_,"
        + " CREATE_, END_, DURATION_) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
        id, inst, pdName, user, dept, finished, created, ended, duration);
  }

  /**
   * Fails with the whole response as the message if retCode is not "200".
   */
  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> charts(String path, String json) throws Exception {
    Map<String, Object> msg = post(BASE + path, json);
    assertEquals(String.valueOf(msg), "200", msg.get("retCode"));
    return (List<Map<String, Object>>) msg.get("responseBody");
  }

  private static void assertChart(Map<String, Object> chart, List<String> x, List<String> y) {
    assertEquals(x, chart.get("xAxis"));
    assertEquals(y, chart.get("yAxis"));
  }

  /** BA1: per flow, backlog (open tasks), capacity (instances with done tasks), longest task in hours. */
  @Test
  public void flowsAreRankedByBacklogCapacityAndLongestTask() throws Exception {
    List<Map<String, Object>> charts = charts("/getBpmBankStatics/v1",
        "{\"dto1\":[\"ba-pdA-1\",\"ba-pdB-1\",\"ba-pdC-1\"],\"dto2\":[\"Expense\",\"Purchase\",\"Contract\"],\"dto3\":"
            + TIME + "}");
    assertEquals(3, charts.size());
    List<String> flows = Arrays.asList("Expense", "Purchase", "Contract");
    // Backlog: Expense counts open tasks t3 and t4 (2), Purchase counts t5 (1), and Contract has
    // no data and is padded with 0.
    assertChart(charts.get(0), flows, Arrays.asList("2", "1", "0"));
    // Capacity: Expense has finished tasks in H1 and H2 (2); Purchase's only finished task is
    // outside the window, so 0.
    assertChart(charts.get(1), flows, Arrays.asList("2", "0", "0"));
    // Longest task: Expense's longest is 5400000 ms, and 5400000 / 3600000 = 1.50 hours.
    assertChart(charts.get(2), flows, Arrays.asList("1.50", "0", "0"));
  }

  /** BA2: per position held in the task's department, capacity (instances) and done tasks. */
  @Test
  public void positionEfficiencyBoardCountsTasksOfThePostHeldInTheTaskDepartment() throws Exception {
    List<Map<String, Object>> charts = charts("/getPositionEffectiveBoard/v1",
        "{\"dto1\":[\"ba-p1\",\"ba-p2\",\"ba-p3\"],\"dto2\":" + TIME + "}");
    assertEquals(2, charts.size());
    List<String> positions = Arrays.asList("Clerk", "Chief", "Director");
    // Capacity by position in the task's department: Clerk (ba-u1 in ba-d1) finished tasks in H1
    // and H2, giving 2; Chief (ba-u2) only in H1, giving 1. ba-u1's Chief post is in ba-d2, which
    // has no tasks.
    assertChart(charts.get(0), positions, Arrays.asList("2", "1", "0"));
    // Done tasks: the Clerk's t1, t6 and t7 give 3 (t8 is before the window), and the Chief's t2
    // gives 1.
    assertChart(charts.get(1), positions, Arrays.asList("3", "1", "0"));
  }
}
