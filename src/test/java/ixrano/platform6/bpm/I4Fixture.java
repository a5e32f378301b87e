package ixrano.platform6.bpm;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The data of the i4 tests: the directory of src/test/resources/i4/org.sql (ids "i4-...") and the
 * process i4/flow.jpdl.xml (Alice i4-u1 drafts, Bob i4-u2 checks), deployed once per run.
 */
public abstract class I4Fixture extends ProgramTestSupport {
  protected static final String OPERATE = "/api/bpm/bpmengine/bpmOperate";
  private static String pdId;

  /** Loads the i4 directory (users, departments, orgs, roles, groups, positions). */
  protected static void seedOrg() throws Exception {
    new ResourceDatabasePopulator(new ClassPathResource("i4/org.sql")).execute(jdbc().getDataSource());
  }

  /** The id of the deployed i4 process definition. */
  protected static synchronized String processDefinitionId() throws Exception {
    if (pdId == null) {
      seedOrg();
      byte[] xml;
      try (InputStream in = I4Fixture.class.getResourceAsStream("/i4/flow.jpdl.xml")) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
          out.write(b, 0, n);
        }
        xml = out.toByteArray();
      }
      ok(post("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1",
          "{\"dto1\":{\"id\":\"i4-model\",\"key\":\"i4flow\",\"name\":\"i4flow\",\"designer\":\"admin\",\"isUflow\":\"0\",\"xml\":\""
              + Base64.getEncoder().encodeToString(xml) + "\"},\"dto2\":\"\"}"));
      ok(post(OPERATE + "/doDeploy/v1", "{\"dto1\":\"i4-model\",\"dto2\":\"admin\"}"));
      pdId = (String) ok(post("/api/bpm/bpmengine/reform/findProcessDefinitionIdByKey/v1", "i4flow")).get("responseBody");
    }
    return pdId;
  }

  /** Starts the i4 process as Alice with the given JSON variables; returns the instance id. */
  protected static String start(String variablesJson) throws Exception {
    return (String) ok(post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + processDefinitionId()
        + "\",\"dto2\":\"\",\"dto3\":\"i4-u1\",\"dto4\":\"i4-d1\",\"dto5\":" + variablesJson + "}")).get("responseBody");
  }

  /** The id of the open task of the instance. */
  protected static String openTask(String processInstanceId) throws Exception {
    return jdbc().queryForObject("select DBID_ from BPM_TASK where PROCINST_ = ?", String.class, processInstanceId);
  }

  /** The assignee of the open task of the instance. */
  protected static String assignee(String processInstanceId) throws Exception {
    return jdbc().queryForObject("select ASSIGNEE_ from BPM_TASK where PROCINST_ = ?", String.class, processInstanceId);
  }

  protected static Map<String, Object> ok(Map<String, Object> msg) {
    assertEquals(msg.toString(), "200", msg.get("retCode"));
    return msg;
  }

  /** A GET on a REST path, returning the ResponseMsg envelope. */
  @SuppressWarnings("unchecked")
  protected static Map<String, Object> get(String path) throws Exception {
    return JSON.readValue(call(path, "application/json", null, "u1"), Map.class);
  }
}
