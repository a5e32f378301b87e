package ixrano.platform6.bpm.admin.console.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.AdminTestSupport;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The history records a run writes, as the admin console reads them: the instance's history state
 * (running "active" until it ends, then "ended") and an activity's duration (none while it is open).
 */
public class HistoryRecordRestTest extends AdminTestSupport {
  private static final String CONSOLE = "/api/bpm/bpmadmin/processEntryConsole/getProcessEntryListByPage/v1";
  private static final String ANALYSIS = "/api/bpm/bpmadmin/ProcessAnalysis/getTaskActDurationListByPage/v1";
  private static final String KEY = "hist" + RUN;
  private static final String PD = KEY + "-1";
  private static final Object PAGE = map("pageNo", 1, "pageSize", 10);

  @BeforeClass
  public static void deployProcess() throws Exception {
    seedOrganisation();
    deploy(KEY, "History " + RUN, null);
  }

  /** completes the one open task of the instance as its assignee */
  private static void completeTheTask(String instance) throws Exception {
    Map<String, Object> task = jdbc().queryForMap("select DBID_, ASSIGNEE_ from BPM_HIST_TASK where PROCINST_ = ?"
        + " and TASK_FINISHED_ = '0'", instance);
    ok("/api/bpm/bpmengine/bpmOperate/completeTask/v1", dto(task.get("DBID_"), task.get("ASSIGNEE_"), "adm-d1", "",
        map(), map(), map(), "done", "", instance));
  }

  /** the console's instances of the test definition, running ("1") or ended ("0") */
  private static Map<String, Object> console(String isRunning) throws Exception {
    return ok(CONSOLE, dto(PAGE, map("pdId", PD, "isRunning", isRunning)));
  }

  @Test
  public void theConsoleListsAnInstanceAsRunningUntilItEnds() throws Exception {
    String instance = start(PD, null, map("title", "Running"));
    Map<String, Object> running = console("1");
    assertTrue(String.valueOf(running), values(running, "entryid").contains(instance));
    assertEquals("active", rows(running).get(values(running, "entryid").indexOf(instance)).get("state"));
    assertFalse(values(console("0"), "entryid").contains(instance));

    completeTheTask(instance);
    assertFalse(values(console("1"), "entryid").contains(instance));
    assertTrue(values(console("0"), "entryid").contains(instance));
  }

  @Test
  public void anOpenActivityHasNoDurationInTheAnalysis() throws Exception {
    String instance = start(PD, null, map("title", "Timed"));
    Map<String, Object> filter = map("pdId", PD, "activityName", "approve", "activityType", "task");
    assertFalse(values(ok(ANALYSIS, dto(PAGE, filter)), "entryid").contains(instance));

    completeTheTask(instance);
    assertTrue(values(ok(ANALYSIS, dto(PAGE, filter)), "entryid").contains(instance));
  }
}
