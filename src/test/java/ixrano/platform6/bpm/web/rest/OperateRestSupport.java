package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ixrano.platform6.bpm.ProgramTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Before;

/**
 * Shared by the tests of the operations of BpmOperateRest: four users in one department, the
 * process src/test/resources/process/opsflow.jpdl.xml (draft by A, review by B with a form, approve
 * by C, a wait state, end) deployed once, and the calls a client makes to start, list and complete.
 */
public abstract class OperateRestSupport extends ProgramTestSupport {
  protected static final String OPERATE = "/api/bpm/bpmengine/bpmOperate";
  protected static final String A = "ops-a";
  protected static final String B = "ops-b";
  protected static final String C = "ops-c";
  protected static final String D = "ops-d";
  protected static final String DEPT = "ops-d1";
  protected static String pdId;

  @Before
  public void seedAndDeploy() throws Exception {
    if (pdId != null) {
      return;
    }
    jdbc().update("delete from SYS_USER_DEPT_POSITION where dept_id = ?", DEPT);
    jdbc().update("delete from SYS_USER where id in (?, ?, ?, ?)", A, B, C, D);
    jdbc().update("delete from SYS_DEPT_TL where sys_dept_id = ?", DEPT);
    jdbc().update("delete from SYS_DEPT where id = ?", DEPT);
    jdbc().update("delete from SYS_ORG_TL where sys_org_id = 'ops-o1'");
    jdbc().update("delete from SYS_ORG where id = 'ops-o1'");
    jdbc().update("delete from EFORM_FORM_VIEW where ID = 'ops-form'");
    jdbc().update("insert into SYS_ORG(id, order_by) values ('ops-o1', 1)");
    jdbc().update("insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('ops-o1', 'zh_CN', 'Org Six')");
    jdbc().update("insert into SYS_DEPT(id, org_id, order_by) values (?, 'ops-o1', 1)", DEPT);
    jdbc().update("insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values (?, 'zh_CN', 'Dept Six')", DEPT);
    jdbc().update("insert into SYS_USER(id, login_name, name) values (?, 'opsa', 'Anna'), (?, 'opsb', 'Bert'), (?, 'opsc', 'Carl'), (?, 'opsd', 'Dora')",
        A, B, C, D);
    jdbc().update("insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('ops-pa', ?, ?, '1'), ('ops-pb', ?, ?, '1'),"
        + " ('ops-pc', ?, ?, '1'), ('ops-pd', ?, ?, '1')", A, DEPT, B, DEPT, C, DEPT, D, DEPT);
    jdbc().update("insert into EFORM_FORM_VIEW(ID, FORM_CODE, FORM_NAME, FORM_URL, IS_PROXY) values ('ops-form', 'opsform', 'Review form', '/ops/review.jsp', 'N')");

    pdId = deploy("opsflow");
  }

  /** saves src/test/resources/process/KEY.jpdl.xml as a designer model and deploys it; the definition id */
  protected static String deploy(String key) throws Exception {
    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    try (InputStream in = OperateRestSupport.class.getResourceAsStream("/process/" + key + ".jpdl.xml")) {
      byte[] b = new byte[4096];
      for (int n; (n = in.read(b)) > 0;) {
        xml.write(b, 0, n);
      }
    }
    ok(post("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1", "{\"dto1\":{\"id\":\"" + key + "-model\",\"key\":\"" + key + "\","
        + "\"name\":\"" + key + "\",\"designer\":\"admin\",\"isUflow\":\"0\",\"xml\":\"" + Base64.getEncoder().encodeToString(xml.toByteArray()) + "\"},\"dto2\":\"\"}"));
    ok(post(OPERATE + "/doDeploy/v1", "{\"dto1\":\"" + key + "-model\",\"dto2\":\"admin\"}"));
    String id = (String) ok(post("/api/bpm/bpmengine/reform/findProcessDefinitionIdByKey/v1", key));
    assertNotNull(id);
    return id;
  }

  /** the response body of a call that must succeed */
  protected static Object ok(Map<String, Object> msg) {
    assertEquals(msg.toString(), "200", msg.get("retCode"));
    return msg.get("responseBody");
  }

  /** POSTs to an operation of BpmOperateRest; the response body of a successful call */
  protected static Object op(String operation, String json) throws Exception {
    return ok(post(OPERATE + "/" + operation + "/v1", json));
  }

  /** A starts an instance (with the form id when given); its process instance id */
  protected static String start(String formCode, String formId) throws Exception {
    return start(pdId, formCode, formId);
  }

  protected static String start(String definitionId, String formCode, String formId) throws Exception {
    String variables = formId == null ? "{\"who\":\"anna\"}" : "{\"who\":\"anna\",\"id\":\"" + formId + "\"}";
    return (String) op("startProcessInstanceById", "{\"dto1\":\"" + definitionId + "\",\"dto2\":\"" + (formCode == null ? "" : formCode)
        + "\",\"dto3\":\"" + A + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":" + variables + "}");
  }

  /** an instance that A has sent on: B holds the review */
  protected static String atReview() throws Exception {
    String pi = start(null, null);
    ok(complete(A, todo(A, pi), pi));
    return pi;
  }

  /** an instance where B has sent the review on: C holds the approval */
  protected static String atApprove() throws Exception {
    String pi = atReview();
    ok(complete(B, todo(B, pi), pi));
    return pi;
  }

  /** the open tasks of a user in the process instance, from his todo list */
  @SuppressWarnings("unchecked")
  protected static List<Map<String, Object>> todos(String userId, String pi) throws Exception {
    Map<String, Object> page = (Map<String, Object>) ok(post("/api/bpm/bpmengine/bpmDisplay/getTodos/v1", "{\"dto1\":1,\"dto2\":50,"
        + "\"dto3\":{\"userId\":\"" + userId + "\",\"taskFinished\":\"0\",\"taskState\":\"1\"}}"));
    List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> row : (List<Map<String, Object>>) page.get("rows")) {
      if (pi.equals(row.get("processInstance"))) {
        mine.add(row);
      }
    }
    return mine;
  }

  /** the only open task of the user in the instance */
  protected static Map<String, Object> todo(String userId, String pi) throws Exception {
    List<Map<String, Object>> tasks = todos(userId, pi);
    assertEquals(tasks.toString(), 1, tasks.size());
    return tasks.get(0);
  }

  /** the activity names of the user's open tasks in the instance, e.g. "[review]" */
  protected static String steps(String userId, String pi) throws Exception {
    List<Object> names = new ArrayList<Object>();
    for (Map<String, Object> task : todos(userId, pi)) {
      names.add(task.get("taskName"));
    }
    return names.toString();
  }

  protected static Map<String, Object> complete(String userId, Map<String, Object> task, String pi) throws Exception {
    return complete(userId, task, pi, "{}");
  }

  /** completes the task, giving the next steps to the users of the membership map */
  protected static Map<String, Object> complete(String userId, Map<String, Object> task, String pi, String members) throws Exception {
    return post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + task.get("dbid") + "\",\"dto2\":\"" + userId + "\",\"dto3\":\"" + DEPT
        + "\",\"dto4\":\"\",\"dto5\":" + members + ",\"dto6\":{},\"dto7\":{},\"dto8\":\"ok\",\"dto9\":\"\",\"dto10\":\"" + pi + "\"}");
  }

  /** a membership map giving the activity to one user of the department */
  protected static String members(String activity, String userId) {
    return "{\"" + activity + "\":[{\"user\":{\"id\":\"" + userId + "\"},\"dept\":{\"id\":\"" + DEPT + "\",\"name\":\"Dept Six\"}}]}";
  }

  /** a value of the history task, e.g. its outcome */
  protected static String historyTask(String column, Object taskId) throws Exception {
    return jdbc().queryForObject("select " + column + " from BPM_HIST_TASK where DBID_ = ?", String.class, taskId);
  }

  protected static String instanceState(String pi) throws Exception {
    return jdbc().queryForObject("select STATE_ from BPM_HIST_PROCINST where DBID_ = ?", String.class, pi);
  }
}
