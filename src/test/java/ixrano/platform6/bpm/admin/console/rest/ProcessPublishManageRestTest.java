/*
 * Covers publishing and managing a deployed process over REST, against one deployment of a
 * run-unique key made once in the root catalog "-1". Tests post dtos to BASE through ok, or
 * through post when the error envelope is needed, and confirm effects by reading engine tables
 * through jdbc. Several tests change shared state: PP2 suspends and resumes the deployment and
 * forbids manual start, PP5 starts instances of PD, and PP6 moves the key between catalogs. PP7
 * deploys its own key so its cascade delete leaves the shared deployment in place.
 */
package ixrano.platform6.bpm.admin.console.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.AdminTestSupport;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PP1-PP7: publishing a designed process and managing what hangs on it, over REST: catalogs, the
 * published and draft lists, template state, the form registry, forms and field security of the
 * activities, engine reload and cascade delete.
 */
@SuppressWarnings("unchecked")
public class ProcessPublishManageRestTest extends AdminTestSupport {
  private static final String BASE = "/api/bpm/bpmadmin/processPublishManage";
  private static final String KEY = "admpub" + RUN;
  private static final String PD = KEY + "-1";
  /**
   * ORG scopes catalog roots and catalog moves to one organisation unique to this run.
   */
  private static final String ORG = "adm-org" + RUN;
  private static String deployment;

  @BeforeClass
  public static void deployProcess() throws Exception {
    seedOrganisation();
    deployment = deploy(KEY, "Publish " + RUN, "-1");
  }

  /** PP1 */
  @Test
  public void catalogTreePublishedAndDraftListsShowTheProcess() throws Exception {
    // The organisation id is the sixth positional argument; the answer is a single root bearing
    // the fixed label.
    List<Map<String, Object>> roots = ok(BASE + "/getCatalogTreeDataJson/v1", dto("catalog", "root", null, null, null, ORG));
    assertEquals(Arrays.asList("流程模型库"), values(roots, "text"));
    // an organisation's root is made once; a request without a node type names no catalog
    assertEquals(values(roots, "id"), values(ok(BASE + "/getCatalogTreeDataJson/v1",
        dto("catalog", "root", null, null, null, ORG)), "id"));
    // A bare "{}" body with no node type yields an empty list.
    assertEquals(0, rows(ok(BASE + "/getCatalogTreeDataJson/v1", "{}")).size());

    // bpmProcessKeys takes quoted definition ids, and processName "Publish" matches the longer
    // stored name "Publish " + RUN.
    Map<String, Object> published = ok(BASE + "/getProcessPublishByProcessKeys/v1",
        dto(1, 10, map("bpmProcessKeys", "'" + PD + "'", "processName", "Publish")));
    // total counts the one match; its row reports the deployment id, the deployer's name and state
    // active.
    assertEquals(1, ((Number) published.get("total")).intValue());
    Map<String, Object> row = rows(published).get(0);
    assertEquals(deployment, row.get("deployId"));
    assertEquals("Ann", row.get("deployer"));
    assertEquals("active", row.get("state"));
    // The draft list is queried by quoted key, not definition id, and names its model "pd-"
    // followed by the key.
    assertEquals(Arrays.asList("pd-" + KEY), values(ok(BASE + "/getProcessNoPublishByProcessKeys/v1",
        dto(1, 10, "'" + KEY + "'")), "id"));

    // a definition may be deleted until an instance of it has history
    assertEquals(Boolean.TRUE, ok(BASE + "/isDeleteProcessDefinitionById/v1", dto("admnone" + RUN + "-1")));
    // The history row uses "h"+KEY as its own ids and needs only PROCDEFID_ to tie it to PD.
    jdbc().update("insert into BPM_HIST_PROCINST(DBID_, ID_, PROCDEFID_, NEXTIDX_) values (?, ?, ?, 1)", "h" + KEY, "h" + KEY, PD);
    assertEquals(Boolean.FALSE, ok(BASE + "/isDeleteProcessDefinitionById/v1", dto(PD)));
  }

  /** PP2 */
  @Test
  public void templateIsSuspendedResumedAndManualStartForbidden() throws Exception {
    String state = "select STATE_ from BPM_DEPLOYMENT where DBID_ = ?";
    // "0" suspends and "1" activates, each answering TRUE, as STATE_ of the deployment row
    // confirms.
    assertEquals(Boolean.TRUE, ok(BASE + "/startOrSuspendedProcessTemplate/v1", dto(deployment, "0")));
    assertEquals("suspended", jdbc().queryForObject(state, String.class, deployment));
    assertEquals(Boolean.TRUE, ok(BASE + "/startOrSuspendedProcessTemplate/v1", dto(deployment, "1")));
    assertEquals("active", jdbc().queryForObject(state, String.class, deployment));
    // Any other flag value answers FALSE.
    assertEquals(Boolean.FALSE, ok(BASE + "/startOrSuspendedProcessTemplate/v1", dto(deployment, "x")));

    // Forbidding manual start stores "1" in FORBID_MANUAL_START_ of the deployment row.
    assertEquals(Boolean.TRUE, ok(BASE + "/forbidOrPermitManualStart/v1", dto(deployment, "1")));
    assertEquals("1", jdbc().queryForObject("select FORBID_MANUAL_START_ from BPM_DEPLOYMENT where DBID_ = ?",
        String.class, deployment));

    // the user tasks of the definition, each with a clickable area over the diagram
    Map<String, Object> tasks = ok(BASE + "/processEngineStartOrSuspendedProcessTemplate/v1", dto(PD, deployment));
    // dto2 holds the task list, here only approve with alias Approve, while dto1 is markup text.
    assertEquals(Arrays.asList("approve"), values(tasks.get("dto2"), "actId"));
    assertEquals(Arrays.asList("Approve"), values(tasks.get("dto2"), "alias"));
    assertTrue((String) tasks.get("dto1"), ((String) tasks.get("dto1")).contains(
        "deployProcessNodeAccess(this,'approve','" + PD + "','Approve')"));
  }

  /** PP3 */
  @Test
  public void formRegistryKeepsCodesUnique() throws Exception {
    String code = "admF" + RUN;
    // Insert answers the new form id.
    String id = ok(BASE + "/insertProcessForm/v1", dto(map("formCode", code, "formName", "Leave form",
        "formUrl", "/leave.jsp", "formUrlMobile", "/m/leave.jsp")));
    // A second insert with the same code goes through post so the failure envelope can be read:
    // retCode "500" and an error text naming the code.
    Map<String, Object> duplicate = post(BASE + "/insertProcessForm/v1", dto(map("formCode", code)));
    assertEquals("500", duplicate.get("retCode"));
    assertTrue(String.valueOf(duplicate.get("errorDesc")).contains(code));

    // an update changes what it carries and keeps the rest
    ok(BASE + "/updateProcessForm/v1", dto(map("id", id, "formCode", code, "formName", "Leave")));
    Map<String, Object> form = ok(BASE + "/getProcessFormsById/v1", dto(id));
    assertEquals("Leave", form.get("formName"));
    assertEquals("/leave.jsp", form.get("formUrl"));

    // The desk form has no mobile URL, which sets it apart from the first form.
    String desktop = ok(BASE + "/insertProcessForm/v1", dto(map("formCode", code + "d", "formName", "Desk")));
    // true lists the form that has a mobile URL and leaves out desk; false includes desk.
    List<Object> mobile = values(ok(BASE + "/getAllProcessForms/v1", dto(true)), "id");
    assertTrue(mobile.contains(id));
    assertFalse(mobile.contains(desktop));
    assertTrue(values(ok(BASE + "/getAllProcessForms/v1", dto(false)), "id").contains(desktop));

    // Delete answers TRUE, and a later read by id answers null.
    assertEquals(Boolean.TRUE, ok(BASE + "/deleteProcessFormById/v1", dto(desktop)));
    assertNull(ok(BASE + "/getProcessFormsById/v1", dto(desktop)));
  }

  /** PP4 */
  @Test
  public void formsAreBoundToActivities() throws Exception {
    String view = "adm-fv" + RUN;
    // The form view row supplies the code EV and the name that the binding query reports.
    jdbc().update("insert into EFORM_FORM_VIEW(ID, FORM_CODE, FORM_NAME, FORM_URL) values (?, 'EV', 'Expense view', '/ev.jsp')", view);
    String binding = "adm-ta" + RUN;
    // The binding ties the view to activity approve of PD for pcOrMobile "0".
    ok(BASE + "/saveProcessDeployForm/v1", dto(map("id", binding, "pdId", PD, "pdActivityName", "approve",
        "url", "/ev.jsp", "type", "activity", "formId", view, "proxyPage", "N", "pcOrMobile", "0")));

    // formCode is given the view id, yet the row reports the view's FORM_CODE, EV.
    List<Map<String, Object>> forms = ok(BASE + "/getProcessDeployForms/v1", dto(map("pdId", PD, "type", "activity",
        "pdActivityName", "approve", "formCode", view, "pcOrMobile", "0")));
    assertEquals(1, forms.size());
    assertEquals("EV", forms.get(0).get("formCode"));
    assertEquals("Expense view", forms.get(0).get("formName"));
    // The same query with pcOrMobile "1" finds nothing, so bindings are kept apart per channel.
    assertEquals(0, rows(ok(BASE + "/getProcessDeployForms/v1", dto(map("pdId", PD, "type", "activity",
        "pdActivityName", "approve", "formCode", view, "pcOrMobile", "1")))).size());

    assertEquals(Arrays.asList(binding), values(ok(BASE + "/getProcessDeployForm/v1",
        dto(map("pdId", PD, "type", "activity"))), "id"));
    // deleteRecordById takes the record id and the type name "TaskAttribute".
    ok(BASE + "/deleteRecordById/v1", dto(binding, "TaskAttribute"));
    String global = "adm-tg" + RUN;
    // A global binding carries no activity; deleteObject removes it by id, pdId and type.
    ok(BASE + "/saveProcessDeployForm/v1", dto(map("id", global, "pdId", PD, "type", "global", "url", "/g.jsp")));
    ok(BASE + "/deleteObject/v1", dto(map("id", global, "pdId", PD, "type", "global")));
    // With both bindings removed, nothing is left for PD.
    assertEquals(0, rows(ok(BASE + "/getProcessDeployForm/v1", dto(map("pdId", PD)))).size());
  }

  /** PP5 */
  @Test
  public void fieldSecurityFollowsTheFormTheInstanceStartedWith() throws Exception {
    String form = "adm-F" + RUN;
    // adm-fs1 names the start form in formCode; adm-fs2 carries no formCode.
    ok(BASE + "/saveOrUpdateObject/v1", dto(map("id", "adm-fs1" + RUN, "pdId", PD, "pdActivityName", "approve",
        "tag", "amount", "tagName", "Amount", "accessibility", 1, "operability", 0, "formCode", form)));
    ok(BASE + "/saveOrUpdateObject/v1", dto(map("id", "adm-fs2" + RUN, "pdId", PD, "pdActivityName", "approve",
        "tag", "reason", "tagName", "Reason", "accessibility", 1, "operability", 1)));
    // Both rules of PD are listed, whatever their form code.
    assertEquals(2, rows(ok(BASE + "/getFormSecuritys/v1", dto(map("pdId", PD)))).size());

    // The instance starts with form as its start form; its id is passed twice to the lookup below.
    String withForm = start(PD, form, map("id", "biz-" + RUN));
    // Only the rule whose formCode matches the start form, amount, applies to this instance.
    assertEquals(Arrays.asList("amount"), values(ok(BASE + "/getProcessJspFormSecret/v1", dto(withForm, withForm)), "tag"));
    // without a start form every field rule of the activity applies
    String plain = start(PD, null, map("title", "no form"));
    assertEquals(new HashSet<Object>(Arrays.asList("amount", "reason")),
        new HashSet<Object>(values(ok(BASE + "/getProcessJspFormSecret/v1", dto(plain, plain)), "tag")));

    // checkUrl accepts a .jsp path and rejects a .html one.
    assertEquals(Boolean.TRUE, ok(BASE + "/checkUrl/v1", dto("/forms/a.jsp")));
    assertEquals(Boolean.FALSE, ok(BASE + "/checkUrl/v1", dto("/forms/a.html")));
  }

  /** PP6 */
  @Test
  public void catalogsAreMaintainedAndProcessesMoved() throws Exception {
    // Insert answers the new catalog's dbid.
    String finance = ok(BASE + "/insertProcessCatalog/v1", dto(map("name", "Finance", "code", "fin", "parentId", "-1",
        "orderBy", 5, "orgIdentity", ORG)));
    // Update works by dbid, here renaming to Finance 2 and changing the order from 5 to 6.
    assertEquals(Boolean.TRUE, ok(BASE + "/updateProcessCatalog/v1", dto(map("dbid", finance, "name", "Finance 2",
        "code", "fin", "orderBy", 6))));
    // "all" with parent "-1" lists the root's children, now including the renamed catalog.
    List<Map<String, Object>> children = ok(BASE + "/getCatalogTreeDataJson/v1", dto("all", "-1"));
    assertTrue(values(children, "text").contains("Finance 2"));

    String hr = ok(BASE + "/insertProcessCatalog/v1", dto(map("name", "HR", "parentId", "-1", "orgIdentity", ORG)));
    // The query ignores relations to the root "-1", so only the organisation's own catalogs are
    // compared.
    String relations = "select BUSSINESS_CATALOG_DBID_ from BPM_CATALOG_PROCESS_RELATION where BPM_PROCESS_KEY_ = ?"
        + " and BUSSINESS_CATALOG_DBID_ <> '-1'";
    // The move is given the definition id PD, yet the relation is stored against the key KEY.
    ok(BASE + "/changeProcessCatalog/v1", dto(finance, PD, ORG));
    assertEquals(Arrays.asList(finance), jdbc().queryForList(relations, String.class, KEY));
    // a process sits in one catalog of an organisation
    ok(BASE + "/changeProcessCatalog/v1", dto(hr, PD, ORG));
    assertEquals(Arrays.asList(hr), jdbc().queryForList(relations, String.class, KEY));

    // hr, which holds the process, answers "1"; finance, which no longer holds it, answers "0" and
    // its row is gone.
    assertEquals("1", ok(BASE + "/deleteProcessCatalogById/v1", dto(hr)));
    assertEquals("0", ok(BASE + "/deleteProcessCatalogById/v1", dto(finance)));
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_CATALOG where DBID_ = ?", Integer.class, finance));
  }

  /** PP7 (and DS2's edit of a deployed model) */
  @Test
  public void reloadUsesTheEditedXmlAndCascadeDeleteRemovesAll() throws Exception {
    String key = "admdel" + RUN;
    // A separate key and deployment keep the cascade delete away from the shared deployment.
    String dep = deploy(key, "Delete me", "-1");
    String instance = start(key + "-1", null, map("title", "t"));
    // The deployment's LOB row holds the model that the designer endpoint edits.
    String lob = jdbc().queryForObject("select DBID_ from BPM_LOB where DEPLOYMENT_ = ?", String.class, dep);
    // The model is replaced by the same XML with alias Approve changed to Check, sent Base64
    // encoded.
    ok("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDeployment/v1", dto(map("id", lob, "name", "Delete me",
        "xml", base64(processXml(key, "Delete me").replace("alias=\"Approve\"", "alias=\"Check\"")))));
    // Reloading the deployment makes the task list read the edited alias.
    ok(BASE + "/processEngineLoad/v1", dto(dep));
    Map<String, Object> tasks = ok(BASE + "/processEngineStartOrSuspendedProcessTemplate/v1", dto(key + "-1", dep));
    assertEquals(Arrays.asList("Check"), values(tasks.get("dto2"), "alias"));

    ok(BASE + "/processEngineDeleteDeploymentCascade/v1", dto(dep));
    // Each entry holds a table and its column, so appending " = ?" gives a full where clause; the
    // entry doubles as the failure message.
    for (String table : new String[] {"BPM_DEPLOYMENT where DBID_", "BPM_DEPLOYPROP where DEPLOYMENT_",
        "BPM_LOB where DEPLOYMENT_"}) {
      assertEquals(table, Integer.valueOf(0), jdbc().queryForObject("select count(*) from " + table + " = ?", Integer.class, dep));
    }
    // The instance started on the deployment is gone from runtime and history as well.
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_EXECUTION where ID_ = ?", Integer.class, instance));
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_HIST_PROCINST where ID_ = ?", Integer.class, instance));
  }
}
