/*
 * Exercises the process-instance console over REST against one fixture built once per class: a
 * catalog row, one deployment of a run-unique key placed in it, a running instance with title and
 * amount variables, and an ended history row written straight into BPM_HIST_PROCINST. Each test
 * posts a dto to an endpoint under BASE through ok, then reads fields of the returned page, list
 * or map, and some cross-check the database through jdbc. The instance-move test deploys the key a
 * second time, so after it the key has two versions instead of one.
 */
package ixrano.platform6.bpm.admin.console.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.AdminTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * EC1-EC3: the admin console of process instances, over REST: the instance list and its catalog
 * tree, one instance's activities, todos, variables and forms, and moving an instance to another
 * version of its definition.
 */
@SuppressWarnings("unchecked")
public class ProcessEntryConsoleRestTest extends AdminTestSupport {
  private static final String BASE = "/api/bpm/bpmadmin/processEntryConsole";
  /**
   * RUN makes the key unique to this run, so rows left by earlier runs in the same database do not
   * share it; PD is the id of its first version, KEY-1, as KEY-2 after a second deploy shows.
   */
  private static final String KEY = "admcon" + RUN;
  private static final String PD = KEY + "-1";
  private static final String CATALOG = "adm-cat" + RUN;
  private static final String ENDED = "adm-end" + RUN;
  private static final Object PAGE = map("pageNo", 1, "pageSize", 10);
  private static String deployment;
  private static String instance;

  @BeforeClass
  public static void startInstance() throws Exception {
    seedOrganisation();
    jdbc().update("insert into BPM_CATALOG(DBID_, NAME_, PARENT_ID_) values (?, 'Contracts', '-1')", CATALOG);
    deployment = deploy(KEY, "Contract " + RUN, CATALOG);
    // The instance starts on version one with no start form; its amount "70" is what the variable
    // filter later finds.
    instance = start(PD, null, map("title", "Contract 7", "amount", "70"));
    // The ended row names adm-u3 and adm-d2 and lasts 3600000 ms, which the list reports as
    // duration 60.0, so durations come back in minutes.
    jdbc().update("insert into BPM_HIST_PROCINST(DBID_, ID_, PROCDEFID_, STATE_, USERID_, DEPTID_, START_, END_, DURATION_,"
        + " NEXTIDX_) values (?, ?, ?, 'ended', 'adm-u3', 'adm-d2', '2024-05-01 08:00', '2024-05-01 09:00', 3600000, 1)",
        ENDED, ENDED, PD);
  }

  /**
   * Scans rows(page) in order and returns the first row whose key equals value, failing with the
   * whole page in the message; page may be a paged map or a plain list, as the tree calls show,
   * and value must not be null because equals is called on it.
   */
  private static Map<String, Object> row(Object page, String key, Object value) {
    for (Map<String, Object> row : rows(page)) {
      if (value.equals(row.get(key))) {
        return row;
      }
    }
    throw new AssertionError(key + "=" + value + " not in " + page);
  }

  /** EC1 */
  @Test
  public void instancesAreListedByDefinitionAndCatalog() throws Exception {
    Map<String, Object> page = ok(BASE + "/getProcessEntryListByPage/v1", dto(PAGE, map("pdId", PD)));
    Map<String, Object> running = row(page, "entryid", instance);
    assertEquals("Ann", running.get("userid"));
    assertEquals("Sales", running.get("deptid"));
    assertEquals("Contracts", running.get("businessName"));
    assertEquals("Approve", running.get("activityName"));
    assertEquals("Contract " + RUN, running.get("definename"));
    Map<String, Object> ended = row(page, "entryid", ENDED);
    assertEquals("Cid", ended.get("userid"));
    assertEquals(60.0, ((Number) ended.get("duration")).doubleValue(), 0.001);
    // isRunning "0" keeps only the ended history row, so the running instance drops out.
    assertEquals(Arrays.asList(ENDED), values(ok(BASE + "/getProcessEntryListByPage/v1",
        dto(PAGE, map("pdId", PD, "isRunning", "0"))), "entryid"));
    // Selecting the catalog node instead of the definition still lists the instance deployed into
    // it.
    row(ok(BASE + "/getProcessEntryListByPage/v1", dto(PAGE, map("nodeType", "catalog", "id", CATALOG))), "entryid", instance);

    // Process keys come back as one quoted string; the definition variant holds quoted definition
    // ids such as KEY-1.
    assertEquals("'" + KEY + "'", ok(BASE + "/getSubcatalogProcessKeys/v1", dto(CATALOG)));
    assertTrue(((String) ok(BASE + "/getSubcatalogProcessKey/v1", dto(CATALOG))).contains("'" + PD + "'"));
    // The root request answers with the catalog root whose id is "-1", the parent id given to
    // CATALOG.
    List<Map<String, Object>> roots = JSON.readValue((String) ok(BASE + "/getCatalogTreeDataJson/v1", dto("catalog", "root")), List.class);
    assertEquals("-1", roots.get(0).get("id"));
    List<Map<String, Object>> nodes = JSON.readValue((String) ok(BASE + "/getCatalogTreeDataJson/v1", dto("catalog", CATALOG)), List.class);
    // Inside a catalog a process node is found by its deployment id and carries its key in
    // attributes.keyId.
    Map<String, Object> process = row(nodes, "id", deployment);
    assertEquals(KEY, ((Map<String, Object>) process.get("attributes")).get("keyId"));
  }

  /** a key that begins another key of the catalog: its own node in the tree, and no version change */
  @Test
  public void aKeyThatBeginsAnotherKeyKeepsItsNodeAndVersion() throws Exception {
    String catalog = "adm-pcat" + RUN, key = "admpre" + RUN;
    jdbc().update("insert into BPM_CATALOG(DBID_, NAME_, PARENT_ID_) values (?, 'Prefixes', '-1')", catalog);
    // The longer key is deployed twice, so it has versions 1 and 2 while key itself has only
    // version 1.
    deploy(key + "x", "Longer " + RUN, catalog);
    deploy(key + "x", "Longer " + RUN, catalog);
    String single = deploy(key, "Short " + RUN, catalog);

    List<Map<String, Object>> nodes = JSON.readValue((String) ok(BASE + "/getCatalogTreeDataJson/v1", dto("catalog", catalog)), List.class);
    assertEquals(key, ((Map<String, Object>) row(nodes, "id", single).get("attributes")).get("keyId"));
    // The twice-deployed key's node is found by the key itself as id, unlike the single-version
    // node found by its deployment id.
    row(nodes, "id", key + "x");
    // isChange is false for key-1, so the second version of key+"x" is not counted as a version of
    // key.
    assertEquals(Boolean.FALSE, ((Map<String, Object>) ok(BASE + "/checkProcessVersion/v1", dto(key + "-1"))).get("isChange"));
  }

  /** EC2 */
  @Test
  public void oneInstanceShowsItsActivitiesTodosVariablesAndForms() throws Exception {
    Map<String, Object> acts = ok(BASE + "/getProcessEntryActList/v1", dto(PAGE, instance));
    // Activity names come back under activity_name_, both the start and the waiting approve
    // activity.
    assertTrue(values(acts, "activity_name_").containsAll(Arrays.asList("start1", "approve")));
    List<Map<String, Object>> todos = rows(ok(BASE + "/getProcessEntryTodoList/v1", dto(PAGE, instance)));
    assertEquals(1, todos.size());
    String assignee = (String) todos.get(0).get("assignee_");
    assertEquals(jdbc().queryForObject("select name from SYS_USER where id = ?", String.class, assignee),
        todos.get(0).get("assigneeName"));

    // The "amo" filter leaves amount and drops title, so a partial name selects the variable.
    Map<String, Object> variables = ok(BASE + "/getProcessEntryVariable/v1", dto(instance, "amo", null));
    assertEquals(Arrays.asList("amount"), values(variables, "key_"));
    assertEquals(Arrays.asList("70"), values(variables, "string_value_"));

    String view = "adm-cv" + RUN;
    jdbc().update("insert into EFORM_FORM_VIEW(ID, FORM_CODE, FORM_NAME) values (?, 'CV', 'Contract view')", view);
    // A global task attribute of PD pointing at the form view is what getProcessforms resolves to
    // the view's name.
    jdbc().update("insert into BPM_EXT_TASK_ATTRIBUTE(ID, PD_ID, TYPE, FORM_ID) values (?, ?, 'global', ?)", view, PD, view);
    assertEquals(Arrays.asList("Contract view"), values(ok(BASE + "/getProcessforms/v1", dto(PD)), "formName"));
  }

  /** EC3 */
  @Test
  public void instanceMovesToTheNewVersion() throws Exception {
    // moved starts before the second deploy, so it still runs on PD.
    String moved = start(PD, null, map("title", "Contract 8"));
    deploy(KEY, "Contract " + RUN, CATALOG);
    // Once KEY-2 exists, PD reports a change and rows lists both versions in the order PD, KEY-2.
    Map<String, Object> versions = ok(BASE + "/checkProcessVersion/v1", dto(PD));
    assertEquals(Boolean.TRUE, versions.get("isChange"));
    assertEquals(Arrays.asList(PD, KEY + "-2"), values(versions.get("rows"), "stringval_"));

    // Both the runtime execution and the history row must carry the new definition id afterwards.
    ok(BASE + "/changeInstanceVersion/v1", dto(moved, KEY + "-2"));
    assertEquals(KEY + "-2", jdbc().queryForObject("select PROCDEFID_ from BPM_EXECUTION where ID_ = ?", String.class, moved));
    assertEquals(KEY + "-2", jdbc().queryForObject("select PROCDEFID_ from BPM_HIST_PROCINST where ID_ = ?", String.class, moved));
  }
}
