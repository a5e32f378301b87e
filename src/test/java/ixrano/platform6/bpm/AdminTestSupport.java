package ixrano.platform6.bpm;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Calls for the admin console and designer tests: Muti-bean bodies, calls that must succeed, a
 * process deployed the way the designer does it, and a small organisation (users adm-u1..3).
 */
public abstract class AdminTestSupport extends ProgramTestSupport {
  /** makes the process keys of this run unique, so runs on the same database do not meet */
  protected static final String RUN = Long.toString(System.currentTimeMillis(), 36);

  /** {"dto1": values[0], "dto2": values[1], ...} */
  protected static String dto(Object... values) throws Exception {
    Map<String, Object> bean = new LinkedHashMap<String, Object>();
    for (int i = 0; i < values.length; i++) {
      bean.put("dto" + (i + 1), values[i]);
    }
    return JSON.writeValueAsString(bean);
  }

  /** a map of the given key, value pairs */
  protected static Map<String, Object> map(Object... keyValues) {
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    for (int i = 0; i < keyValues.length; i += 2) {
      map.put((String) keyValues[i], keyValues[i + 1]);
    }
    return map;
  }

  /** POSTs and returns the response body; fails unless the call succeeded */
  @SuppressWarnings("unchecked")
  protected static <T> T ok(String path, String json) throws Exception {
    Map<String, Object> msg = post(path, json);
    assertEquals(String.valueOf(msg), "200", msg.get("retCode"));
    return (T) msg.get("responseBody");
  }

  /** GETs and returns the response body; fails unless the call succeeded */
  @SuppressWarnings("unchecked")
  protected static <T> T okGet(String path) throws Exception {
    Map<String, Object> msg = JSON.readValue(call(path, "application/json", null, "u1"), Map.class);
    assertEquals(String.valueOf(msg), "200", msg.get("retCode"));
    return (T) msg.get("responseBody");
  }

  /** the rows of a list, or of the dataList of a page map */
  @SuppressWarnings("unchecked")
  protected static List<Map<String, Object>> rows(Object listOrPage) {
    Object list = listOrPage instanceof Map ? ((Map<String, Object>) listOrPage).get("dataList") : listOrPage;
    return list == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) list;
  }

  /** the values of one key in the rows of a list or page */
  protected static List<Object> values(Object listOrPage, String key) {
    List<Object> values = new ArrayList<Object>();
    for (Map<String, Object> row : rows(listOrPage)) {
      values.add(row.get(key));
    }
    return values;
  }

  /** the one-step approval process with this key and name, as the designer sends its XML */
  protected static String processXml(String key, String name) throws Exception {
    try (InputStream in = AdminTestSupport.class.getResourceAsStream("approve-process.xml");
        Scanner scanner = new Scanner(in, "UTF-8")) {
      return scanner.useDelimiter("\\A").next().replace("@KEY@", key).replace("@NAME@", name);
    }
  }

  protected static String base64(String text) {
    return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Saves the process as a designer draft in the catalog and deploys it (as adm-u1); returns the id of
   * the new deployment.
   */
  protected static String deploy(String key, String name, String catalogId) throws Exception {
    ok("/api/bpm/bpmdesigner/BpmDesigner/updateFlowDefineModelForDef/v1",
        dto(map("id", "pd-" + key, "key", key, "name", name, "xml", base64(processXml(key, name))), catalogId));
    ok("/api/bpm/bpmengine/bpmOperate/doDeploy/v1", dto("pd-" + key, "adm-u1"));
    return jdbc().queryForObject("select p.DEPLOYMENT_ from BPM_DEPLOYPROP p join BPM_DEPLOYPROP v"
        + " on v.DEPLOYMENT_ = p.DEPLOYMENT_ and v.KEY_ = 'pdversion' where p.KEY_ = 'pdkey' and p.STRINGVAL_ = ?"
        + " order by v.LONGVAL_ desc limit 1", String.class, key);
  }

  /** starts an instance as adm-u1 of adm-d1; returns its id */
  protected static String start(String pdId, String formCode, Map<String, Object> variables) throws Exception {
    return ok("/api/bpm/bpmengine/bpmOperate/startProcessInstanceById/v1", dto(pdId, formCode, "adm-u1", "adm-d1", variables));
  }

  /** users adm-u1, adm-u2 (clerks, ADMP1, of adm-d1) and adm-u3 (chief, ADMP2, of adm-d2) */
  protected static void seedOrganisation() throws Exception {
    jdbc().update("insert ignore into SYS_USER(id, login_name, name) values ('adm-u1', 'adm-u1', 'Ann'),"
        + " ('adm-u2', 'adm-u2', 'Bob'), ('adm-u3', 'adm-u3', 'Cid')");
    jdbc().update("insert ignore into SYS_DEPT(id, org_id) values ('adm-d1', 'adm-o'), ('adm-d2', 'adm-o')");
    jdbc().update("insert ignore into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values"
        + " ('adm-d1', 'zh_CN', 'Sales'), ('adm-d2', 'zh_CN', 'Audit')");
    jdbc().update("insert ignore into SYS_POSITION(id, position_code) values ('adm-p1', 'ADMP1'), ('adm-p2', 'ADMP2')");
    jdbc().update("insert ignore into SYS_POSITION_TL(sys_position_id, sys_language_code, position_name) values"
        + " ('adm-p1', 'zh_CN', 'Clerk'), ('adm-p2', 'zh_CN', 'Chief')");
    jdbc().update("insert ignore into SYS_USER_DEPT_POSITION(id, user_id, dept_id, position_id, chief_flag) values"
        + " ('adm-x1', 'adm-u1', 'adm-d1', 'adm-p1', '1'), ('adm-x2', 'adm-u2', 'adm-d1', 'adm-p1', '1'),"
        + " ('adm-x3', 'adm-u3', 'adm-d2', 'adm-p2', '1')");
  }
}
