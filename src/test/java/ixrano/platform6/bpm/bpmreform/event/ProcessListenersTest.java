/*
 * Starts process instances from definitions in the test resources and checks, through requests
 * recorded by the loopback REST receiver, that listeners and hooks send the business system the
 * expected data and that its answers change the flow. The receiver starts once for the class, and
 * tests set canned answers per path. After each test the /hook/started and /route answers and the
 * completeTaskAfterListener property are reset, so no test inherits another's setup. Results are
 * read both from REST responses and directly from the engine tables through jdbc.
 */
package ixrano.platform6.bpm.bpmreform.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.LoopbackServices;
import ixrano.platform6.bpm.FlowRunSupport;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.vo.RemindersContentVo;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * LS1, LS2, LS6, LS7, LS9, LS12-LS14 (REST route, operation and delete hooks, assignees): listeners
 * and hooks named in a process definition or the settings (src/test/resources/process/svc-events,
 * svc-copy, svc-remind, svc-actors, svc-uflow), against a REST receiver on loopback that stands for the
 * business system (service code svcrest).
 */
public class ProcessListenersTest extends FlowRunSupport {

  @BeforeClass
  public static void services() throws Exception {
    LoopbackServices.start();
  }

  @After
  public void plainAnswers() {
    LoopbackServices.answer("/hook/started", null);
    LoopbackServices.answer("/route", null);
    // The property points the engine at RecordingCompleteListener; left set, it would affect later
    // tests in the same JVM.
    System.clearProperty("completeTaskAfterListener");
  }

  private static void routeAnswers(boolean yes) {
    // Wraps the route decision in the business reply envelope: retCode "200" with a boolean
    // responseBody.
    LoopbackServices.answer("/route", "{\"retCode\":\"200\",\"errorDesc\":null,\"responseBody\":" + yes + "}");
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> json(String text) throws Exception {
    return JSON.readValue(text, Map.class);
  }

  /**
   * Reads a process variable's string value by execution id and key; queryForObject throws if
   * there is no such row.
   */
  private static String variable(String processInstanceId, String name) throws Exception {
    return jdbc().queryForObject("select STRING_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = ?", String.class,
        processInstanceId, name);
  }

  @Test
  public void aTaskStartEventSendsTheInstanceAndTheChosenVariablesToTheBusiness() throws Exception {
    // Three variables are set, but the assertions below show only days and note are forwarded.
    String pi = start(deploy("svc-events"), "{\"days\":5,\"note\":\"hi\",\"other\":\"not sent\"}");
    // Waits for the request that the start event sent to /hook/started for this instance.
    LoopbackServices.Request request = LoopbackServices.await("/hook/started", pi, 0);
    assertNotNull(request);
    Map<String, Object> body = json(request.body);
    assertEquals("apply", body.get("activityName"));
    assertEquals(pi, body.get("executionId"));
    // Variable values arrive as JSON text: the number 5 as "5", and the string hi with its quotes
    // kept.
    assertEquals("5", body.get("days"));
    assertEquals("\"hi\"", body.get("note"));
    assertTrue(body.toString(), !body.containsKey("other"));
  }

  @Test
  public void aRefusedStartEventStopsTheStart() throws Exception {
    String pdId = deploy("svc-events");
    String count = "select count(*) from BPM_HIST_PROCINST where PROCDEFID_ = ?";
    int before = jdbc().queryForObject(count, Integer.class, pdId);
    // A reply carrying a non-200 retCode ("10014") makes the start fail.
    LoopbackServices.answer("/hook/started", "{\"retCode\":\"10014\",\"errorDesc\":\"no\",\"responseBody\":null}");
    // Parameters: definition id, an empty second value, starting user, department and the initial
    // variables.
    Map<String, Object> refused = post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + pdId + "\",\"dto2\":\"\",\"dto3\":\""
        + EMP + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":{\"days\":1}}");
    // The business code is passed through in errorDesc, and the unchanged BPM_HIST_PROCINST count
    // shows no instance was kept.
    assertEquals(refused.toString(), "500", refused.get("retCode"));
    assertTrue(refused.toString(), String.valueOf(refused.get("errorDesc")).contains("10014"));
    assertEquals(before, (int) jdbc().queryForObject(count, Integer.class, pdId));
  }

  @Test
  public void theBusinessDecidesTheRouteAfterTheSqlNodeReadTheApplicant() throws Exception {
    String pdId = deploy("svc-events");
    // Same definition twice: with the route answering true the boss gets a task; with false the
    // instance ends instead.
    routeAnswers(true);
    String yes = start(pdId, "{}");
    ok(completeOnly(EMP, yes));
    // After the first task completes, the variable userName holds "Employee".
    assertEquals("Employee", variable(yes, "userName"));
    assertNotNull(LoopbackServices.await("/route", yes, 0));
    assertEquals(1, todos(BOSS, yes).size());

    routeAnswers(false);
    String no = start(pdId, "{}");
    ok(completeOnly(EMP, no));
    assertEquals(0, todos(BOSS, no).size());
    assertEquals("ended", endState(no));
  }

  @Test
  public void theAfterCompletionHookNamedInTheSettingsIsCalled() throws Exception {
    String pi = start(deploy("svc-events"), "{}");
    // Set after the start, so the named listener class is only needed when the task completes.
    System.setProperty("completeTaskAfterListener", RecordingCompleteListener.class.getName());
    routeAnswers(false);
    ok(completeOnly(EMP, pi));
    // Locks the same list the listener appends to under synchronized, so the read sees a
    // consistent list. The expected entry is instance id, execution id (the same for a top-level
    // task), user and message "ok".
    synchronized (RecordingCompleteListener.CALLS) {
      assertTrue(RecordingCompleteListener.CALLS.toString(), RecordingCompleteListener.CALLS.contains(pi + " " + pi + " " + EMP + " ok"));
    }
  }

  @Test
  public void deletingAnInstanceTellsTheBusiness() throws Exception {
    String pi = start(deploy("svc-events"), "{}");
    // Cascade delete sends the instance to /hook/deleted and leaves the employee without a to-do.
    ok(post(OPERATE + "/deleteProcessInstanceCascade/v1", "{\"dto1\":\"" + pi + "\"}"));
    assertNotNull(LoopbackServices.await("/hook/deleted", pi, 0));
    assertEquals(0, todos(EMP, pi).size());
  }

  /** the custom reminder channel named in the settings; it sends nothing */
  public static class CustomChannel implements RemindersSendZDYInterface {
    /**
     * The body is empty; this test counts BPM_EXT_PRESSTODO and SYS_MSG rows instead.
     */
    public void sendMsg(ExecutionImpl execution, List<HistoryTask> tasks, RemindersContentVo content, String userId, String sendType) {
    }
  }

  @Test
  public void aDueTimerRemindsTheAssigneeAtMostTheSetTimesAndStopsWithTheTask() throws Exception {
    // Removes messages and profile rows left by earlier runs, so the counts below start from zero.
    jdbc().update("delete from SYS_MSG where RECV_USER = ? and CONTENT like ?", EMP, "%svcremind%");
    jdbc().update("delete from SYS_PROFILE where code = 'PLATFORM_V6_REMINDSENDZDYCLASS'");
    // Names CustomChannel as the reminder class in the settings.
    jdbc().update("insert into SYS_PROFILE(code, app_id, value) values ('PLATFORM_V6_REMINDSENDZDYCLASS', 'bpm', ?)", CustomChannel.class.getName());
    String pi = start(deploy("svc-remind"), "{}");
    String reminders = "select count(*) from BPM_EXT_PRESSTODO where PROCINST_ = ? and USER_ = ?";
    String timers = "select count(*) from BPM_JOB where EXECUTION_ = ?";
    // Starting the instance creates one timer job for its execution.
    assertEquals(1, (int) jdbc().queryForObject(timers, Integer.class, pi));
    long end = System.currentTimeMillis() + 15000;
    // Polls every 200 ms, for at most 15 s, until two reminders are recorded.
    while (jdbc().queryForObject(reminders, Integer.class, pi, EMP) < 2 && System.currentTimeMillis() < end) {
      Thread.sleep(200);
    }
    // Waits a further 2.5 s, so a third reminder past the limit would be caught by the exact count
    // of 2.
    Thread.sleep(2500);
    assertEquals(2, (int) jdbc().queryForObject(reminders, Integer.class, pi, EMP));
    assertEquals(Integer.valueOf(2), jdbc().queryForObject("select count(*) from SYS_MSG where RECV_USER = ? and CONTENT like ?",
        Integer.class, EMP, "%svcremind%"));
    assertEquals(Arrays.asList("2,5", "2,5"), jdbc().queryForList("select PRESS_TYPE_ from BPM_EXT_PRESSTODO where PROCINST_ = ?", String.class, pi));

    // Completing the task removes its timer job, so reminders stop.
    ok(completeOnly(EMP, pi));
    assertEquals(0, (int) jdbc().queryForObject(timers, Integer.class, pi));
  }

  @Test
  public void theBusinessNamesTheAssigneesOfATask() throws Exception {
    // The reply lists one user entry and one entry of type "other"; only the boss ends up with a
    // to-do.
    LoopbackServices.answer("/svc/actors", "{\"retCode\":\"200\",\"errorDesc\":null,\"responseBody\":{\"id\":\"chosen\","
        + "\"actorlist\":[{\"type\":\"user\",\"id\":\"" + BOSS + "\",\"name\":\"Boss\"},{\"type\":\"other\",\"id\":\"x\"}]}}");
    String pi = start(deploy("svc-actors"), "{}");
    assertNotNull(LoopbackServices.await("/svc/actors", pi, 0));
    assertEquals(0, todos(EMP, pi).size());
    assertEquals(1, todos(BOSS, pi).size());
  }

  /** completes the user's only task of the instance, sending it on by the outcome to the chosen user */
  private static void send(String userId, String processInstanceId, String outcome, String target, String toUserId) throws Exception {
    // Uses the first to-do of the user in the instance and throws if there is none. dto5 maps the
    // target node to the chosen user and department, and dto10 is the instance id.
    ok(post(OPERATE + "/completeTask/v1", "{\"dto1\":\"" + todos(userId, processInstanceId).get(0).get("dbid") + "\",\"dto2\":\""
        + userId + "\",\"dto3\":\"" + DEPT + "\",\"dto4\":\"" + outcome + "\",\"dto5\":{\"" + target + "\":[{\"user\":{\"id\":\""
        + toUserId + "\"},\"dept\":{\"id\":\"" + DEPT + "\"}}]},\"dto6\":{},\"dto7\":{},\"dto8\":\"next\",\"dto9\":\"\","
        + "\"dto10\":\"" + processInstanceId + "\"}"));
  }

  /** the submit buttons of the user's only task of the instance */
  @SuppressWarnings("unchecked")
  private static String submitButtons(String loginName, String userId, String processInstanceId) throws Exception {
    // Asks the mobile operate-rights endpoint for the task's buttons, sending the login name as
    // userName while finding the task through the user id.
    Map<String, Object> rights = post("/api/platform6/bpm/MobileFlow/getOperateRights/v1", "{\"processInstanceId\":\""
        + processInstanceId + "\",\"executionId\":\"" + processInstanceId + "\",\"taskId\":\""
        + todos(userId, processInstanceId).get(0).get("dbid") + "\",\"userName\":\"" + loginName + "\"}");
    // A TreeSet sorts the ids and drops duplicates, so toString gives a stable form such as
    // "[submit_to end, submit_to task2]".
    java.util.Set<String> ids = new java.util.TreeSet<String>();
    for (Map<String, Object> button : (java.util.List<Map<String, Object>>) rights.get("operateRight")) {
      if ("submit".equals(button.get("type"))) {
        ids.add((String) button.get("id"));
      }
    }
    return ids.toString();
  }

  @Test
  public void aFreeFlowGrowsOneStepWheneverItsLastStepIsReached() throws Exception {
    String pi = start(deploy("svc-uflow"), "{}");
    // The first step offers only the way to the end and to task2.
    assertEquals("[submit_to end, submit_to task2]", submitButtons("svcemp", EMP, pi));
    send(EMP, pi, "to task2", "task2", BOSS);
    assertEquals("task2", todos(BOSS, pi).get(0).get("taskName"));
    String buttons = null;
    // Retries every 100 ms for up to 10 s instead of reading the boss's buttons once; the sleep
    // sits in the loop's update part, after each read.
    for (long end = System.currentTimeMillis() + 10000; !"[submit_to end, submit_to task3]".equals(buttons)
        && System.currentTimeMillis() < end; Thread.sleep(100)) {
      buttons = submitButtons("svcboss", BOSS, pi);
    }
    assertEquals("[submit_to end, submit_to task3]", buttons);
    send(BOSS, pi, "to task3", "task3", EMP);
    assertEquals("task3", todos(EMP, pi).get(0).get("taskName"));
  }

  @Test
  public void aStartedStepAsksTheFormServiceToCopyItsFormDataWhenSwitchedOn() throws Exception {
    String pdId = deploy("svc-copy");
    // Recreates the form view whose code SVCCOPY and URL the copy request should carry.
    jdbc().update("delete from EFORM_FORM_VIEW where ID = 'svc-copy-form'");
    jdbc().update("insert into EFORM_FORM_VIEW(ID, FORM_CODE, FORM_NAME, FORM_URL, FORMS_TYPE) values ('svc-copy-form', 'SVCCOPY',"
        + " 'Copy form', '/eform/view?formInfoId=svc-copy-form&tableName=SVC_COPY', 'eform')");
    String copy = "/api/platform6/eformclient/BpmsControlRest/doCopyFormForFlow/v1";
    // The start variables include id, which comes back as the copied record id, and
    // bpm_service_name, which sets the service code of the loopback receiver.
    String start = "{\"dto1\":\"" + pdId + "\",\"dto2\":\"SVCCOPY\",\"dto3\":\"" + EMP + "\",\"dto4\":\"" + DEPT
        + "\",\"dto5\":{\"id\":\"svc-copied\",\"bpm_service_name\":\"" + LoopbackServices.SERVICE_CODE + "\"}}";
    jdbc().update("delete from SYS_PROFILE where code = 'PLATFORM_V6_AUTOCOPYFORMDATA'");
    // With the AUTOCOPYFORMDATA profile removed, no copy request arrives for the started instance.
    String off = (String) ok(post(OPERATE + "/startProcessInstanceById/v1", start)).get("responseBody");
    assertTrue(LoopbackServices.received(copy, off).isEmpty());

    jdbc().update("insert into SYS_PROFILE(code, app_id, value) values ('PLATFORM_V6_AUTOCOPYFORMDATA', 'bpm', 'true')");
    try {
      String on = (String) ok(post(OPERATE + "/startProcessInstanceById/v1", start)).get("responseBody");
      LoopbackServices.Request request = LoopbackServices.await(copy, on, 0);
      assertNotNull(request);
      Map<String, Object> body = json(request.body);
      // The request names the first step, "fill", the record id from the variables and the URL
      // from EFORM_FORM_VIEW.
      assertEquals("fill", body.get("taskId"));
      assertEquals("svc-copied", body.get("id"));
      assertEquals("/eform/view?formInfoId=svc-copy-form&tableName=SVC_COPY", body.get("url"));
    } finally {
      // Deleting the profile in finally keeps the copy setting from leaking into other tests when
      // an assertion fails.
      jdbc().update("delete from SYS_PROFILE where code = 'PLATFORM_V6_AUTOCOPYFORMDATA'");
    }
  }

  @Test
  @SuppressWarnings("unchecked")
  public void handingATaskOverCallsTheBusinessBeforeAndAfter() throws Exception {
    String pi = start(deploy("svc-events"), "{}");
    // Hands the employee's task to the boss with the message "take it"; dto1 and dto10 are the
    // instance id.
    Map<String, Object> handedOver = (Map<String, Object>) ok(post(OPERATE + "/supersede/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\""
        + EMP + "\",\"dto3\":\"" + BOSS + "\",\"dto4\":[],\"dto5\":\"take it\",\"dto6\":\"\",\"dto7\":{},\"dto8\":\"" + EMP
        + "\",\"dto9\":\"" + DEPT + "\",\"dto10\":\"" + pi + "\"}")).get("responseBody");
    assertEquals("success", handedOver.get("res"));
    // Both the before and the after hook receive magicType "supersede".
    for (String hook : new String[] { "/hook/before", "/hook/after" }) {
      LoopbackServices.Request request = LoopbackServices.await(hook, pi, 0);
      assertNotNull(hook, request);
      assertEquals("supersede", json(request.body).get("magicType"));
    }
    assertEquals(0, todos(EMP, pi).size());
    // The task keeps its name "apply" but now belongs to the boss.
    assertEquals("apply", todos(BOSS, pi).get(0).get("taskName"));
  }
}
