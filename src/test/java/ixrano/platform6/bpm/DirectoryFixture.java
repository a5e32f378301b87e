package ixrano.platform6.bpm;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The data of the directory tests: the directory of src/test/resources/directory/org.sql (ids "dir-...")
 * and the process directory/flow.jpdl.xml (Alice dir-u1 drafts, Bob dir-u2 checks), deployed once per run.
 */
public abstract class DirectoryFixture extends ProgramTestSupport {
  protected static final String OPERATE = "/api/bpm/bpmengine/bpmOperate";
  private static String pdId;

  /** Loads the directory (users, departments, orgs, roles, groups, positions). */
  protected static void seedOrg() throws Exception {
    new ResourceDatabasePopulator(new ClassPathResource("directory/org.sql")).execute(jdbc().getDataSource());
  }

  /** The id of the deployed directory process definition. */
  protected static synchronized String processDefinitionId() throws Exception {
    if (pdId == null) {
      seedOrg();
      byte[] xml;
      try (InputStream in = DirectoryFixture.class.getResourceAsStream("/directory/flow.jpdl.xml")) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
          out.write(b, 0, n);
        }
        xml = out.toByteArray();
      }
      ok(post("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1",
          "{\"dto1\":{\"id\":\"dir-model\",\"key\":\"dirflow\",\"name\":\"dirflow\",\"designer\":\"admin\",\"isUflow\":\"0\",\"xml\":\""
              + Base64.getEncoder().encodeToString(xml) + "\"},\"dto2\":\"\"}"));
      ok(post(OPERATE + "/doDeploy/v1", "{\"dto1\":\"dir-model\",\"dto2\":\"admin\"}"));
      pdId = (String) ok(post("/api/bpm/bpmengine/reform/findProcessDefinitionIdByKey/v1", "dirflow")).get("responseBody");
    }
    return pdId;
  }

  /** Starts the directory process as Alice with the given JSON variables; returns the instance id. */
  protected static String start(String variablesJson) throws Exception {
    return (String) ok(post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + processDefinitionId()
        + "\",\"dto2\":\"\",\"dto3\":\"dir-u1\",\"dto4\":\"dir-d1\",\"dto5\":" + variablesJson + "}")).get("responseBody");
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
