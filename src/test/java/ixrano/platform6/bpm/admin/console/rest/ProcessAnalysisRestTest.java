/*
 * Seeds, once per class, three ended process instances, three activity instances and two
 * exceptions under fixed adm-an- ids, after deleting any left by earlier runs. It then checks each
 * analysis endpoint's rankings, averages, counts and filters. The deployed process sits in its own
 * catalog and has two instances. OTHER is never deployed, so catalog filters drop its instance and
 * its exception. Durations are stored in milliseconds; process and task durations come back in
 * minutes, automatic ones in milliseconds.
 */
package ixrano.platform6.bpm.admin.console.rest;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.AdminTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AN1-AN4: rankings of process and activity durations and of starts, and the exception log, over
 * REST, on history rows of June 2011 (ids adm-an-*): two instances of a process deployed in its own
 * catalog, one of a process outside it.
 */
@SuppressWarnings("unchecked")
public class ProcessAnalysisRestTest extends AdminTestSupport {
  private static final String BASE = "/api/bpm/bpmadmin/ProcessAnalysis";
  private static final String KEY = "adman" + RUN;
  private static final String PD = KEY + "-1";
  private static final String OTHER = "adm-an-other-1";
  private static final String CATALOG = "adm-ancat" + RUN;

  @BeforeClass
  public static void seedHistory() throws Exception {
    for (String table : new String[] {"BPM_HIST_ACTINST", "BPM_HIST_PROCINST", "BPM_EXCEPTION"}) {
      jdbc().update("delete from " + table + " where DBID_ like 'adm-an-%'");
    }
    jdbc().update("insert into BPM_CATALOG(DBID_, NAME_, PARENT_ID_) values (?, 'Analysed', '-1')", CATALOG);
    deploy(KEY, "Analysed " + RUN, CATALOG);
    // instance, definition, start, duration (ms)
    instance("adm-an-1", PD, "2011-06-01 08:00", 3600000L);
    instance("adm-an-2", PD, "2011-06-02 08:00", 7200000L);
    instance("adm-an-3", OTHER, "2011-06-01 08:00", 1800000L);
    // activity instance, process instance, type, name, duration (ms)
    activity("adm-an-a1", "adm-an-1", "task", "approve", 3600000L);
    activity("adm-an-a2", "adm-an-2", "task", "approve", 1800000L);
    activity("adm-an-a3", "adm-an-1", "decision", "route", 12L);
    jdbc().update("insert into BPM_EXCEPTION(DBID_, INSTANCEID_, PDID_, EXCEPTION_, TIME_) values"
        + " ('adm-an-e1', 'adm-an-1', ?, 'boom', '2011-06-01 08:30'), ('adm-an-e2', 'adm-an-3', ?, 'bang', '2011-06-01 08:40')",
        PD, OTHER);
  }

  private static void instance(String id, String pd, String start, long duration) throws Exception {
    // END_ is START_ plus the duration. date_add takes the duration in microseconds, hence the
    // factor 1000: 3600000 ms becomes 3600000000 microseconds, which is one hour.
    jdbc().update("insert into BPM_HIST_PROCINST(DBID_, ID_, PROCDEFID_, STATE_, START_, END_, DURATION_, NEXTIDX_)"
        + " values (?, ?, ?, 'ended', ?, date_add(?, interval ? microsecond), ?, 1)", id, id, pd, start, start, duration * 1000, duration);
  }

  private static void activity(String id, String instance, String type, String name, long duration) throws Exception {
    // The insert-select copies START_ from the instance row and uses its DBID_ as both HPROCI_ and
    // EXECUTION_; an unknown instance id inserts nothing.
    jdbc().update("insert into BPM_HIST_ACTINST(DBID_, CLASS_, HPROCI_, TYPE_, EXECUTION_, ACTIVITY_NAME_, START_, DURATION_)"
        + " select ?, 'act', DBID_, ?, DBID_, ?, START_, ? from BPM_HIST_PROCINST where DBID_ = ?", id, type, name, duration, instance);
  }

  private static Map<String, Object> filter(Object... more) {
    Map<String, Object> filter = map("startDateBegin", "2011-06-01", "startDateEnd", "2011-06-03");
    // Later pairs override the default range because putAll runs after it, so passing
    // startDateBegin moves the start of the range.
    filter.putAll(map(more));
    return filter;
  }

  /** AN1 */
  @Test
  public void processDurationsAreRankedInMinutes() throws Exception {
    List<Map<String, Object>> top = ok(BASE + "/getProcessDurationTop10/v1", dto(filter()));
    assertEquals(Arrays.asList(PD, OTHER), values(top, "pdId"));
    // Averages per definition: (60 + 120) / 2 = 90.00 minutes for PD and 30.00 for OTHER, ranked
    // longest first.
    assertEquals(Arrays.asList("90.00", "30.00"), values(top, "duration"));
    assertEquals("Analysed " + RUN, top.get(0).get("pdName"));
    List<Map<String, Object>> inCatalog = ok(BASE + "/getProcessDurationList/v1",
        dto(filter("catalogId", CATALOG, "startDateBegin", "2011-06-02")));
    assertEquals(Arrays.asList(PD), values(inCatalog, "pdId"));
    assertEquals("120.00", inCatalog.get(0).get("duration"));
    assertEquals("1", inCatalog.get(0).get("instanceNum"));

    // This endpoint returns the tree as a JSON string, which is parsed here a second time.
    List<Map<String, Object>> tree = JSON.readValue((String) ok(BASE + "/getCatalogTreeDataJson/v1", dto("-1")), List.class);
    assertEquals("Analysed", tree.get(values(tree, "id").indexOf(CATALOG)).get("text"));
  }

  /** AN2 */
  @Test
  public void taskAndAutomaticActivitiesAreRanked() throws Exception {
    List<Map<String, Object>> tasks = ok(BASE + "/getTaskActDurationTop10/v1", dto(filter("catalogId", CATALOG)));
    assertEquals(Arrays.asList("approve"), values(tasks, "activityname"));
    // The task average is (60 + 30) / 2 = 45 minutes; the decision route counts as automatic and
    // keeps its 12 ms.
    assertEquals(45.0, ((Number) tasks.get(0).get("duration")).doubleValue(), 0.001);
    List<Map<String, Object>> automatic = ok(BASE + "/getAutoActDurationTop10/v1", dto(filter("catalogId", CATALOG)));
    assertEquals(Arrays.asList("route"), values(automatic, "activityname"));
    assertEquals(12.0, ((Number) automatic.get(0).get("duration")).doubleValue(), 0.001);

    Map<String, Object> page = ok(BASE + "/getTaskActDurationListByPage/v1", dto(map("pageNo", 1, "pageSize", 10,
        "orderBy", "duration", "order", "desc"), map("pdId", PD, "activityName", "approve", "activityType", "task")));
    // These are single rows, not averages, ordered by duration descending: a1 at 60 minutes comes
    // before a2 at 30.
    assertEquals(Arrays.asList("adm-an-a1", "adm-an-a2"), values(page, "dbid"));
    assertEquals(Arrays.asList(60.0, 30.0), Arrays.asList(((Number) values(page, "duration").get(0)).doubleValue(),
        ((Number) values(page, "duration").get(1)).doubleValue()));
  }

  /** AN3 */
  @Test
  public void startsAreCounted() throws Exception {
    List<Map<String, Object>> top = ok(BASE + "/getProcessStartInstanceTop10/v1", dto(filter()));
    assertEquals(Arrays.asList(PD, OTHER), values(top, "pdId"));
    // Counts of starts come back as strings: 2 for PD and 1 for OTHER.
    assertEquals(Arrays.asList("2", "1"), values(top, "instanceNum"));
    assertEquals(Arrays.asList("2"), values(ok(BASE + "/getProcessInstanceStartAllList/v1",
        dto(filter("catalogId", CATALOG))), "instanceNum"));
  }

  /** AN4 */
  @Test
  public void exceptionLogIsBrowsedByProcessOrCatalogAndDeleted() throws Exception {
    Map<String, Object> page = map("pageNo", 1, "pageSize", 10);
    // The range begins and ends on the same day, yet both exceptions of that day, at later hours,
    // are still listed, so the end day counts as a whole day.
    Map<String, Object> dates = map("startDateBegin", "2011-06-01", "startDateEnd", "2011-06-01");
    assertEquals(Arrays.asList("adm-an-e1", "adm-an-e2"), values(ok(BASE + "/getProcessExceptionListByPage/v1",
        dto(map("pageNo", 1, "pageSize", 10, "orderBy", "dbid_", "order", "asc"), dates)), "dbid_"));
    // With nodeType process, the catalogId field carries a definition id and selects that
    // definition's exceptions.
    assertEquals(Arrays.asList("adm-an-e1"), values(ok(BASE + "/getProcessExceptionListByPage/v1",
        dto(page, map("nodeType", "process", "catalogId", PD))), "dbid_"));
    assertEquals(Arrays.asList("adm-an-e1"), values(ok(BASE + "/getProcessExceptionListByPage/v1",
        dto(page, map("catalogId", CATALOG))), "dbid_"));

    assertEquals("boom", ((Map<String, Object>) ok(BASE + "/getProcessExceptionById/v1", dto("adm-an-e1"))).get("exception_"));
    assertEquals(Boolean.TRUE, ok(BASE + "/deleteProcessExceptionById/v1", dto("adm-an-e2")));
    // The deletion is confirmed by counting rows in the table directly.
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_EXCEPTION where DBID_ = 'adm-an-e2'", Integer.class));
  }
}
