package ixrano.platform6.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs test processes over REST as a client would: two users of one department (svc-emp, login
 * svcemp; svc-boss, login svcboss), process XML from src/test/resources/process deployed through the
 * designer, started, and worked from the todo lists.
 */
public abstract class FlowRunSupport extends ProgramTestSupport {
  protected static final String OPERATE = "/api/bpm/bpmengine/bpmOperate";
  protected static final String DISPLAY = "/api/bpm/bpmengine/bpmDisplay";
  protected static final String EMP = "svc-emp";
  protected static final String BOSS = "svc-boss";
  protected static final String DEPT = "svc-d1";
  /**
   * Maps the resource name passed to deploy to its process definition id; a name is added only
   * after its deploy fully succeeded.
   */
  private static final Map<String, String> DEPLOYED = new HashMap<String, String>();
  private static boolean seeded;

  /** the users, department and org of the test processes, once per run */
  protected static synchronized void seedOrg() throws Exception {
    if (seeded) {
      return;
    }
    // Removes rows left by an earlier run on the same database, with link and translation rows
    // going before the rows they name, so that the inserts with fixed ids below do not collide.
    jdbc().update("delete from SYS_USER_DEPT_POSITION where dept_id = ?", DEPT);
    jdbc().update("delete from SYS_USER where id in (?, ?)", EMP, BOSS);
    jdbc().update("delete from SYS_DEPT_TL where sys_dept_id = ?", DEPT);
    jdbc().update("delete from SYS_DEPT where id = ?", DEPT);
    jdbc().update("delete from SYS_ORG_TL where sys_org_id = 'svc-o1'");
    jdbc().update("delete from SYS_ORG where id = 'svc-o1'");
    jdbc().update("insert into SYS_ORG(id, order_by) values ('svc-o1', 1)");
    jdbc().update("insert into SYS_ORG_TL(sys_org_id, sys_language_code, org_name) values ('svc-o1', 'zh_CN', 'Org Eight')");
    jdbc().update("insert into SYS_DEPT(id, org_id, order_by) values (?, 'svc-o1', 1)", DEPT);
    jdbc().update("insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values (?, 'zh_CN', 'Dept Eight')", DEPT);
    jdbc().update("insert into SYS_USER(id, login_name, name) values (?, 'svcemp', 'Employee'), (?, 'svcboss', 'Boss')", EMP, BOSS);
    jdbc().update("insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('svc-p1', ?, ?, '1'), ('svc-p2', ?, ?, '1')",
        EMP, DEPT, BOSS, DEPT);
    // Set only after every statement succeeded, so a seed that threw is tried again on the next
    // call.
    seeded = true;
  }

  /**
   * deploys src/test/resources/process/&lt;name&gt;.jpdl.xml (process key = name without dashes) once,
   * each token of the token/value pairs replaced by its value; its definition id
   */
  protected static synchronized String deploy(String name, String... tokensAndValues) throws Exception {
    String pdId = DEPLOYED.get(name);
    if (pdId != null) {
      return pdId;
    }
    seedOrg();
    // Dashes are dropped from the key, e.g. "leave-request" gives the key "leaverequest"; the
    // model id keeps the dashes ("leave-request-model").
    String key = name.replace("-", "");
    byte[] xml;
    try (InputStream in = FlowRunSupport.class.getResourceAsStream("/process/" + name + ".jpdl.xml")) {
      xml = readAll(in);
    }
    String text = new String(xml, "UTF-8");
    // Pairs are applied in order, and a trailing token without a value is ignored: ("@A@", "x",
    // "@B@") replaces only @A@.
    for (int i = 0; i + 1 < tokensAndValues.length; i += 2) {
      text = text.replace(tokensAndValues[i], tokensAndValues[i + 1]);
    }
    xml = text.getBytes("UTF-8");
    ok(post("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1",
        "{\"dto1\":{\"id\":\"" + name + "-model\",\"key\":\"" + key + "\",\"name\":\"" + key
            + "\",\"designer\":\"admin\",\"isUflow\":\"0\",\"xml\":\"" + Base64.getEncoder().encodeToString(xml) + "\"},\"dto2\":\"\"}"));
    ok(post(OPERATE + "/doDeploy/v1", "{\"dto1\":\"" + name + "-model\",\"dto2\":\"admin\"}"));
    // The deploy call does not return the definition id, so it is looked up by key; the assertion
    // stops a null from being cached.
    pdId = (String) ok(post("/api/bpm/bpmengine/reform/findProcessDefinitionIdByKey/v1", key)).get("responseBody");
    assertNotNull(pdId);
    DEPLOYED.put(name, pdId);
    return pdId;
  }

  protected static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // Reads until read returns -1 at the end of the stream.
    for (int n; (n = in.read(b)) > 0;) {
      out.write(b, 0, n);
    }
    return out.toByteArray();
  }

  protected static Map<String, Object> ok(Map<String, Object> msg) {
    assertEquals(msg.toString(), "200", msg.get("retCode"));
    return msg;
  }

  /** starts the process as the employee with the variables (a JSON object); the process instance id */
  protected static String start(String pdId, String variablesJson) throws Exception {
    return (String) ok(post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + pdId + "\",\"dto2\":\"\",\"dto3\":\"" + EMP
        + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":" + variablesJson + "}")).get("responseBody");
  }

  /** the open tasks of a user in the process instance, from his todo list */
  @SuppressWarnings("unchecked")
  protected static List<Map<String, Object>> todos(String userId, String processInstanceId) throws Exception {
    Map<String, Object> page = (Map<String, Object>) ok(post(DISPLAY + "/getTodos/v1", "{\"dto1\":1,\"dto2\":50,\"dto3\":{\"userId\":\""
        + userId + "\",\"taskFinished\":\"0\",\"taskState\":\"1\"}}")).get("responseBody");
    List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> row : (List<Map<String, Object>>) page.get("rows")) {
      if (processInstanceId.equals(row.get("processInstance"))) {
        mine.add(row);
      }
    }
    return mine;
  }

  /** the user completes his only open task of the instance */
  protected static Map<String, Object> completeOnly(String userId, String processInstanceId) throws Exception {
    List<Map<String, Object>> tasks = todos(userId, processInstanceId);
    // The list is the failure message, so a wrong count shows which tasks were open.
    assertEquals(tasks.toString(), 1, tasks.size());
    return complete(userId, tasks.get(0), processInstanceId, "ok");
  }

  protected static Map<String, Object> complete(String userId, Map<String, Object> task, String processInstanceId, String message)
      throws Exception {
    // Completes as the user in DEPT with the task's dbid, the message as dto8 and the instance id
    // as dto10; the other fields are sent empty.
    return post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + task.get("dbid") + "\",\"dto2\":\"" + userId + "\",\"dto3\":\"" + DEPT
        + "\",\"dto4\":\"\",\"dto5\":{},\"dto6\":{},\"dto7\":{},\"dto8\":\"" + message + "\",\"dto9\":\"\",\"dto10\":\""
        + processInstanceId + "\"}");
  }

  /** STATE_ of the history process instance (ended, active ...) */
  protected static String endState(String processInstanceId) throws Exception {
    // Throws if the history has no row for the id.
    return jdbc().queryForObject("select STATE_ from BPM_HIST_PROCINST where DBID_ = ?", String.class, processInstanceId);
  }
}
