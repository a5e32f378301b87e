/*
 * Deploys a child process and a parent that points at the child's deployment, then checks how
 * table rows start sub-processes. Before each test, rows are added to SVC_SUB_ROWS under a new
 * form id: two belong to it (one per user) and one to another form. startWithSubProcesses
 * completes the parent's first task and returns the parent id followed by the ids of its
 * sub-process instances. One test finishes every child and expects the parent to move on; the
 * other ends the parent and expects the children gone.
 */
package ixrano.platform6.bpm.bpmreform.event;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.FlowRunSupport;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * LS3-LS5: sub-processes started from the rows of a table when a task ends (AutoStartSubProcess),
 * the parent held in a custom wait state until all of them have ended (CustomActivityForSubprocess,
 * AutoPerformProcess on the child's end), and removed with the parent (AutoDeleteSubProcess)
 * (src/test/resources/process/svc-parent, svc-child).
 */
public class SubProcessListenersTest extends FlowRunSupport {
  private String parentPdId;
  private String formId;

  @Before
  public void deployAndFillRows() throws Exception {
    String childPdId = deploy("svc-child");
    // The parent definition needs the child's deployment id, which is found through the child
    // definition's 'pdid' property.
    String childDeployment = jdbc().queryForObject("select DEPLOYMENT_ from BPM_DEPLOYPROP where KEY_ = 'pdid' and STRINGVAL_ = ?",
        String.class, childPdId);
    // Deploys the parent with each "@CHILD@" in its resource replaced by that deployment id.
    parentPdId = deploy("svc-parent", "@CHILD@", childDeployment);
    jdbc().update("create table if not exists SVC_SUB_ROWS (ID varchar(50) primary key, FK_ID varchar(50), USER_ID varchar(50))");
    // nanoTime keeps each test's form id unique, so rows from earlier tests in the shared table
    // never match.
    formId = "svc-form-" + System.nanoTime();
    // Rows -1 (employee) and -2 (boss) carry this form id; row -3 belongs to 'another form', so
    // only two sub-processes should start.
    jdbc().update("insert into SVC_SUB_ROWS values (?, ?, ?), (?, ?, ?), (?, 'another form', ?)", formId + "-1", formId, EMP,
        formId + "-2", formId, BOSS, formId + "-3", BOSS);
  }

  /** starts the parent and completes its first task: the ids of the sub-process instances */
  private List<String> startWithSubProcesses() throws Exception {
    String pi = start(parentPdId, "{\"id\":\"" + formId + "\"}");
    ok(completeOnly(EMP, pi));
    // The children are read from BPM_EXT_PROCESS_LEVEL in id order, and the parent id is then put
    // first.
    List<String> children = jdbc().queryForList("select ENTRY_ID_ from BPM_EXT_PROCESS_LEVEL where PARENT_ENTRY_ID_ = ? order by ENTRY_ID_",
        String.class, pi);
    children.add(0, pi);
    return children;
  }

  private static String variable(String processInstanceId, String name) throws Exception {
    return jdbc().queryForObject("select STRING_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = ?", String.class,
        processInstanceId, name);
  }

  @Test
  public void eachRowGetsASubProcessAndTheParentGoesOnWhenAllHaveEnded() throws Exception {
    List<String> instances = startWithSubProcesses();
    String parent = instances.get(0);
    assertEquals(instances.toString(), 3, instances.size());
    int emp = 0;
    int boss = 0;
    for (String child : instances.subList(1, 3)) {
      String row = variable(child, "id");
      // The row ending in -1 belongs to the employee and the other to the boss, and each child's
      // to-do must go to the matching user.
      assertEquals(row.endsWith("-1") ? EMP : BOSS, todos(EMP, child).isEmpty() ? BOSS : EMP);
      emp += todos(EMP, child).size();
      boss += todos(BOSS, child).size();
    }
    assertEquals(1, emp);
    assertEquals(1, boss);
    // The parent waits in the custom activity "custom1" while any child is still running.
    assertEquals("custom1", currentActivity(parent));

    for (String child : instances.subList(1, 3)) {
      String user = todos(EMP, child).isEmpty() ? BOSS : EMP;
      // Checked before each completion, so the parent is still waiting after the first child has
      // ended.
      assertEquals("custom1", currentActivity(parent));
      ok(completeOnly(user, child));
      assertEquals("ended", endState(child));
    }
    // Once both children have ended, the parent goes on to the boss's "approve" task.
    List<Map<String, Object>> approve = todos(BOSS, parent);
    assertEquals(1, approve.size());
    assertEquals("approve", approve.get(0).get("taskName"));
  }

  private static String currentActivity(String processInstanceId) throws Exception {
    return jdbc().queryForObject("select ACTIVITYNAME_ from BPM_EXECUTION where DBID_ = ?", String.class, processInstanceId);
  }

  @Test
  public void endingTheParentRemovesItsRunningSubProcesses() throws Exception {
    List<String> instances = startWithSubProcesses();
    // Ends the parent as the employee with the reason "stop".
    ok(post(OPERATE + "/endProcessInstance/v1", "{\"dto1\":\"" + instances.get(0) + "\",\"dto2\":\"" + EMP + "\",\"dto3\":\"stop\"}"));
    assertEquals("ended", endState(instances.get(0)));
    for (String child : instances.subList(1, 3)) {
      // Each child loses its executions and its history row, and no to-do is left for either user.
      assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_EXECUTION where INSTANCE_ = ?", Integer.class, child));
      assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_HIST_PROCINST where DBID_ = ?", Integer.class, child));
      assertEquals(0, todos(EMP, child).size() + todos(BOSS, child).size());
    }
  }
}
