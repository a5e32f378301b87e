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

/**
 * The purchase process (src/test/resources/process/i7-flow.jpdl.xml: Ann drafts, Bob approves),
 * its users, form and catalogs, deployed once per run through the designer; instances are started
 * and worked over REST.
 */
public abstract class PurchaseFlowSupport extends ProgramTestSupport {
  protected static final String OPERATE = "/api/bpm/bpmengine/bpmOperate";
  protected static final String DISPLAY = "/api/bpm/bpmengine/bpmDisplay";
  protected static final String REFORM = "/api/bpm/bpmengine/reform";
  protected static final String ANN = "i7-a";
  protected static final String BOB = "i7-b";
  protected static final String CID = "i7-c";
  protected static final String DEPT = "i7-d1";
  protected static final String ORG = "i7-o1";
  protected static final String FORM = "i7-form";
  protected static final String FORM_CODE = "i7formcode";
  protected static String pdId;
  protected static String deploymentId;
  private static int started;

  protected static synchronized void deploy() throws Exception {
    if (pdId != null) {
      return;
    }
    String[] seed = {
        "delete from SYS_USER_DEPT_POSITION where dept_id = 'i7-d1'",
        "delete from SYS_USER where id in ('i7-a', 'i7-b', 'i7-c')",
        "delete from SYS_DEPT_TL where sys_dept_id = 'i7-d1'",
        "delete from SYS_DEPT where id = 'i7-d1'",
        "delete from SYS_ORG_TL where sys_org_id = 'i7-o1'",
        "delete from SYS_ORG where id = 'i7-o1'",
        "delete from EFORM_FORM_VIEW where ID = 'i7-form'",
        "delete from BPM_CATALOG where DBID_ in ('i7-cat', 'i7-sub')",
        "delete from BPM_CATALOG_PROCESS_RELATION where BUSSINESS_CATALOG_DBID_ in ('i7-cat', 'i7-sub')",
        "insert into SYS_ORG(id, order_by) values ('i7-o1', 1)",
        "insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('i7-o1', 'zh_CN', 'Org Seven')",
        "insert into SYS_DEPT(id, org_id, order_by) values ('i7-d1', 'i7-o1', 1)",
        "insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values ('i7-d1', 'zh_CN', 'Buying')",
        "insert into SYS_USER(id, login_name, name) values ('i7-a', 'i7a', 'Ann'), ('i7-b', 'i7b', 'Bob'), ('i7-c', 'i7c', 'Cid')",
        "insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('i7-p1', 'i7-a', 'i7-d1', '1'),"
            + " ('i7-p2', 'i7-b', 'i7-d1', '1'), ('i7-p3', 'i7-c', 'i7-d1', '1')",
        "insert into EFORM_FORM_VIEW(ID, FORM_CODE, FORM_NAME, FORM_URL, IS_PROXY, IS_BPM)"
            + " values ('i7-form', 'i7formcode', 'Purchase form', '/forms/purchase', 'N', 'Y')",
        "insert into BPM_CATALOG(DBID_, NAME_, CODE_, ORDER_BY_, PARENT_ID_, ORG_IDENTITY)"
            + " values ('i7-cat', 'Buying', 'I7C', 1, 'root', 'i7-o1'), ('i7-sub', 'Small buys', 'I7S', 2, 'i7-cat', 'i7-o1')",
        "insert into BPM_CATALOG_PROCESS_RELATION(DBID_, BUSSINESS_CATALOG_DBID_, BPM_PROCESS_KEY_) values ('i7-rel', 'i7-sub', 'i7flow')" };
    for (String sql : seed) {
      jdbc().update(sql);
    }
    pdId = deployModel("i7-flow-model", "i7flow", "/process/i7-flow.jpdl.xml");
    deploymentId = deploymentOf(pdId);
  }

  /** saves the process XML resource as a designer model and deploys it; returns the definition id */
  protected static String deployModel(String modelId, String key, String resource) throws Exception {
    byte[] xml;
    try (InputStream in = PurchaseFlowSupport.class.getResourceAsStream(resource)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] b = new byte[4096];
      for (int n; (n = in.read(b)) > 0;) {
        out.write(b, 0, n);
      }
      xml = out.toByteArray();
    }
    Base64.Encoder b64 = Base64.getEncoder();
    ok(post("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1", "{\"dto1\":{\"id\":\"" + modelId + "\",\"key\":\"" + key
        + "\",\"name\":\"" + key + "\",\"designer\":\"admin\",\"isUflow\":\"0\",\"xml\":\"" + b64.encodeToString(xml) + "\",\"png\":\""
        + b64.encodeToString(PNG) + "\"},\"dto2\":\"\"}"));
    ok(post(OPERATE + "/doDeploy/v1", "{\"dto1\":\"" + modelId + "\",\"dto2\":\"admin\"}"));
    String id = (String) ok(post(REFORM + "/findProcessDefinitionIdByKey/v1", key));
    assertNotNull(id);
    return id;
  }

  /** the deployment of a definition */
  protected static String deploymentOf(String processDefinitionId) throws Exception {
    return jdbc().queryForObject("select DEPLOYMENT_ from BPM_DEPLOYPROP where KEY_ = 'pdid' and STRINGVAL_ = ?", String.class, processDefinitionId);
  }

  /** the bytes the designer saves as the diagram of the process */
  protected static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 'i', '7' };

  /** the response body of a successful call */
  protected static Object ok(Map<String, Object> msg) {
    assertEquals(msg.toString(), "200", msg.get("retCode"));
    return msg.get("responseBody");
  }

  @SuppressWarnings("unchecked")
  protected static <T> T body(String path, String json) throws Exception {
    return (T) ok(post(path, json));
  }

  @SuppressWarnings("unchecked")
  protected static <T> T get(String path) throws Exception {
    return (T) ok(JSON.readValue(call(path, "application/json", null, "u1"), Map.class));
  }

  /** starts an instance as Ann with a form id of its own; returns [instance id, form id] */
  protected static String[] start() throws Exception {
    deploy();
    String formId = "i7f-" + System.currentTimeMillis() + "-" + (++started);
    String pi = body(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + pdId + "\",\"dto2\":\"" + FORM_CODE + "\",\"dto3\":\"" + ANN
        + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":{\"id\":\"" + formId + "\",\"amount\":12}}");
    return new String[] { pi, formId };
  }

  /** the open tasks of a user in the instance, from his todo list */
  @SuppressWarnings("unchecked")
  protected static List<Map<String, Object>> todos(String userId, String pi) throws Exception {
    Map<String, Object> page = body(DISPLAY + "/getTodos/v1", "{\"dto1\":1,\"dto2\":100,\"dto3\":{\"userId\":\"" + userId
        + "\",\"taskFinished\":\"0\",\"processInstance\":\"" + pi + "\"}}");
    return (List<Map<String, Object>>) page.get("rows");
  }

  /** the id of the single open task of a user in the instance */
  protected static String task(String userId, String pi) throws Exception {
    List<Map<String, Object>> tasks = todos(userId, pi);
    assertEquals(tasks.toString(), 1, tasks.size());
    return (String) tasks.get(0).get("dbid");
  }

  /** completes the user's task with a message; returns the task id */
  protected static String complete(String userId, String pi, String message) throws Exception {
    String taskId = task(userId, pi);
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + taskId + "\",\"dto2\":\"" + userId + "\",\"dto3\":\"" + DEPT
        + "\",\"dto4\":\"\",\"dto5\":{},\"dto6\":{},\"dto7\":{},\"dto8\":\"" + message + "\",\"dto9\":\"\",\"dto10\":\"" + pi + "\"}"));
    return taskId;
  }

  /** the values of one key in a list of rows */
  protected static List<Object> column(List<Map<String, Object>> rows, String key) {
    List<Object> values = new ArrayList<Object>();
    for (Map<String, Object> row : rows) {
      values.add(row.get(key));
    }
    return values;
  }
}
