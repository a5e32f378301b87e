/*
 * Checks seven monitoring statistics endpoints against a small analysis snapshot seeded before
 * each test. Five instances and ten tasks are spread over two processes, two users and three
 * departments. Instance fm-I5 and its task fm-T10 lie before the window, and fm-I4 starts on the
 * window's end day at 15:00. Between them they prove that the lower bound excludes rows and that
 * the end day counts whole. Each test posts the chosen ids and the window, then compares the rows
 * with values worked out by hand from the seed.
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
 * FM1-FM7: process monitoring statistics over the analysis snapshot (SYS_BPA_PROCESS, SYS_BPA_PROCESS_TASK),
 * over REST. The window is 2024-03-01 .. 2024-03-10 (the end day counts whole); one instance and one task
 * lie before it.
 */
public class FlowMonitoringRestTest extends ProgramTestSupport {
  /**
   * Every call below is a path under this base.
   */
  private static final String BASE = "/api/bpa/bpmengine/FlowMonitoringRest";

  /** The window as the JSON slots dto{slot} (start) and dto{slot + 1} (end), dates as epoch millis. */
  static String window(int slot) {
    // Timestamp.valueOf reads the text as local time. For example, window(2) yields
    // "dto2":<2024-03-01 millis>,"dto3":<2024-03-10 millis>, and the end is midnight at the start
    // of the 10th.
    return "\"dto" + slot + "\":" + Timestamp.valueOf("2024-03-01 00:00:00").getTime()
        + ",\"dto" + (slot + 1) + "\":" + Timestamp.valueOf("2024-03-10 00:00:00").getTime();
  }

  /**
   * Runs before every test and first deletes all fm- rows in the five tables, so a rerun or an
   * earlier failure never doubles the data.
   */
  @Before
  public void seed() throws Exception {
    jdbc().update("delete from SYS_BPA_PROCESS where ID like 'fm-%'");
    jdbc().update("delete from SYS_BPA_PROCESS_TASK where ID like 'fm-%'");
    jdbc().update("delete from BPM_HIST_PROCINST where DBID_ like 'fm-%'");
    jdbc().update("delete from SYS_USER where id like 'fm-%'");
    jdbc().update("delete from SYS_DEPT_TL where sys_dept_id like 'fm-%'");
    // instance, process, name, from, end, warning, reasonable, status, starter, starter dept
    inst("fm-I1", "fm-pdA", "Leave", "2024-03-01 08:00", "2024-03-01 10:00", "2024-03-01 12:00", "2024-03-01 14:00", "1", "fm-u1", "fm-d1");
    inst("fm-I2", "fm-pdA", "Leave", "2024-03-02 08:00", "2024-03-02 13:00", "2024-03-02 12:00", "2024-03-02 14:00", "1", "fm-u1", "fm-d1");
    inst("fm-I3", "fm-pdA", "Leave", "2024-03-03 08:00", "2024-03-03 16:00", "2024-03-03 12:00", "2024-03-03 14:00", "0", "fm-u2", "fm-d2");
    // fm-I4 starts at 15:00 on the 10th, after the window's end timestamp, so it is counted only
    // because the end day is taken whole. It has no warning time.
    inst("fm-I4", "fm-pdB", "Trip", "2024-03-10 15:00", "2024-03-10 20:00", null, "2024-03-10 18:00", "1", "fm-u1", "fm-d1");
    // fm-I5 lies in February, outside the window, so it appears in none of the expected counts.
    inst("fm-I5", "fm-pdA", "Leave", "2024-02-20 08:00", "2024-02-20 09:00", null, null, "1", "fm-u1", "fm-d1");
    // task, instance, name, assignee, dept, position, from, end, status
    task("fm-T1", "fm-I1", "Fill", "fm-u1", "fm-d1", "fm-p1", "2024-03-01 08:00", "2024-03-01 09:00", "1");
    task("fm-T2", "fm-I1", "Approve", "fm-u2", "fm-d2", "fm-p2", "2024-03-01 09:00", "2024-03-01 10:00", "1");
    task("fm-T3", "fm-I2", "Fill", "fm-u1", "fm-d1", "fm-p1", "2024-03-02 08:00", "2024-03-02 09:00", "1");
    // The only task in department fm-d3, which lifts the distinct department count of fm-pdA to 3.
    task("fm-T4", "fm-I2", "Approve", "fm-u2", "fm-d3", "fm-p2", "2024-03-02 09:00", "2024-03-02 12:00", "1");
    task("fm-T5", "fm-I3", "Fill", "fm-u2", "fm-d2", "fm-p2", "2024-03-03 08:00", "2024-03-03 09:00", "1");
    // Status "0" marks the open tasks of fm-I3 used by the waiting-time checks. fm-T6 waits 2
    // hours, fm-T7 1 hour and fm-T8 4 hours.
    task("fm-T6", "fm-I3", "Approve", "fm-u1", "fm-d1", "fm-p1", "2024-03-03 09:00", "2024-03-03 11:00", "0");
    task("fm-T7", "fm-I3", "Countersign", "fm-u1", "fm-d1", "fm-p1", "2024-03-03 09:00", "2024-03-03 10:00", "0");
    task("fm-T8", "fm-I3", "Countersign", "fm-u2", "fm-d2", "fm-p2", "2024-03-03 09:00", "2024-03-03 13:00", "0");
    task("fm-T9", "fm-I4", "Approve", "fm-u1", "fm-d1", "fm-p1", "2024-03-10 15:00", "2024-03-10 20:00", "1");
    // Open and assigned to fm-u1, but outside the window. If it were counted, fm-u1's average
    // would be (2+1+1)/3, about 1.33, instead of 1.5.
    task("fm-T10", "fm-I5", "Approve", "fm-u1", "fm-d1", "fm-p1", "2024-02-20 08:00", "2024-02-20 09:00", "0");
    // Names are resolved through SYS_USER and the zh_CN rows of SYS_DEPT_TL, which is where Alice,
    // Bob, Finance and Sales in the results come from. fm-d3 has no name row.
    jdbc().update("insert into SYS_USER(id, login_name, name) values ('fm-u1', 'fm-u1', 'Alice'), ('fm-u2', 'fm-u2', 'Bob')");
    jdbc().update("insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values "
        + "('fm-d1', 'zh_CN', 'Finance'), ('fm-d2', 'zh_CN', 'Sales')");
  }

  /**
   * Writes the snapshot row and a history row that share one id. The history row carries the
   * starter user and department that the per-department count reads.
   */
  private void inst(String id, String pd, String name, String from, String end, String warn, String reas, String status,
      String user, String dept) throws Exception {
    jdbc().update("insert into SYS_BPA_PROCESS(ID, PROCESSINSTANCEID, PROCESSDEFID, PROCESSDEFNAME, CYCLEFROM, CYCLEEND,"
        + " WARNINGFINISHTIME, REASONABLEFINISHTIME, STATUS) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
        id, id, pd, name, from, end, warn, reas, status);
    jdbc().update("insert into BPM_HIST_PROCINST(DBID_, ID_, PROCDEFID_, USERID_, DEPTID_) values (?, ?, ?, ?, ?)",
        id, id, pd, user, dept);
  }

  /**
   * Writes one snapshot task row. The dates go in as text in the form yyyy-MM-dd HH:mm.
   */
  private void task(String id, String inst, String name, String user, String dept, String pos, String from, String end,
      String status) throws Exception {
    jdbc().update("insert into SYS_BPA_PROCESS_TASK(ID, PROCESSINSTANCEID, TASKNAME, TASKASSIGNEE, TASKASSIGNEEDEPTID,"
        + " TASKASSIGNEEPOSITIONID, CYCLEFROM, CYCLEEND, STATUS) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
        id, inst, name, user, dept, pos, from, end, status);
  }

  /**
   * Posts under the base path and fails with the whole reply as the message unless retCode is
   * "200". The response body is cast to whatever type the caller assigns.
   */
  @SuppressWarnings("unchecked")
  private static <T> T body(String path, String json) throws Exception {
    Map<String, Object> msg = post(BASE + path, json);
    assertEquals(String.valueOf(msg), "200", msg.get("retCode"));
    return (T) msg.get("responseBody");
  }

  /**
   * Goes through Number, so the check holds whether the JSON decoder produced an integer, a long
   * or a double.
   */
  private static double num(Map<String, Object> row, String key) {
    return ((Number) row.get(key)).doubleValue();
  }

  /** FM1: instances started per department, with the department name; window bounds the start, end day whole. */
  @Test
  public void instancesAreCountedPerStarterDepartment() throws Exception {
    List<Map<String, Object>> rows = body("/getInstCountByDeptS/v1",
        "{\"dto1\":[\"fm-d1\",\"fm-d2\"]," + window(2) + "}");
    // fm-d1 started fm-I1, fm-I2 and fm-I4, which gives 3; fm-I5 is excluded. fm-d2 started only
    // fm-I3, which gives 1.
    assertEquals(2, rows.size());
    assertEquals("fm-d1", rows.get(0).get("ID"));
    assertEquals(3, num(rows.get(0), "NUM"), 0);
    assertEquals("Finance", rows.get(0).get("DEPT_NAME"));
    assertEquals("fm-d2", rows.get(1).get("ID"));
    assertEquals(1, num(rows.get(1), "NUM"), 0);
    assertEquals("Sales", rows.get(1).get("DEPT_NAME"));
  }

  /** FM2 (paged detail): the tasks of a process, latest first, second page of three. */
  @Test
  @SuppressWarnings("unchecked")
  public void tasksOfAProcessArePaged() throws Exception {
    Map<String, Object> page = body("/getTaskCountByProcSByPage/v1", "{\"dto1\":[\"fm-pdA\"],"
        + window(2) + ",\"dto4\":{\"pageNum\":2,\"pageSize\":3}}");
    // fm-pdA has 8 tasks in the window (T1 to T8), and pages of 3 make 3 pages. Sorted by start
    // descending, page 1 holds T6, T7 and T8 at 09:00 on the 3rd, and page 2 holds T5, T4 and T3.
    assertEquals(8, ((Number) page.get("total")).intValue());
    assertEquals(3, ((Number) page.get("pages")).intValue());
    List<Map<String, Object>> rows = (List<Map<String, Object>>) page.get("result");
    assertEquals(3, rows.size());
    assertEquals(Arrays.asList("fm-I3", "fm-I2", "fm-I2"),
        Arrays.asList(rows.get(0).get("instID"), rows.get(1).get("instID"), rows.get(2).get("instID")));
    assertEquals(Arrays.asList("Fill", "Approve", "Fill"),
        Arrays.asList(rows.get(0).get("taskName"), rows.get(1).get("taskName"), rows.get(2).get("taskName")));
    // The middle row is fm-T4, running from 09:00 to 12:00, which is 3 hours.
    assertEquals(3.0, num(rows.get(1), "duRation"), 0.001);
  }

  /** FM3: number of distinct departments the tasks of each process went to, most first. */
  @Test
  public void departmentsReachedAreCountedPerProcess() throws Exception {
    List<Map<String, Object>> rows = body("/getToDeptCountByProcS/v1",
        "{\"dto1\":[\"fm-pdA\",\"fm-pdB\"]," + window(2) + "}");
    assertEquals(2, rows.size());
    assertEquals("fm-pdA", rows.get(0).get("ID"));
    assertEquals("Leave", rows.get(0).get("NAME"));
    // fm-pdA's tasks went to fm-d1, fm-d2 and fm-d3, which gives 3. fm-pdB's single task went to
    // fm-d1, which gives 1, so fm-pdA sorts first.
    assertEquals(3, num(rows.get(0), "NUM"), 0);
    assertEquals("fm-pdB", rows.get(1).get("ID"));
    assertEquals(1, num(rows.get(1), "NUM"), 0);
  }

  /** FM4: average waiting time (hours) of the open tasks per user, longest first, with the user name. */
  @Test
  public void usersAreRankedByAverageWaitingTime() throws Exception {
    List<Map<String, Object>> rows = body("/getAvgTaskTimeByUser/v1",
        "{\"dto1\":[\"fm-u1\",\"fm-u2\"]," + window(2) + "}");
    assertEquals(2, rows.size());
    assertEquals("fm-u2", rows.get(0).get("ID"));
    assertEquals("Bob", rows.get(0).get("EMP_NAME"));
    // Bob's only open task in the window is fm-T8, 09:00 to 13:00, which gives 4.0 hours. Alice
    // has fm-T6 (2h) and fm-T7 (1h), averaging 1.5, so Bob ranks first.
    assertEquals(4.0, num(rows.get(0), "NUM"), 0.001);
    assertEquals("fm-u1", rows.get(1).get("ID"));
    assertEquals("Alice", rows.get(1).get("EMP_NAME"));
    assertEquals(1.5, num(rows.get(1), "NUM"), 0.001);
  }

  /** FM5: KPI level per instance: over time beats warning, warning beats normal. */
  @Test
  public void instanceKpiLevelsAreCountedPerProcess() throws Exception {
    List<Map<String, Object>> rows = body("/getKPIAnalyzeForProcS/v1",
        "{\"dto1\":[\"fm-pdA\",\"fm-pdB\"]," + window(2) + "}");
    assertEquals(2, rows.size());
    Map<String, Object> a = rows.get(0);
    assertEquals("fm-pdA", a.get("ID"));
    // fm-I1 ends at 10:00, before its 12:00 warning, so it is normal. fm-I2 ends at 13:00, past
    // the warning but before the 14:00 reasonable time, so it is a warning. fm-I3 ends at 16:00,
    // past 14:00, so it is over time.
    assertEquals(Arrays.asList(3.0, 1.0, 1.0, 1.0),
        Arrays.asList(num(a, "NUM"), num(a, "NORMAL_NUM"), num(a, "WARNING_NUM"), num(a, "OVERTIME_NUM")));
    Map<String, Object> b = rows.get(1);
    assertEquals("fm-pdB", b.get("ID"));
    // fm-I4 has no warning time and ends at 20:00, past its 18:00 reasonable time, so it is
    // counted as over time.
    assertEquals(Arrays.asList(1.0, 0.0, 0.0, 1.0),
        Arrays.asList(num(b, "NUM"), num(b, "NORMAL_NUM"), num(b, "WARNING_NUM"), num(b, "OVERTIME_NUM")));
  }

  /** FM6: efficiency of one activity of a process: count, finished, average / max / min hours. */
  @Test
  public void activityEfficiencyIsComputed() throws Exception {
    List<Map<String, Object>> rows = body("/getEffAnalyzeForActivityS/v1",
        "{\"dto1\":[\"fm-pdA\"],\"dto2\":[\"Approve\"]," + window(3) + "}");
    assertEquals(1, rows.size());
    Map<String, Object> r = rows.get(0);
    assertEquals("fm-pdA", r.get("ID"));
    assertEquals("Approve", r.get("ACTIVITY_NAME"));
    // The Approve tasks of fm-pdA in the window are T2 (1h, status 1), T4 (3h, status 1) and T6
    // (2h, status 0). That gives 3 tasks with 2 finished, an average of (1+3+2)/3 = 2, a maximum
    // of 3 and a minimum of 1.
    assertEquals(Arrays.asList(3.0, 2.0, 2.0, 3.0, 1.0), Arrays.asList(num(r, "NUM"), num(r, "FINISH_NUM"),
        num(r, "AVG_TIME"), num(r, "MAX_TIME"), num(r, "MIN_TIME")));
  }

  /** FM7: the open tasks of a user, longest waiting first, with the user's name. */
  @Test
  @SuppressWarnings("unchecked")
  public void waitingTasksOfAUserAreListed() throws Exception {
    Map<String, Object> page = body("/getWaitForDetailForUserS/v1", "{\"dto1\":[\"fm-u1\"],"
        + window(2) + ",\"dto4\":{\"pageNum\":1,\"pageSize\":10}}");
    // Alice's open tasks in the window are fm-T6 and fm-T7; fm-T10 falls before the window, so the
    // total is 2.
    assertEquals(2, ((Number) page.get("total")).intValue());
    List<Map<String, Object>> rows = (List<Map<String, Object>>) page.get("result");
    assertEquals("Approve", rows.get(0).get("taskName"));
    // fm-T6 waited 2 hours and fm-T7 1 hour, so Approve is listed before Countersign.
    assertEquals(2.0, num(rows.get(0), "duRation"), 0.001);
    assertEquals("Countersign", rows.get(1).get("taskName"));
    assertEquals(1.0, num(rows.get(1), "duRation"), 0.001);
    assertEquals("Alice", rows.get(0).get("empName"));
    assertEquals("fm-I3", rows.get(0).get("instID"));
    assertEquals("Leave", rows.get(0).get("procName"));
  }
}
