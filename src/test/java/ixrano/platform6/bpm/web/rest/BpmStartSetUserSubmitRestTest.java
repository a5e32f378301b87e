/*
 * Posts one batch start with two JSON form entries and a task-user map for step check, then reads
 * the tables directly. Each created instance must wait at check with dir-u4 as assignee and must
 * hold the service name as a variable.
 */
package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.DirectoryFixture;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** SS1: instances started in a batch with the approver of a later step set, then sent on from the first step. */
public class BpmStartSetUserSubmitRestTest extends DirectoryFixture {

  @Test
  @SuppressWarnings("unchecked")
  public void batchStartsSubmitToThePresetApprover() throws Exception {
    Map<String, String> approver = new LinkedHashMap<String, String>();
    approver.put("userId", "dir-u4");
    approver.put("userName", "Dave");
    approver.put("deptId", "dir-d2");
    approver.put("deptName", "Finance");
    Map<String, String> args = new LinkedHashMap<String, String>();
    args.put("userId", "dir-u1");
    args.put("deptId", "dir-d1");
    args.put("processDefId", processDefinitionId());
    args.put("formCode", "");
    args.put("serviceName", "batch");
    args.put("jsonString", "[{\"who\":\"A\"},{\"who\":\"B\"}]");
    // taskUser is JSON nested twice: a map from step name to a string that itself holds the JSON
    // list of approvers.
    args.put("taskUser", JSON.writeValueAsString(Collections.singletonMap("check", JSON.writeValueAsString(Arrays.asList(approver)))));
    List<String> instances = (List<String>) ok(post("/api/bpm/bpmengine/bpmStartSetUserSubmitRest/doBatchstartsetusersubmit/v1",
        JSON.writeValueAsString(args))).get("responseBody");
    // The two entries of jsonString are expected to give two instances.
    assertEquals(2, instances.size());
    for (String pi : instances) {
      assertEquals("dir-u4", assignee(pi));
      assertEquals("check", jdbc().queryForObject("select NAME_ from BPM_TASK where PROCINST_ = ?", String.class, pi));
      // The serviceName argument is stored per instance as the variable bpm_service_name.
      assertEquals("batch", jdbc().queryForObject("select STRING_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = 'bpm_service_name'",
          String.class, pi));
    }
  }
}
