package ixrano.platform6.bpm.bpmreform.job;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.ProcessRunSupport;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J1 and J2, the nightly delegation jobs of WorkHandJob: lapsed delegations end, and the open to-dos
 * of a user whose delegation (taking the current to-dos along) starts today go to the delegate.
 */
public class WorkHandJobTest extends ProcessRunSupport {

  @Before
  @After
  public void clean() throws Exception {
    jdbc().update("delete from SYS_WORK_HAND where ID like 'jtj-%'");
  }

  private static WorkHandJob job() throws Exception {
    return program().getContext().getBean(WorkHandJob.class);
  }

  /** a delegation from owner to receiver: starts in startDays, ends (back date) in backDays from now */
  private static void delegation(String id, String owner, String receiver, int startDays, int backDays, String acceptedTasks,
      String expireAutoCancel) throws Exception {
    jdbc().update("insert into SYS_WORK_HAND(ID, WORK_OWNER_ID, WORK_OWNER_DEPT_ID, RECEPT_USER_ID, RECEPT_DEPT_ID, HAND_DATE,"
        + " HAND_EFFECTIVE_DATE, BACK_DATE, HAND_ACCEPTED_TASK, EXPIRE_AUTO_CANCEL, VALID_FLAG) values (?, ?, 'jt-d1', ?, 'jt-d1',"
        + " NOW(), NOW() + INTERVAL ? DAY, NOW() + INTERVAL ? DAY, ?, ?, '1')", id, owner, receiver, startDays, backDays, acceptedTasks,
        expireAutoCancel);
  }

  private static String flag(String id) throws Exception {
    return jdbc().queryForObject("select VALID_FLAG from SYS_WORK_HAND where ID = ?", String.class, id);
  }

  /** J1: a delegation whose back date has passed ends, unless it is set not to expire by itself */
  @Test
  public void lapsedDelegationsEnd() throws Exception {
    delegation("jtj-lapsed", "jtj-u1", "jtj-u2", -9, -1, "0", null);
    delegation("jtj-no-expiry", "jtj-u3", "jtj-u2", -9, -1, "0", "0");
    delegation("jtj-last-day", "jtj-u4", "jtj-u2", -9, 0, "0", "1");

    job().autoCompleteSysWorkHand();

    assertEquals("0", flag("jtj-lapsed"));
    assertEquals("1", flag("jtj-no-expiry"));
    assertEquals("1", flag("jtj-last-day"));
  }

  /** J2: the owner's open to-do goes to the delegate, with the hand-over recorded and tracked */
  @Test
  public void theOpenTodosOfADelegationStartingTodayGoToTheDelegate() throws Exception {
    String instance = startInstance();
    String task = taskOf(instance);
    delegation("jtj-transfer", "jt-owner", "jt-del", 0, 7, "1", "1");

    job().autoTransferWorkHand();

    Map<String, Object> historyTask = jdbc().queryForMap("select * from BPM_HIST_TASK where DBID_ = ?", task);
    assertEquals("jt-del", historyTask.get("ASSIGNEE_"));
    assertEquals("jt-d1", historyTask.get("ASSIGNEE_DEPT_"));
    assertEquals("s", historyTask.get("WORKHAND_TYPE_"));
    assertEquals("jt-owner", historyTask.get("WORKHAND_USER_"));
    assertEquals("0", historyTask.get("TASK_FINISHED_"));
    assertEquals("jt-del", jdbc().queryForObject("select ASSIGNEE_ from BPM_TASK where DBID_ = ?", String.class, task));
    Map<String, Object> handOver = jdbc().queryForMap("select * from BPM_WORK_HAND_TASK where HIST_TASK_DBID_ = ?", task);
    assertEquals("jt-owner", handOver.get("WORK_OWNER_ID_"));
    assertEquals("jt-del", handOver.get("RECEPT_USER_ID_"));
    assertEquals(instance, handOver.get("INSTANCE_ID_"));
    assertEquals("Owner 的任务自动委托给 Delegate", jdbc().queryForObject(
        "select MESSAGE_ from BPM_TRACK where HPROCI_ = ? and OP_TYPE_ = 'doautoworkHand'", String.class, instance));
  }
}
