package ixrano.platform6.bpm.bpmreform.job;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.ProcessRunSupport;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.web.service.BpmOperateService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * J3, the analysis snapshot job (bean synbpmJob, run by the scheduler of spring-base.xml): it copies the
 * instances and their tasks into SYS_BPA_PROCESS / SYS_BPA_PROCESS_TASK, and refreshes the running ones
 * on every run until they have ended.
 */
public class SynbpmJobTest extends ProcessRunSupport {

  @Test
  public void instancesAndTasksAreCopiedAndRefreshedUntilTheyEnd() throws Exception {
    // history whose process definition is not deployed cannot be there (deleting a deployment
    // deletes its history); rows left by other tests' fixtures would stop the run
    jdbc().update("delete from BPM_HIST_PROCINST where PROCDEFID_ is null"
        + " or PROCDEFID_ not in (select STRINGVAL_ from BPM_DEPLOYPROP where KEY_ = 'pdid')");
    String instance = startInstance();
    String task = taskOf(instance);
    synbpmJob job = program().getContext().getBean("synbpmJob", synbpmJob.class);

    job.synbpm();
    Map<String, Object> process = jdbc().queryForMap("select * from SYS_BPA_PROCESS where PROCESSINSTANCEID = ?", instance);
    assertEquals("0", process.get("STATUS"));
    assertEquals(processDefinitionId(), process.get("PROCESSDEFID"));
    assertEquals("Job test", process.get("PROCESSDEFNAME"));
    Map<String, Object> copied = jdbc().queryForMap("select * from SYS_BPA_PROCESS_TASK where PROCESSINSTANCEID = ?", instance);
    assertEquals("Approve", copied.get("TASKNAME"));
    assertEquals("jt-owner", copied.get("TASKASSIGNEE"));
    assertEquals("jt-d1", copied.get("TASKASSIGNEEDEPTID"));
    assertEquals("0", copied.get("STATUS"));

    BpmOperateService operations = program().getContext().getBean(BpmOperateService.class);
    // task, user, department, outcome, next assignees, hand-over users, variables, message, manner, instance
    operations.completeTask(task, "jt-owner", "jt-d1", "to end1", new HashMap<String, List<MembershipImpl>>(),
        new HashMap<String, List<WorkHandUsers>>(), new HashMap<String, Object>(), "done", "", instance);
    job.synbpm();
    process = jdbc().queryForMap("select * from SYS_BPA_PROCESS where PROCESSINSTANCEID = ?", instance);
    assertEquals("1", process.get("STATUS"));
    copied = jdbc().queryForMap("select * from SYS_BPA_PROCESS_TASK where PROCESSINSTANCEID = ?", instance);
    assertEquals("1", copied.get("STATUS"));
    assertEquals(1, jdbc().queryForObject("select count(*) from SYS_BPA_PROCESS_LOG where PROCESSINSTANCEID = ?", Integer.class,
        instance).intValue());
  }
}
