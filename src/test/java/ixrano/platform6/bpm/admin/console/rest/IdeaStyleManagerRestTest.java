/*
 * Deploys a child and two parent processes and links each parent to the child in
 * BPM_PROCESSDEF_REL. It then exercises the opinion-style endpoints on the child: insert, partial
 * edit, read with position names resolved, list, and delete. Finally it checks that
 * getActivityList puts the parents' type 1 styles ahead of the child's own activity.
 */
package ixrano.platform6.bpm.admin.console.rest;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.AdminTestSupport;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * IS1: the opinion styles of a definition's activities, over REST: positions shown by name, an edit
 * keeps what it does not carry, and the activities offered include the opinions of the parent processes.
 */
public class IdeaStyleManagerRestTest extends AdminTestSupport {
  private static final String BASE = "/api/bpm/bpmadmin/IdeaStyleManager";

  @Test
  @SuppressWarnings("unchecked")
  public void opinionStylesAreKeptPerActivity() throws Exception {
    seedOrganisation();
    String child = "admisc" + RUN;
    String parent = "admisp" + RUN;
    String secondParent = "admisq" + RUN;
    deploy(child, "Child " + RUN, "-1");
    deploy(parent, "Parent " + RUN, "-1");
    deploy(secondParent, "Second parent " + RUN, "-1");
    // One statement inserts both relation rows, and each row uses its parent key as its own id.
    jdbc().update("insert into BPM_PROCESSDEF_REL(DBID_, PROCESSDEF_KEY_, SUBPROCESSDEF_KEY_) values (?, ?, ?), (?, ?, ?)",
        parent, parent, child, secondParent, secondParent, child);

    // position lists two ids in order, and positionName below keeps that order; attribute01 names
    // one of them.
    String id = ok(BASE + "/insertBpmIdeaStyle/v1", dto(map("processDefinitionId", child + "-1", "code", "lead",
        "title", "Lead", "orderBy", "1", "position", "ADMP1,ADMP2", "attribute01", "ADMP2", "activityName", "approve",
        "type", "0")));
    // Posting to insert with an existing id edits that style. Only title is sent, and code is
    // expected to survive the edit.
    ok(BASE + "/insertBpmIdeaStyle/v1", dto(map("id", id, "title", "Leader")));
    Map<String, Object> style = ok(BASE + "/getBpmIdeaStyleById/v1", dto(id));
    assertEquals("Leader", style.get("title"));
    assertEquals("lead", style.get("code"));
    assertEquals("Clerk,Chief", style.get("positionName"));
    assertEquals("Chief", style.get("attribute01Name"));
    assertEquals(Arrays.asList(id), values(ok(BASE + "/getBpmIdeaStyleList/v1", dto(child + "-1")), "id"));

    // the summary opinions (type 1) of every parent come first, then the own tasks
    for (String key : new String[] {parent, secondParent}) {
      ok(BASE + "/insertBpmIdeaStyle/v1", dto(map("processDefinitionId", key + "-1", "code", "p", "activityName", "approve",
          "activityAlias", "Approve", "type", "1")));
    }
    List<Map<String, Object>> activities = ok(BASE + "/getActivityList/v1", dto(child + "-1"));
    assertEquals(Arrays.asList("父流程", "父流程", "本流程"), values(activities, "processType"));
    // The order of the two parent entries is not fixed, so their names are compared as a set.
    assertEquals(new HashSet<Object>(Arrays.asList("Parent " + RUN, "Second parent " + RUN)),
        new HashSet<Object>(values(activities, "processName").subList(0, 2)));
    // The own entry shows Approve too, even though the child's style was inserted without an
    // alias.
    assertEquals(Arrays.asList("Approve", "Approve", "Approve"), values(activities, "activityAlias"));

    assertEquals(Boolean.TRUE, ok(BASE + "/deleteBpmIdeaStyleById/v1", dto(id)));
    assertEquals(0, rows(ok(BASE + "/getBpmIdeaStyleList/v1", dto(child + "-1"))).size());
  }
}
