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
 * The purchase process (src/test/resources/process/ref-flow.jpdl.xml: Ann drafts, Bob approves),
 * its users, form and catalogs, deployed once per run through the designer; instances are started
 * and worked over REST.
 */
public abstract class PurchaseFlowSupport extends ProgramTestSupport {
  /**
   * Base paths of the engine's operate, display and reform resources; each call appends an
   * operation name and a version segment.
   */
  protected static final String OPERATE = "/api/bpm/bpmengine/bpmOperate";
  protected static final String DISPLAY = "/api/bpm/bpmengine/bpmDisplay";
  protected static final String REFORM = "/api/bpm/bpmengine/reform";
  /**
   * User ids that match the SYS_USER rows seeded in deploy; their login names there are refa, refb
   * and refc.
   */
  protected static final String ANN = "ref-a";
  protected static final String BOB = "ref-b";
  protected static final String CID = "ref-c";
  protected static final String DEPT = "ref-d1";
  protected static final String ORG = "ref-o1";
  protected static final String FORM = "ref-form";
  /**
   * Equals the FORM_CODE of the seeded form view, and is sent as dto2 when an instance starts.
   */
  protected static final String FORM_CODE = "refformcode";
  /**
   * Set by deploy; once it is non-null, later deploy calls return at once.
   */
  protected static String pdId;
  protected static String deploymentId;
  /**
   * Appended to each form id in start, so two starts within one millisecond still get different
   * ids.
   */
  private static int started;

  /**
   * Synchronized, so test classes that call it at the same time cannot seed and deploy twice.
   */
  protected static synchronized void deploy() throws Exception {
    if (pdId != null) {
      return;
    }
    // The deletes come before the inserts, so a database that still holds rows from an earlier run
    // takes the inserts without duplicate ids. The last insert links the sub catalog ref-sub to
    // process key refflow, the key deployModel is given below.
    String[] seed = {
        "delete from SYS_USER_DEPT_POSITION where dept_id = 'ref-d1'",
        "delete from SYS_USER where id in ('ref-a', 'ref-b', 'ref-c')",
        "delete from SYS_DEPT_TL where sys_dept_id = 'ref-d1'",
        "delete from SYS_DEPT where id = 'ref-d1'",
        "delete from SYS_ORG_TL where sys_org_id = 'ref-o1'",
        "delete from SYS_ORG where id = 'ref-o1'",
        "delete from EFORM_FORM_VIEW where ID = 'ref-form'",
        "delete from BPM_CATALOG where DBID_ in ('ref-cat', 'ref-sub')",
        "delete from BPM_CATALOG_PROCESS_RELATION where BUSSINESS_CATALOG_DBID_ in ('ref-cat', 'ref-sub')",
        "insert into SYS_ORG(id, order_by) values ('ref-o1', 1)",
        "insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('ref-o1', 'zh_CN', 'Org Seven')",
        "insert into SYS_DEPT(id, org_id, order_by) values ('ref-d1', 'ref-o1', 1)",
        "insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values ('ref-d1', 'zh_CN', 'Buying')",
        "insert into SYS_USER(id, login_name, name) values ('ref-a', 'refa', 'Ann'), ('ref-b', 'refb', 'Bob'), ('ref-c', 'refc', 'Cid')",
        "insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('ref-p1', 'ref-a', 'ref-d1', '1'),"
            + " ('ref-p2', 'ref-b', 'ref-d1', '1'), ('ref-p3', 'ref-c', 'ref-d1', '1')",
        "insert into EFORM_FORM_VIEW(ID, FORM_CODE, FORM_NAME, FORM_URL, IS_PROXY, IS_BPM)"
            + " values ('ref-form', 'refformcode', 'Purchase form', '/forms/purchase', 'N', 'Y')",
        "insert into BPM_CATALOG(DBID_, NAME_, CODE_, ORDER_BY_, PARENT_ID_, ORG_IDENTITY)"
            + " values ('ref-cat', 'Buying', 'REFC', 1, 'root', 'ref-o1'), ('ref-sub', 'Small buys', 'REFS', 2, 'ref-cat', 'ref-o1')",
        "insert into BPM_CATALOG_PROCESS_RELATION(DBID_, BUSSINESS_CATALOG_DBID_, BPM_PROCESS_KEY_) values ('ref-rel', 'ref-sub', 'refflow')" };
    for (String sql : seed) {
      jdbc().update(sql);
    }
    // The key refflow must match BPM_PROCESS_KEY_ in the seeded catalog relation.
    pdId = deployModel("ref-flow-model", "refflow", "/process/ref-flow.jpdl.xml");
    deploymentId = deploymentOf(pdId);
  }

  /** saves the process XML resource as a designer model and deploys it; returns the definition id */
  protected static String deployModel(String modelId, String key, String resource) throws Exception {
    byte[] xml;
    // The resource must be on the test classpath; otherwise the stream is null and the first read
    // throws.
    try (InputStream in = PurchaseFlowSupport.class.getResourceAsStream(resource)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] b = new byte[4096];
      // Copies 4096 bytes at a time until read reports the end of the stream with -1.
      for (int n; (n = in.read(b)) > 0;) {
        out.write(b, 0, n);
      }
      xml = out.toByteArray();
    }
    Base64.Encoder b64 = Base64.getEncoder();
    // The XML and the diagram bytes travel base64-encoded inside JSON strings. The model id given
    // here is the one doDeploy names next.
    ok(post("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1", "{\"dto1\":{\"id\":\"" + modelId + "\",\"key\":\"" + key
        + "\",\"name\":\"" + key + "\",\"designer\":\"admin\",\"isUflow\":\"0\",\"xml\":\"" + b64.encodeToString(xml) + "\",\"png\":\""
        + b64.encodeToString(PNG) + "\"},\"dto2\":\"\"}"));
    ok(post(OPERATE + "/doDeploy/v1", "{\"dto1\":\"" + modelId + "\",\"dto2\":\"admin\"}"));
    // The key is posted as the raw body, not wrapped in a JSON object; the reply body is the
    // definition id.
    String id = (String) ok(post(REFORM + "/findProcessDefinitionIdByKey/v1", key));
    assertNotNull(id);
    return id;
  }

  /** the deployment of a definition */
  protected static String deploymentOf(String processDefinitionId) throws Exception {
    // Deployment properties hold the definition id under KEY_ 'pdid'; queryForObject needs exactly
    // one matching row.
    return jdbc().queryForObject("select DEPLOYMENT_ from BPM_DEPLOYPROP where KEY_ = 'pdid' and STRINGVAL_ = ?", String.class, processDefinitionId);
  }

  /** the bytes the designer saves as the diagram of the process */
  protected static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 'i', '7' };

  /** the response body of a successful call */
  protected static Object ok(Map<String, Object> msg) {
    // The whole message is the failure text, so a failed call shows its error fields; retCode is
    // compared as the string "200".
    assertEquals(msg.toString(), "200", msg.get("retCode"));
    return msg.get("responseBody");
  }

  /**
   * The type argument comes from the caller's assignment, so a wrong type shows up as a
   * ClassCastException where the caller uses the value, not here.
   */
  @SuppressWarnings("unchecked")
  protected static <T> T body(String path, String json) throws Exception {
    return (T) ok(post(path, json));
  }

  @SuppressWarnings("unchecked")
  protected static <T> T get(String path) throws Exception {
    // The GET counterpart of body: the raw response of call, sent with no request body, is parsed
    // into a Map and then unwrapped by ok.
    return (T) ok(JSON.readValue(call(path, "application/json", null, "u1"), Map.class));
  }

  /** starts an instance as Ann with a form id of its own; returns [instance id, form id] */
  protected static String[] start() throws Exception {
    deploy();
    // The second start in a run, for example, gets an id ending in "-2" after the millisecond
    // count.
    String formId = "reff-" + System.currentTimeMillis() + "-" + (++started);
    // dto3 is the starter and dto4 the department; dto5 is the form data, with its own id and an
    // amount of 12.
    String pi = body(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + pdId + "\",\"dto2\":\"" + FORM_CODE + "\",\"dto3\":\"" + ANN
        + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":{\"id\":\"" + formId + "\",\"amount\":12}}");
    return new String[] { pi, formId };
  }

  /** the open tasks of a user in the instance, from his todo list */
  @SuppressWarnings("unchecked")
  protected static List<Map<String, Object>> todos(String userId, String pi) throws Exception {
    // The server filters by user, open state and instance; only page 1 is read, at up to 100 rows.
    Map<String, Object> page = body(DISPLAY + "/getTodos/v1", "{\"dto1\":1,\"dto2\":100,\"dto3\":{\"userId\":\"" + userId
        + "\",\"taskFinished\":\"0\",\"processInstance\":\"" + pi + "\"}}");
    return (List<Map<String, Object>>) page.get("rows");
  }

  /** the id of the single open task of a user in the instance */
  protected static String task(String userId, String pi) throws Exception {
    List<Map<String, Object>> tasks = todos(userId, pi);
    // Zero or several open tasks fail here, and the rows are shown in the message.
    assertEquals(tasks.toString(), 1, tasks.size());
    return (String) tasks.get(0).get("dbid");
  }

  /** completes the user's task with a message; returns the task id */
  protected static String complete(String userId, String pi, String message) throws Exception {
    String taskId = task(userId, pi);
    // dto8 carries the message and dto10 the instance id; dto4 to dto7 and dto9 are sent empty.
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + taskId + "\",\"dto2\":\"" + userId + "\",\"dto3\":\"" + DEPT
        + "\",\"dto4\":\"\",\"dto5\":{},\"dto6\":{},\"dto7\":{},\"dto8\":\"" + message + "\",\"dto9\":\"\",\"dto10\":\"" + pi + "\"}"));
    return taskId;
  }

  /** the values of one key in a list of rows */
  protected static List<Object> column(List<Map<String, Object>> rows, String key) {
    // Keeps row order and gives one entry per row, null where a row lacks the key; an empty list
    // of rows gives an empty list.
    List<Object> values = new ArrayList<Object>();
    for (Map<String, Object> row : rows) {
      values.add(row.get(key));
    }
    return values;
  }
}
