/*
 * Runs the warning jobs against a GreenMail SMTP server started once per class on a free loopback
 * port, whose host and port are published as the mail.host and mail.port system properties and
 * cleared afterwards. Each test seeds a BPM_WARING rule and the task, history or exception rows
 * its job reads, runs the job bean from the program's context, and inspects the received mail
 * grouped by recipient through mails(). Before each test the mailboxes are emptied and the rules
 * of these four types removed, so a job sees only the rule its own test inserts. The last test
 * lets the program's scheduler run the job instead.
 */
package ixrano.platform6.bpm.admin.console.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.ProcessRunSupport;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * J4-J7, the warning jobs as the program schedules them (beans of spring-base.xml): each runs by the
 * rule of its row in BPM_WARING, reads its thresholds from there and mails what passes them, through an SMTP server started here on loopback.
 */
public class WaringJobsTest extends ProcessRunSupport {
  private static GreenMail smtp;

  @BeforeClass
  public static void startSmtp() throws Exception {
    int port;
    // Binding port 0 lets the system pick a free loopback port; the socket is closed at once so
    // that GreenMail can bind the same port.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    smtp.start();
    System.setProperty("mail.host", "127.0.0.1");
    System.setProperty("mail.port", String.valueOf(port));
  }

  @AfterClass
  public static void stopSmtp() {
    System.clearProperty("mail.host");
    System.clearProperty("mail.port");
    smtp.stop();
  }

  @Before
  public void clean() throws Exception {
    smtp.purgeEmailFromAllMailboxes();
    jdbc().update("delete from BPM_WARING where DBID_ like 'jtw-%' or WARING_TYPE_ in"
        + " ('TodoStockTop10', 'TaskActDurationTop10', 'AutoActDurationTop10', 'ProcessException')");
  }

  /**
   * Rows get the id jtw- plus the type, which clean() removes. toUsers is on only in the backlog
   * test, where the users over the limit are mailed. SEND_TYPE02_ is always on, with OTHER_MAILS_
   * as the further recipients, and JOB_RULE_ stays null so the scheduler leaves the job alone.
   */
  private static void rule(String type, String value, String toUsers, String otherMails) throws Exception {
    jdbc().update("insert into BPM_WARING(DBID_, WARING_TYPE_, VALUE_, SEND_TYPE01_, SEND_TYPE02_, OTHER_MAILS_, JOB_RULE_, JOB_CLASS_)"
        + " values (?, ?, ?, ?, 'on', ?, null, null)", "jtw-" + type, type, value, toUsers, otherMails);
  }

  private static <T> T job(String name, Class<T> type) throws Exception {
    return program().getContext().getBean(name, type);
  }

  /** the mails received, by recipient: subject and text; later mails to the same address are joined */
  private static Map<String, String[]> mails() throws Exception {
    // Keys are recipient address strings. The subject kept is the latest message's, while texts
    // are appended in received order, so two mails with texts A and B to one address give the
    // latest subject and AB.
    Map<String, String[]> mails = new HashMap<String, String[]>();
    for (MimeMessage message : smtp.getReceivedMessages()) {
      for (Address to : message.getAllRecipients()) {
        String[] previous = mails.get(to.toString());
        String text = String.valueOf(message.getContent());
        mails.put(to.toString(), new String[] { message.getSubject(), previous == null ? text : previous[1] + text });
      }
    }
    return mails;
  }

  /** two instances of the test process, the second one's activities both 1 ms long */
  private static String[] twoInstances() throws Exception {
    String[] instances = { startInstance(), startInstance() };
    // Every activity of the second instance takes 1 ms, which is under any threshold used here, so
    // that instance must never appear in a mail.
    jdbc().update("update BPM_HIST_ACTINST set DURATION_ = 1 where HPROCI_ = ?", instances[1]);
    return instances;
  }

  /** J4: users whose open to-dos exceed the limit are mailed, and the others of the rule get the list */
  @Test
  public void theBacklogWarningMailsTheUsersOverTheLimitAndTheList() throws Exception {
    // Rows from earlier runs are removed first because the fixed jtw- ids would otherwise collide.
    jdbc().update("delete from BPM_HIST_TASK where DBID_ like 'jtw-%'");
    jdbc().update("delete from SYS_USER where id like 'jtw-%'");
    jdbc().update("insert into SYS_USER(id, login_name, name, email) values ('jtw-a', 'jtw-a', 'Anna', 'anna@jt.test'),"
        + " ('jtw-b', 'jtw-b', 'Bert', 'bert@jt.test'), ('jtw-c', 'jtw-c', 'Carl', 'carl@jt.test')");
    // User a has three open receive tasks, b has two and c has three finished ones. With the limit
    // 2 only a is over it, since b's two only equal the limit and finished tasks do not count.
    String[][] tasks = { { "a1", "jtw-a", "receive" }, { "a2", "jtw-a", "receive" }, { "a3", "jtw-a", "receive" },
        { "b1", "jtw-b", "receive" }, { "b2", "jtw-b", "receive" }, { "c1", "jtw-c", "finish" }, { "c2", "jtw-c", "finish" },
        { "c3", "jtw-c", "finish" } };
    for (String[] task : tasks) {
      jdbc().update("insert into BPM_HIST_TASK(DBID_, DBVERSION_, ASSIGNEE_, TAKE_STATE_) values (?, 0, ?, ?)", "jtw-" + task[0], task[1],
          task[2]);
    }
    // Both extra addresses, separated by a doubled semicolon, are expected to receive the list.
    rule("TodoStockTop10", "2", "on", "boss@jt.test;;chief@jt.test");

    job("processWaringJob", ProcessWaringJob.class).executeUserAnalysisWaring();

    Map<String, String[]> mails = mails();
    assertEquals("您的流程待办已积压3条，请抓紧时间办理！", mails.get("anna@jt.test")[0]);
    assertTrue(mails.get("anna@jt.test")[1].contains("超过了系统设定的最高积压数2条"));
    assertNull("two to-dos are not over the limit of two", mails.get("bert@jt.test"));
    assertNull("finished tasks are no backlog", mails.get("carl@jt.test"));
    for (String boss : new String[] { "boss@jt.test", "chief@jt.test" }) {
      assertEquals("以下人员流程待办积压过多，请督促办理！", mails.get(boss)[0]);
      assertTrue(mails.get(boss)[1].contains("用户：Anna的待办积压数为3条;"));
      assertFalse(mails.get(boss)[1].contains("用户：Bert的待办积压数为2条"));
    }
  }

  /** J5: task activities that took longer than the rule's minutes are listed with process and alias */
  @Test
  public void theTaskDurationWarningListsTheTasksOverTheMinutes() throws Exception {
    String[] instances = twoInstances();
    // 150000 ms is 2.5 minutes, over the rule's 2 minutes, and is shown with two decimals as 2.50.
    jdbc().update("update BPM_HIST_ACTINST set DURATION_ = 150000 where HPROCI_ = ? and TYPE_ = 'task'", instances[0]);
    rule("TaskActDurationTop10", "2", "off", "ops@jt.test");

    job("taskActDurationWaringJob", TaskActDurationWaringJob.class).executeWaring();

    String[] mail = mails().get("ops@jt.test");
    assertEquals("以下流程人工活动处理耗时较长，请督促办理！", mail[0]);
    assertTrue(mail[1], mail[1].contains("实例ID=" + instances[0] + "，流程名称=Job test，节点名称=Approve，耗时=2.50分钟。"));
    assertFalse(mail[1].contains(instances[1]));
  }

  /** J6: automatic activities (here the start) over the rule's milliseconds are listed; tasks are not */
  @Test
  public void theAutomaticActivityWarningListsTheActivitiesOverTheMilliseconds() throws Exception {
    String[] instances = twoInstances();
    // The start activity's 7000 ms exceed the 5000 ms rule and are listed. The task's 9000 ms
    // exceed it too but are left out, since this job lists automatic activities only.
    jdbc().update("update BPM_HIST_ACTINST set DURATION_ = 7000 where HPROCI_ = ? and TYPE_ = 'start'", instances[0]);
    jdbc().update("update BPM_HIST_ACTINST set DURATION_ = 9000 where HPROCI_ = ? and TYPE_ = 'task'", instances[0]);
    rule("AutoActDurationTop10", "5000", "off", "ops@jt.test");

    job("autoActDurationWaringJob", AutoActDurationWaringJob.class).executeWaring();

    String[] mail = mails().get("ops@jt.test");
    assertEquals("以下流程自动活动处理耗时较长，请检查优化！", mail[0]);
    assertTrue(mail[1], mail[1].contains("实例ID=" + instances[0] + "，流程名称=Job test，节点名称=Draft，耗时=7000毫秒。"));
    assertFalse(mail[1].contains("节点名称=Approve"));
    assertFalse(mail[1].contains(instances[1]));
  }

  /** J7: the process exceptions are mailed once their number reaches the rule's count */
  @Test
  public void theExceptionWarningMailsOnceTheCountIsReached() throws Exception {
    jdbc().update("delete from BPM_EXCEPTION where DBID_ like 'jtw-%'");
    // Thresholds are set relative to the exceptions already in the table. With others at 4, the
    // total is 5, so a rule of 6 sends nothing and a rule of 5 sends the list.
    int others = jdbc().queryForObject("select count(*) from BPM_EXCEPTION", Integer.class);
    jdbc().update("insert into BPM_EXCEPTION(DBID_, INSTANCEID_, PDNAME_, ACTIVITYNAME_, USERNAME_, TIME_)"
        + " values ('jtw-x1', 'jtw-i1', 'Job test', 'task1', 'Owner', '2024-05-06 07:08:09')");
    InstanceExceptionWaringJob job = job("instanceExceptionWaringJob", InstanceExceptionWaringJob.class);

    rule("ProcessException", String.valueOf(others + 2), "off", "ops@jt.test");
    job.executeWaring();
    assertEquals(0, smtp.getReceivedMessages().length);

    jdbc().update("update BPM_WARING set VALUE_ = ? where WARING_TYPE_ = 'ProcessException'", String.valueOf(others + 1));
    job.executeWaring();
    String[] mail = mails().get("ops@jt.test");
    assertEquals("以下流程在执行过程中出现了异常，具体请查看流程异常统计！", mail[0]);
    assertTrue(mail[1], mail[1].contains("实例ID=jtw-i1，流程名称=Job test，节点名称=task1，操作人=Owner，时间=2024-05-06 07:08:09"));
  }

  /** the program runs a warning job when the rule of its row says, read as the row stands; with no rule, never */
  @Test
  public void theRuleOfItsRowSchedulesTheJob() throws Exception {
    jdbc().update("delete from BPM_EXCEPTION where DBID_ like 'jtw-%'");
    jdbc().update("insert into BPM_EXCEPTION(DBID_, INSTANCEID_, PDNAME_, ACTIVITYNAME_, USERNAME_, TIME_)"
        + " values ('jtw-r1', 'jtw-i2', 'Job test', 'task1', 'Owner', '2024-05-06 07:08:09')");
    // A VALUE_ of 0 lets any exception count qualify, so only the null JOB_RULE_ keeps the mail
    // back; 2.5 seconds pass without one.
    rule("ProcessException", "0", "off", "rule@jt.test");
    assertFalse("no rule, no run", smtp.waitForIncomingEmail(2500, 1));

    // The cron rule (seconds, minutes, hours, any day, ? for the day of week) fires at the clock
    // time two seconds ahead: at 10:15:58 it becomes 0 16 10 * * ?. The program must pick up the
    // changed row within the 5 second wait.
    LocalTime at = LocalTime.now().plusSeconds(2);
    jdbc().update("update BPM_WARING set JOB_RULE_ = ? where WARING_TYPE_ = 'ProcessException'",
        at.getSecond() + " " + at.getMinute() + " " + at.getHour() + " * * ?");
    assertTrue(smtp.waitForIncomingEmail(5000, 1));
    assertEquals("以下流程在执行过程中出现了异常，具体请查看流程异常统计！", mails().get("rule@jt.test")[0]);
  }
}
