/*
 * Seeds, once for the class, a historical instance, two opinion styles of its definition and three
 * tracks, then reads the opinions through the idea endpoints as different users. The tests expect
 * lead, stored with ORDER_BY 1, ahead of all, stored with ORDER_BY 2, both as style codes and as
 * map keys. The lead style names position ADMP2 and only the approve activity, while the all style
 * names both approve and review. viewer builds the request body naming the instance and the
 * reading user; instance and definition ids carry the RUN suffix so rows of earlier runs do not
 * collide.
 */
package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.AdminTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ID1: the approval opinions of an instance, over REST, from its tracks and the opinion styles of
 * its definition: "lead" may be read by chiefs only, "all" (approve and review) by anyone.
 */
public class BpmIdeaRestTest extends AdminTestSupport {
  private static final String BASE = "/api/bpm/bpmengine/bpmIdea";
  private static final String INSTANCE = "adm-id-" + RUN;

  /**
   * Runs once for the class, so both tests share the same instance and its tracks.
   */
  @BeforeClass
  public static void seedTracks() throws Exception {
    seedOrganisation();
    String pd = "admid" + RUN + "-1";
    jdbc().update("insert into BPM_HIST_PROCINST(DBID_, ID_, PROCDEFID_, NEXTIDX_) values (?, ?, ?, 1)", INSTANCE, INSTANCE, pd);
    // Both styles have TYPE 0, and the ACTIVITY_NAME column lists the activities a style collects,
    // separated by commas.
    jdbc().update("insert into BPM_IDEA_STYLE(ID, PROCESS_DEFINITION_ID, CODE, ORDER_BY, POSITION, ACTIVITY_NAME, TYPE) values"
        + " (?, ?, 'all', '2', null, 'approve,review', '0'), (?, ?, 'lead', '1', 'ADMP2', 'approve', '0')",
        INSTANCE + "a", pd, INSTANCE + "l", pd);
    // track, activity, operator, operator's position, end, opinion
    track("1", "start1", "adm-u1", "adm-p1", "2013-01-02 08:00", "go", "dostart");
    // Only the approve and review tracks carry opinions the styles collect; the start1 track
    // matches neither style's activity list.
    track("2", "approve", "adm-u1", "adm-p1", "2013-01-02 09:00", "Agreed", "docomplete");
    track("3", "review", "adm-u3", "adm-p2", "2013-01-02 10:00", "Checked", "docomplete");
  }

  private static void track(String id, String activity, String user, String position, String end, String message,
      String operation) throws Exception {
    // The same user fills both the operator and the assignee column of a track.
    jdbc().update("insert into BPM_TRACK(DBID_, HPROCI_, CURRENT_ACTIVE_NAME_, OP_USER_ID_, ASSIGNEE_ID_, OP_POSITION_ID_,"
        + " END_TIME_, MESSAGE_, OP_TYPE_) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
        INSTANCE + id, INSTANCE, activity, user, user, position, end, message, operation);
  }

  private static Map<String, Object> viewer(String user) {
    return map("processInstanceId", INSTANCE, "userId", user);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void opinionsAreShownByStyleToWhoMayReadThem() throws Exception {
    // Both style codes are listed for adm-u1, lead first.
    assertEquals(Arrays.asList("lead", "all"), ok(BASE + "/getIdeaSytleCode/v1", JSON.writeValueAsString(viewer("adm-u1"))));

    // adm-u1 gets only the all group, which holds the approve and then the review opinion.
    Map<String, List<Map<String, Object>>> forClerk = ok(BASE + "/getIdeaMapByProcessInstanceId/v1",
        JSON.writeValueAsString(viewer("adm-u1")));
    assertEquals(Arrays.asList("all"), new ArrayList<String>(forClerk.keySet()));
    assertEquals(Arrays.asList("Agreed", "Checked"), values(forClerk.get("all"), "idea"));
    Map<String, List<Map<String, Object>>> forChief = ok(BASE + "/getIdeaMapByProcessInstanceId/v1",
        JSON.writeValueAsString(viewer("adm-u3")));
    // adm-u3 also gets the lead group, and it holds only the approve opinion, the one activity the
    // lead style names.
    assertEquals(Arrays.asList("lead", "all"), new ArrayList<String>(forChief.keySet()));
    assertEquals(Arrays.asList("Agreed"), values(forChief.get("lead"), "idea"));

    Map<String, Object> byCode = viewer("adm-u3");
    byCode.put("code", "lead");
    List<Map<String, Object>> lead = ok(BASE + "/getIdeaListByProcessInstIdeaAndCode/v1", JSON.writeValueAsString(byCode));
    // The end time stored to the minute comes back with seconds added.
    assertEquals("2013-01-02 09:00:00", lead.get(0).get("time"));
    // Without a displayStyle the joined line ends in the full time and the opinion, each followed
    // by a space.
    assertEquals(Arrays.asList("Ann Sales 2013-01-02 09:00:00 Agreed "),
        ok(BASE + "/getIdeaStrByList/v1", JSON.writeValueAsString(lead)));
    lead.get(0).put("displayStyle", "day,idea");
    // displayStyle "day,idea" keeps only the date part of the time, then the opinion.
    assertEquals(Arrays.asList("2013-01-02 Agreed "), ok(BASE + "/getIdeaStrByList/v1", JSON.writeValueAsString(lead)));
  }

  /** a summing style (type 1) that names no sub-process key still lists the instance's own opinions */
  @Test
  public void aSummingStyleWithoutSubProcessKeyListsTheOwnOpinions() throws Exception {
    // A second instance with a definition of its own, so its sum style never shows in the first
    // test's style lists.
    String parent = INSTANCE + "s", pd = "admids" + RUN + "-1";
    jdbc().update("insert into BPM_HIST_PROCINST(DBID_, ID_, PROCDEFID_, NEXTIDX_) values (?, ?, ?, 1)", parent, parent, pd);
    jdbc().update("insert into BPM_IDEA_STYLE(ID, PROCESS_DEFINITION_ID, CODE, ORDER_BY, ACTIVITY_NAME, TYPE) values"
        + " (?, ?, 'sum', '1', 'approve', '1')", parent, pd);
    // The level row links a child entry to the parent at approve; the child has no tracks, so
    // "Fine" can only come from the parent's own track.
    jdbc().update("insert into BPM_EXT_PROCESS_LEVEL(DBID_, ENTRY_ID_, PARENT_ENTRY_ID_, ACTIVITY_NAME_) values (?, ?, ?, 'approve')",
        parent, parent + "c", parent);
    jdbc().update("insert into BPM_TRACK(DBID_, HPROCI_, CURRENT_ACTIVE_NAME_, OP_USER_ID_, ASSIGNEE_ID_, OP_POSITION_ID_,"
        + " END_TIME_, MESSAGE_, OP_TYPE_) values (?, ?, 'approve', 'adm-u1', 'adm-u1', 'adm-p1', '2013-01-03 09:00', 'Fine', 'docomplete')",
        parent + "t", parent);

    Map<String, Object> byCode = map("processInstanceId", parent, "userId", "adm-u1", "code", "sum");
    List<Map<String, Object>> ideas = ok(BASE + "/getIdeaListByProcessInstIdeaAndCode/v1", JSON.writeValueAsString(byCode));
    assertEquals(Arrays.asList("Fine"), values(ideas, "idea"));
  }
}
