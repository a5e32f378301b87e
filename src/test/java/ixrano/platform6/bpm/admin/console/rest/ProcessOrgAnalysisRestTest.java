package ixrano.platform6.bpm.admin.console.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ixrano.platform6.bpm.AdminTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AN5-AN9: rankings of departments, positions and users (completed todos, backlog, average time,
 * starts), the warning settings and the admin todo list, over REST, on history rows of July 2012
 * (ids adm-oa-*). Ann and Bob are clerks of Sales, Cid the chief of Audit.
 */
public class ProcessOrgAnalysisRestTest extends AdminTestSupport {
  private static final String ADMIN = "/api/bpm/bpmadmin/";
  private static final String WINDOW_START = "2012-07-01";
  private static final String WINDOW_END = "2012-07-02";

  @BeforeClass
  public static void seedHistory() throws Exception {
    seedOrganisation();
    // Deleting by the adm-oa- prefix and the adm warning type first lets the fixture run again on
    // the same database without doubling counts or leaving a second warning of that type.
    jdbc().update("delete from BPM_HIST_TASK where DBID_ like 'adm-oa-%'");
    jdbc().update("delete from BPM_HIST_PROCINST where DBID_ like 'adm-oa-%'");
    jdbc().update("delete from BPM_WARING where WARING_TYPE_ = 'adm'");
    // task, assignee, dept, take state, finished, created, ended, duration (ms)
    task("adm-oa-1", "adm-u1", "adm-d1", "done", "1", "2012-07-01 08:00", "2012-07-01 09:00", 3600000L);
    task("adm-oa-2", "adm-u2", "adm-d1", "done", "1", "2012-07-01 08:00", "2012-07-01 08:30", 1800000L);
    task("adm-oa-3", "adm-u3", "adm-d2", "done", "1", "2012-07-02 08:00", "2012-07-02 10:00", 7200000L);
    // Received but unfinished tasks have no end or duration; these two make up the backlog of
    // adm-d2.
    task("adm-oa-4", "adm-u3", "adm-d2", "receive", "0", "2012-07-02 09:00", null, null);
    task("adm-oa-5", "adm-u3", "adm-d2", "receive", "0", "2012-07-02 09:30", null, null);
    // ended before the window: counts nowhere
    task("adm-oa-6", "adm-u1", "adm-d1", "done", "1", "2012-06-01 08:00", "2012-06-01 09:00", 3600000L);
    // Two starts by adm-u1 in adm-d1 and one by adm-u3 in adm-d2 are the counts behind the start
    // rankings.
    jdbc().update("insert into BPM_HIST_PROCINST(DBID_, ID_, USERID_, DEPTID_, START_, NEXTIDX_) values"
        + " ('adm-oa-p1', 'adm-oa-p1', 'adm-u1', 'adm-d1', '2012-07-01 08:00', 1),"
        + " ('adm-oa-p2', 'adm-oa-p2', 'adm-u1', 'adm-d1', '2012-07-01 09:00', 1),"
        + " ('adm-oa-p3', 'adm-oa-p3', 'adm-u3', 'adm-d2', '2012-07-02 08:00', 1)");
  }

  private static void task(String id, String user, String dept, String take, String finished, String created,
      String ended, Long duration) throws Exception {
    // Every task is written with TASK_STATE_ '1'; only take state, finished flag and times vary
    // per row.
    jdbc().update("insert into BPM_HIST_TASK(DBID_, ASSIGNEE_, ASSIGNEE_DEPT_, TAKE_STATE_, TASK_STATE_, TASK_FINISHED_,"
        + " CREATE_, END_, DURATION_, NEXTIDX_) values (?, ?, ?, ?, '1', ?, ?, ?, ?, 1)",
        id, user, dept, take, finished, created, ended, duration);
  }

  /** "name=num" of each ranked row */
  private static List<String> ranking(String resource, String path, Object... filter) throws Exception {
    // The three fixed leading arguments come first and any filter ids follow from index 3, so a
    // department and position become the fourth and fifth dto arguments.
    Object[] args = new Object[3 + filter.length];
    args[0] = "top";
    args[1] = WINDOW_START;
    args[2] = WINDOW_END;
    System.arraycopy(filter, 0, args, 3, filter.length);
    List<Map<String, Object>> rows = ok(ADMIN + resource + "/" + path + "/v1", dto(args));
    String[] ranked = new String[rows.size()];
    for (int i = 0; i < ranked.length; i++) {
      ranked[i] = rows.get(i).get("name") + "=" + rows.get(i).get("num");
    }
    return Arrays.asList(ranked);
  }

  /** AN5, AN6, AN7 */
  @Test
  public void departmentsPositionsAndUsersAreRanked() throws Exception {
    // Completed in the window: adm-oa-1 and adm-oa-2 in adm-d1, adm-oa-3 in adm-d2; adm-oa-6 ended
    // earlier and is left out.
    assertEquals(Arrays.asList("Sales=2", "Audit=1"), ranking("ProcessDeptAnalysis", "getTodoCompleteTop10"));
    assertEquals(Arrays.asList("Audit=2"), ranking("ProcessDeptAnalysis", "getTodoStockTop10"));
    // Average minutes: adm-d2 has one task of 7200000 ms, giving 120; adm-d1 averages 60 and 30,
    // giving 45.
    assertEquals(Arrays.asList("Audit=120", "Sales=45"), ranking("ProcessDeptAnalysis", "getTodoCompleteAverageTimeTop10"));
    assertEquals(Arrays.asList("Sales=2", "Audit=1"), ranking("ProcessDeptAnalysis", "getStartNumTop10"));

    // Positions split the same way as departments, since adm-p1 holds adm-u1 and adm-u2, as the
    // filtered user ranking below confirms.
    assertEquals(Arrays.asList("Clerk=2", "Chief=1"), ranking("ProcessPositionAnalysis", "getTodoCompleteTop10"));
    assertEquals(Arrays.asList("Chief=2"), ranking("ProcessPositionAnalysis", "getTodoStockTop10"));

    // Per user: adm-u3 120, adm-u1 60 from adm-oa-1 alone, adm-u2 30.
    assertEquals(Arrays.asList("Cid=120", "Ann=60", "Bob=30"), ranking("ProcessUserAnalysis", "getTodoCompleteAverageTimeTop10"));
    // users of one department and position
    assertEquals(Arrays.asList("Ann=60", "Bob=30"), ranking("ProcessUserAnalysis", "getTodoCompleteAverageTimeTop10",
        "adm-d1", "adm-p1"));
    // Only adm-u1 started processes in adm-d1, both of them.
    assertEquals(Arrays.asList("Ann=2"), ranking("ProcessUserAnalysis", "getStartNumTop10", "adm-d1", "adm-p1"));
  }

  /** AN8 */
  @Test
  @SuppressWarnings("unchecked")
  public void warningSettingsAreKeptPerType() throws Exception {
    String base = ADMIN + "ProcessUserAnalysis";
    // The same warning map is reused for update, so dbid and type stay fixed across insert, update
    // and delete.
    Object warning = map("dbid", "adm-w" + RUN, "waringType", "adm", "value", "24", "sendType01", "0",
        "otherMails", "boss@example.org", "jobRule", "0 0 8 * * ?");
    // Insert answers the dbid it was given.
    assertEquals("adm-w" + RUN, ok(base + "/insertProcessWaring/v1", dto(warning)));
    Map<String, Object> found = ok(base + "/getProcessWaring/v1", dto(map("waringType", "adm")));
    assertEquals("24", found.get("value"));
    assertEquals("boss@example.org", found.get("otherMails"));
    ((Map<String, Object>) warning).put("value", "48");
    // Update changes the value from 24 to 48 rather than adding a row, as the next lookup by type
    // shows.
    ok(base + "/updateProcessWaring/v1", dto(warning));
    assertEquals("48", ((Map<String, Object>) ok(base + "/getProcessWaring/v1", dto(map("waringType", "adm")))).get("value"));
    ok(base + "/deleteProcessWaring/v1", dto(map("dbid", "adm-w" + RUN)));
    // After delete the lookup by type still answers a map, but one without a dbid.
    assertNull(((Map<String, Object>) ok(base + "/getProcessWaring/v1", dto(map("waringType", "adm")))).get("dbid"));
  }

  /** AN9 */
  @Test
  public void todosAreListedByStateUserAndDate() throws Exception {
    String path = ADMIN + "ProcessUserAnalysis/getProcessTodoListByPage/v1";
    // Sorting by create_ ascending fixes adm-oa-4 before adm-oa-5, which were created half an hour
    // apart.
    Object page = map("pageNo", 1, "pageSize", 10, "orderBy", "create_", "order", "asc");
    Map<String, Object> open = ok(path, dto(page, map("state", "receive", "userId", "adm-u3",
        "startDate", WINDOW_START, "endDate", WINDOW_END)));
    assertEquals(Arrays.asList("adm-oa-4", "adm-oa-5"), values(open, "dbid_"));
    // Without orderBy and order the same query still returns both rows, in an order left
    // unchecked.
    Map<String, Object> unsorted = ok(path, dto(map("pageNo", 1, "pageSize", 10), map("state", "receive", "userId", "adm-u3",
        "startDate", WINDOW_START, "endDate", WINDOW_END)));
    assertEquals(2, values(unsorted, "dbid_").size());
    assertEquals(Arrays.asList("Cid", "Cid"), values(open, "assigneeName"));
    assertEquals(Arrays.asList("Audit", "Audit"), values(open, "assigneeDeptName"));
    // The done query for adm-d1 and adm-p1 lists adm-oa-1 and adm-oa-2 but not adm-oa-6, which
    // ended before the window.
    Map<String, Object> done = ok(path, dto(page, map("state", "done", "deptId", "adm-d1", "positionId", "adm-p1",
        "startDate", WINDOW_START, "endDate", WINDOW_END)));
    assertEquals(Arrays.asList("adm-oa-1", "adm-oa-2"), values(done, "dbid_"));
    // duration_ of adm-oa-1 is stored as 3600000 ms and comes back as 60.0 minutes.
    assertEquals(60.0, ((Number) values(done, "duration_").get(0)).doubleValue(), 0.001);
  }
}
