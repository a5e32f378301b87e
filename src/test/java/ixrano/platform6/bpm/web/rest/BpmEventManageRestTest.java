/*
 * Drives the event registry endpoints with JSON posts and checks the results in BPM_CLASS and
 * BPM_CLASS_PROPERTIES. Each test starts from empty tables, so counts and list sizes refer only to
 * the events that test registers. insertEvent registers one event and returns the generated DBID_,
 * which the parameter calls then send as thirdPartyDbid.
 */
package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.ProgramTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** EV1 and EV2: the registry of event classes and their parameters, over REST. */
public class BpmEventManageRestTest extends ProgramTestSupport {
  private static final String BASE = "/api/bpm/bpmengine/bpmeventManageRest";
  private static final String LISTENER = "流程事件监听";

  @Before
  public void clean() throws Exception {
    // Properties are deleted before classes, the child rows first.
    jdbc().update("delete from BPM_CLASS_PROPERTIES");
    jdbc().update("delete from BPM_CLASS");
  }

  private String insertEvent(String name, String type) throws Exception {
    Map<String, Object> msg = post(BASE + "/insertOrUpdateEvent/v1",
        "{\"dto1\":{\"name\":\"" + name + "\",\"className\":\"x." + name + "\",\"type\":\"" + type + "\",\"orderBy\":1}}");
    assertEquals("200", msg.get("retCode"));
    // The new row is found by name, so names must be unique within a test.
    return jdbc().queryForObject("select DBID_ from BPM_CLASS where NAME_ = ?", String.class, name);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void registeredEventIsListedForTheDesigner() throws Exception {
    String dbid = insertEvent("onStart", LISTENER);
    // The designer list is asked for by type, the LISTENER text being the whole request body.
    Map<String, Object> msg = post(BASE + "/getEventListForDesigner/v1", LISTENER);
    List<Map<String, Object>> options = (List<Map<String, Object>>) msg.get("responseBody");
    // One registered event gives two options: an entry with an empty value comes first, then the
    // event with its DBID_.
    assertEquals(2, options.size());
    assertEquals("", options.get(0).get("value"));
    assertEquals(dbid, options.get(1).get("value"));
    Map<String, Object> page = (Map<String, Object>) post(BASE + "/getEventListByPage/v1",
        "{\"pageNo\":1,\"pageSize\":10}").get("responseBody");
    // A totalCount of 1 shows the paged list holds only the event this test registered.
    assertEquals(1, ((Number) page.get("totalCount")).intValue());
  }

  @Test
  public void parametersOnlyForListenersAndAtMostEight() throws Exception {
    String other = insertEvent("other", "自定义");
    // An event of another type may not take parameters: the request is refused with retCode 500.
    Map<String, Object> refused = post(BASE + "/insertOrUpdateProperties/v1",
        "{\"dto1\":{\"thirdPartyDbid\":\"" + other + "\",\"name\":\"p\"}}");
    assertEquals("500", refused.get("retCode"));

    String dbid = insertEvent("listener", LISTENER);
    // Eight parameters, with orders 0 to 7, are accepted; the ninth is refused with a message that
    // mentions 8, and no ninth row is written.
    for (int i = 0; i < 8; i++) {
      assertEquals("200", post(BASE + "/insertOrUpdateProperties/v1",
          "{\"dto1\":{\"thirdPartyDbid\":\"" + dbid + "\",\"name\":\"p" + i + "\",\"orderBy\":" + i + "}}").get("retCode"));
    }
    Map<String, Object> ninth = post(BASE + "/insertOrUpdateProperties/v1",
        "{\"dto1\":{\"thirdPartyDbid\":\"" + dbid + "\",\"name\":\"p9\"}}");
    assertEquals("500", ninth.get("retCode"));
    assertTrue(String.valueOf(ninth.get("errorDesc")).contains("8"));
    assertEquals(Integer.valueOf(8), jdbc().queryForObject("select count(*) from BPM_CLASS_PROPERTIES", Integer.class));
  }
}
