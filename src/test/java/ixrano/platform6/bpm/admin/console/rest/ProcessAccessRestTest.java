/*
 * Stores three start grants for one deployment id, to a user, a department and a position. It then
 * lists them per target type with resolved names and deletes the user grant. No process is
 * deployed under that id; the grants are keyed by the string alone.
 */
package ixrano.platform6.bpm.admin.console.rest;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.AdminTestSupport;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** AC1: who may start a deployment, kept per target type, over REST. */
public class ProcessAccessRestTest extends AdminTestSupport {
  private static final String BASE = "/api/bpm/bpmadmin/ProcessAccess";

  /**
   * Always the first page of ten, narrowed by deployment and target-type letter.
   */
  private static Map<String, Object> page(String deployment, String type) throws Exception {
    return ok(BASE + "/getBpmAccessListByPage/v1", dto(map("pageNo", 1, "pageSize", 10),
        map("deployment", deployment, "targetType", type)));
  }

  @Test
  public void startersAreListedWithTheirNamesAndRemoved() throws Exception {
    seedOrganisation();
    String deployment = "adm-acc" + RUN;
    // The keys mirror the column names with their trailing underscore; the returned id is kept for
    // the delete below.
    String user = ok(BASE + "/insertBpmAccess/v1", dto(map("targettype_", "U", "targetid_", "adm-u2",
        "deployment_", deployment, "access_", "start")));
    ok(BASE + "/insertBpmAccess/v1", dto(map("targettype_", "D", "targetid_", "adm-d2", "deployment_", deployment, "access_", "start")));
    ok(BASE + "/insertBpmAccess/v1", dto(map("targettype_", "P", "targetid_", "adm-p1", "deployment_", deployment, "access_", "start")));

    assertEquals(Arrays.asList("Bob"), values(page(deployment, "U"), "targetName"));
    assertEquals(Arrays.asList("Audit"), values(page(deployment, "D"), "targetName"));
    assertEquals(Arrays.asList("Clerk"), values(page(deployment, "P"), "targetName"));
    // without a deployment nothing is listed
    assertEquals(0, ((Number) page(null, "U").get("total")).intValue());

    assertEquals(Boolean.TRUE, ok(BASE + "/deleteBpmAccessById/v1", dto(user)));
    assertEquals(0, ((Number) page(deployment, "U").get("total")).intValue());
    // An empty id reports FALSE instead of failing.
    assertEquals(Boolean.FALSE, ok(BASE + "/deleteBpmAccessById/v1", dto("")));
  }
}
