/*
 * Drives the display endpoints against purchase-flow instances created by PurchaseFlowSupport
 * helpers; start() returns the instance id first and its form id second. Most tests post a JSON
 * body through body() and read fields of the answer. Some write tables or call the engine directly
 * to set up a case: a start form row, a secret level variable or a clearance relation. taskJson
 * builds the body that names one task of an instance for a user. startBranch deploys a second
 * model whose first task also has an unnamed transition and starts an instance of it.
 */
package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessEngine;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * DI2, DI3, DI5 to DI8, DI11 to DI15: what the display resource shows a user about the purchase
 * process and its instances.
 */
@SuppressWarnings("unchecked")
public class DisplayRestTest extends PurchaseFlowSupport {

  /**
   * The instance id is also sent as executionId, since the task sits on the root execution (see
   * "active-root" below).
   */
  private static String taskJson(String pi, String taskId, String userId) {
    return "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\"" + pi + "\",\"taskId\":\"" + taskId + "\",\"userId\":\"" + userId + "\"}";
  }

  /**
   * Kept for the whole class run so ref-branch is deployed only once.
   */
  private static String branchId;

  /** starts an instance of src/test/resources/process/ref-branch.jpdl.xml as Ann; its task1 has an unnamed transition */
  private static String startBranch() throws Exception {
    deploy();
    if (branchId == null) {
      branchId = deployModel("ref-branch-model", "refbranch", "/process/ref-branch.jpdl.xml");
    }
    // dto5 carries a form entry whose id uses nanoTime, so each start gets a form id of its own.
    return body(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + branchId + "\",\"dto2\":\"" + FORM_CODE + "\",\"dto3\":\"" + ANN
        + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":{\"id\":\"refb-" + System.nanoTime() + "\"}}");
  }

  @Test
  public void theAssigneeGetsASendButtonPerTransitionAndOthersDoNot() throws Exception {
    String pi = start()[0];
    String taskId = task(ANN, pi);
    // ANN, the assignee, gets a submit button named after the transition to task2, along with the
    // track and focus buttons; BOB sees the same task without the submit button.
    List<Object> ids = column((List<Map<String, Object>>) body(DISPLAY + "/getOperateRights/v1", taskJson(pi, taskId, ANN)), "id");
    assertTrue(ids.toString(), ids.contains("submit_to task2") && ids.contains("buttonTrack") && ids.contains("focusTask"));
    assertFalse(column((List<Map<String, Object>>) body(DISPLAY + "/getOperateRights/v1", taskJson(pi, taskId, BOB)), "id")
        .contains("submit_to task2"));

    Map<String, List<Map<String, Object>>> batch = body(DISPLAY + "/doBatchGetButtons/v1", "{\"rows\":[{\"processInstance\":\"" + pi
        + "\",\"executionId\":\"" + pi + "\",\"dbid\":\"" + taskId + "\",\"assignee\":\"" + ANN + "\"}]}");
    // The batch answer is keyed by task id and assignee joined with "&&".
    assertTrue(column(batch.get(taskId + "&&" + ANN), "id").contains("submit_to task2"));
  }

  @Test
  public void contentNamesTheDefinitionAndTheCurrentStep() throws Exception {
    String pi = start()[0];
    Map<String, Object> content = body(DISPLAY + "/getBpmContent/v1", "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\"" + pi + "\"}");
    assertEquals(pdId, content.get("processDefineId"));
    assertEquals("task1", content.get("processActivityName"));
    assertEquals("Draft", content.get("processActivityLabel"));
  }

  @Test
  public void theDiagramItsXmlAndTheCoordinatesOfTheStepsTaken() throws Exception {
    String pi = start()[0];
    // The definition's diagram and the instance's diagram both come back as Base64 of the same
    // PNG.
    assertArrayEquals(PNG, Base64.getDecoder().decode((String) body(DISPLAY + "/getFigureTrackByDefid/v1", "{\"id\":\"" + pdId + "\"}")));
    assertArrayEquals(PNG, Base64.getDecoder().decode((String) body(DISPLAY + "/getFigureTrack/v1", "{\"id\":\"" + pi + "\"}")));
    String xml = new String(Base64.getDecoder().decode((String) body(DISPLAY + "/getProcessXml/v1", "{\"id\":\"" + pi + "\"}")), "UTF-8");
    assertTrue(xml, xml.contains("key=\"refflow\""));

    Map<String, List<String>> track = get(DISPLAY + "/getGraphTrackCoordinate/v1/" + pi);
    // Each entry holds four numbers and then the activity name; task1 is current, and start1 is
    // the only step passed so far.
    assertEquals("[100,10,110,60,task1]", track.get("currentXY").toString());
    assertEquals("[10,20,48,48,start1]", track.get("historyXY").toString());
    Map<String, Map<String, Object>> boxes = get(DISPLAY + "/getCoordinate/v1/" + pi);
    // getCoordinate maps each activity name to its box, with isCurrent given as the text "true" or
    // "false".
    assertEquals(100, boxes.get("task1").get("left"));
    assertEquals("true", boxes.get("task1").get("isCurrent"));
    assertEquals("false", boxes.get("task2").get("isCurrent"));
  }

  @Test
  public void onlyUsersWithTheStartRightFindTheProcessOfAForm() throws Exception {
    deploy();
    String right = "{\"deployId\":\"" + deploymentId + "\",\"userId\":\"%s\"}";
    // The start right is granted to ANN but not to CID, and the form lookups follow it: ANN finds
    // the definition, while CID's lookup with forbid rules finds nothing.
    assertEquals(true, body(DISPLAY + "/checkStartProcessRight/v1", String.format(right, ANN)));
    assertEquals(false, body(DISPLAY + "/checkStartProcessRight/v1", String.format(right, CID)));
    String byForm = "{\"dto1\":\"" + FORM_CODE + "\",\"dto2\":\"%s\",\"dto3\":{},\"dto4\":false,\"dto5\":\"" + ORG + "\"}";
    assertTrue(column((List<Map<String, Object>>) body(DISPLAY + "/findProcessDefinitionByFormCode/v1", String.format(byForm, ANN)), "dbid")
        .contains(pdId));
    assertEquals(0, ((List<?>) body(DISPLAY + "/findProcessDefinitionByFormCodeWithForbid/v1", String.format(byForm, CID))).size());

    // Any earlier start attribute of this definition is removed first, so exactly one start row
    // exists when it is read back.
    jdbc().update("delete from BPM_EXT_TASK_ATTRIBUTE where PD_ID = ? and TYPE = 'start'", pdId);
    jdbc().update("insert into BPM_EXT_TASK_ATTRIBUTE(ID, PD_ID, URL, TYPE, PROXY_PAGE, REMARK) values (?, ?, '/forms/start', 'start', 'N', 'x=1')",
        "ref-start-" + pdId, pdId);
    Map<String, Object> startForm = get(DISPLAY + "/getProcessStarForm/v1/" + pdId);
    assertEquals("/forms/start", startForm.get("formUrl"));
    assertEquals("x=1", startForm.get("remark"));

    // The catalog ref-cat has ref-sub as its only child, and refflow is the only process filed
    // under ref-sub.
    assertEquals("[ref-sub]", column((List<Map<String, Object>>) body(DISPLAY + "/getBpmCatalogByParentId/v1", "{\"dto1\":\"ref-cat\"}"), "dbid")
        .toString());
    assertEquals("[refflow]", column((List<Map<String, Object>>) body(DISPLAY + "/getProcessByCatalogId/v1", "{\"dto1\":\"ref-sub\"}"), "key")
        .toString());
  }

  @Test
  public void theNextStepItsTransitionAndItsCandidateUsers() throws Exception {
    String pi = start()[0];
    String taskId = task(ANN, pi);
    // At task1 exactly one transition is offered: "to task2", leading to task2.
    assertEquals("[{name=to task2, destinationName=task2}]", body(DISPLAY + "/getTransitionByConditionsVo/v1", pi).toString());
    String next = "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\"" + pi + "\",\"outcome\":\"to task2\"}";
    Map<String, Map<String, Object>> activities = body(DISPLAY + "/getNextTaskActivity/v1", next);
    assertEquals("Approve", activities.get("to task2").get("alias"));
    assertEquals("task", activities.get("to task2").get("type"));
    // task2 is a task, not a split, so isNextSplitActivity answers false.
    assertEquals(false, body(DISPLAY + "/isNextSplitActivity/v1", next));

    // Candidate users for task2 are asked for as ANN submits task1; ref-b is the only candidate
    // and lastDealUser comes back true.
    Map<String, Object> select = body(DISPLAY + "/getTaskActivityForUserSelect/v1", "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\""
        + pi + "\",\"outcome\":\"to task2\",\"type\":\"dosubmit\",\"targetActivityName\":\"task2\",\"userId\":\"" + ANN + "\",\"taskId\":\""
        + taskId + "\"}");
    Map<String, Object> step = ((List<Map<String, Object>>) select.get("nextTask")).get(0);
    assertEquals("[ref-b]", column((List<Map<String, Object>>) step.get("userList"), "id").toString());
    assertEquals(true, select.get("lastDealUser"));

    assertEquals(true, body(DISPLAY + "/isLastDealUser/v1", pi));
    assertEquals("fill in the request", body(DISPLAY + "/getActivityRemark/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\"}"));
    assertEquals(true, body(DISPLAY + "/getStepUserDefined/v1", "{\"dto1\":\"" + pdId + "\"}"));
    // The answer maps activity name to execution id to the users on it; task1's only user is ANN.
    Map<String, Map<String, List<Map<String, Object>>>> parallel = get(DISPLAY + "/getForeachExecution/v1/" + pi);
    assertEquals(ANN, parallel.get("task1").get(pi).get(0).get("id"));
  }

  @Test
  public void theNextStepIsFoundBesideAnUnnamedTransition() throws Exception {
    String pi = startBranch();
    String next = "{\"processInstanceId\":\"" + pi + "\",\"executionId\":\"" + pi + "\",\"outcome\":\"to task2\"}";
    // Beside the named transition, task1 of ref-branch also has an unnamed one; asking for "to
    // task2" returns only that transition's target.
    Map<String, Map<String, Object>> activities = body(DISPLAY + "/getNextTaskActivity/v1", next);
    assertEquals("[to task2]", activities.keySet().toString());
    assertEquals("Approve", activities.get("to task2").get("alias"));
  }

  @Test
  public void aTaskItsExecutionAndItsInstanceAreFoundById() throws Exception {
    String pi = start()[0];
    String taskId = task(ANN, pi);
    assertEquals(pdId, get(DISPLAY + "/getProDefIdByProInsId/v1/" + pi));
    Map<String, Object> byId = body(DISPLAY + "/getTaskByTaskId/v1", taskId);
    assertEquals("task1", byId.get("activityName"));
    assertEquals(ANN, byId.get("assignee"));
    assertEquals(pi, byId.get("processInstanceId"));
    // The lookup by instance and task id gives the same map as the lookup by task id alone.
    assertEquals(byId, body(DISPLAY + "/getTaskById/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + taskId + "\"}"));
    List<Map<String, Object>> history = get(DISPLAY + "/getHisTaskByProInsId/v1/" + pi);
    assertEquals("[receive]", column(history, "takeState").toString());
    // The task's execution is the active root execution of the instance.
    assertEquals("active-root", get(DISPLAY + "/getExecutionStateByTaskId/v1/" + taskId));
  }

  @Test
  public void aCompletedTaskAndAnUnknownDefinitionAreNotServerErrors() throws Exception {
    String pi = start()[0];
    String taskId = complete(ANN, pi, "done");
    // A completed task is no longer found: the call answers an empty body instead of a server
    // error.
    assertEquals("", call(DISPLAY + "/getTaskByTaskId/v1", "application/json", taskId, "u1"));
    // An unknown definition id gives false rather than an error.
    assertEquals(false, body(DISPLAY + "/getStepUserDefined/v1", "{\"dto1\":\"" + pdId + "-gone\"}"));
  }

  @Test
  public void dashboardsListTheInstanceAndTheUsersWork() throws Exception {
    String[] started = start();
    String pi = started[0];
    // The detail of this form and instance lists task1 as the only open step.
    List<Map<String, Object>> detail = body(DISPLAY + "/getProcessDetailParameter/v1", "{\"formId\":\"" + started[1] + "\",\"userId\":\"" + ANN
        + "\",\"entryId\":\"" + pi + "\"}");
    assertEquals("[task1]", column(detail, "taskName").toString());

    Map<String, Object> entries = body(DISPLAY + "/getProcessEntryListByPage/v1", "{\"dto1\":1,\"dto2\":100,\"dto3\":{\"catalogId\":\"ref-cat\"}}");
    List<Map<String, Object>> rows = (List<Map<String, Object>>) entries.get("dataList");
    assertTrue(column(rows, "entryid").contains(pi));
    assertEquals("Ann", rows.get(column(rows, "entryid").indexOf(pi)).get("userid"));
    // The instance also appears in ANN's unfinished to-do page and in the to-do list capped at 100
    // records.
    Map<String, Object> todo = body(DISPLAY + "/getTodoInstanceListByPage/v1", "{\"dto1\":1,\"dto2\":100,\"dto3\":{\"userId\":\"" + ANN
        + "\",\"isFinished\":\"0\"}}");
    assertTrue(column((List<Map<String, Object>>) todo.get("dataList"), "entryid").contains(pi));
    List<Map<String, Object>> todos = body(DISPLAY + "/getTodos2/v1", "{\"maxRecord\":100,\"userId\":\"" + ANN + "\"}");
    assertTrue(column(todos, "processInstance").contains(pi));

    List<Map<String, String>> performance = body(DISPLAY + "/getProcessPersonalPerformance/v1", "{\"userId\":\"" + ANN + "\"}");
    assertEquals(3, performance.size());
    assertNotEquals("0条", performance.get(0).values().iterator().next());
  }

  @Test
  public void aFollowedTaskIsInTheFollowersList() throws Exception {
    String pi = start()[0];
    String taskId = task(ANN, pi);
    // Marking the task as focused for ANN puts its id among the rows of ANN's followed-task page.
    ok(post(OPERATE + "/setTodoAsFocusedTask/v1", "{\"dto1\":\"" + taskId + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"" + ANN + "\"}"));
    Map<String, Object> page = body(DISPLAY + "/getFocusedTask/v1", "{\"dto1\":1,\"dto2\":100,\"dto3\":{\"userId\":\"" + ANN + "\"}}");
    assertTrue(column((List<Map<String, Object>>) page.get("rows"), "dbid").contains(taskId));
  }

  @Test
  public void aUserSeesAnInstanceOnlyWithAClearanceForItsSecretLevel() throws Exception {
    // The relation lets clearance refs3 see level refs2; an older row is deleted first so only
    // this relation exists for refs2.
    jdbc().update("delete from SYS_SECRET_RELATION where word_secret = 'refs2'");
    jdbc().update("insert into SYS_SECRET_RELATION(user_secret, word_secret) values ('refs3', 'refs2')");
    String open = start()[0];
    String secret = start()[0];
    ProcessEngine engine = program().getContext().getBean(ProcessEngine.class);
    Execution execution = engine.getExecutionService().findExecutionById(secret);
    // Only the second instance gets a secretLevel variable, set directly through the engine's
    // execution service.
    engine.getExecutionService().createVariable(execution, "secretLevel", "refs2", true);

    String check = "{\"dto1\":\"%s\",\"dto2\":\"%s\",\"dto3\":\"\"}";
    // refs3 may see the refs2 instance and refs1 may not, while an instance without a secret level
    // is visible to refs1.
    assertEquals(true, body(DISPLAY + "/isUserSecretLevel/v1", String.format(check, "refs3", secret)));
    assertEquals(false, body(DISPLAY + "/isUserSecretLevel/v1", String.format(check, "refs1", secret)));
    assertEquals(true, body(DISPLAY + "/isUserSecretLevel/v1", String.format(check, "refs1", open)));
  }

  @Test
  public void theOwnersOfAFormAreTheHoldersOfItsOpenTasks() throws Exception {
    String[] started = start();
    String owners = "{\"dto1\":\"" + started[1] + "\"}";
    List<Map<String, Object>> before = body(DISPLAY + "/getOwnersByFormId/v1", owners);
    // Before completion the owner is ANN in department Buying; after ANN sends the task on, the
    // owner is ref-b, who holds the next task.
    assertEquals("[Ann]", column(before, "name").toString());
    assertEquals("Buying", before.get(0).get("deptName"));
    complete(ANN, started[0], "go");
    assertEquals("[ref-b]", column((List<Map<String, Object>>) body(DISPLAY + "/getOwnersByFormId/v1", owners), "id").toString());
  }

  @Test
  public void eachNextIdIsNew() throws Exception {
    // Two calls in a row must give different, non-empty ids.
    String first = get(DISPLAY + "/getNextId/v1");
    String second = get(DISPLAY + "/getNextId/v1");
    assertFalse(first.isEmpty());
    assertNotEquals(first, second);
  }
}
