/*
 * Checks the reform resource's definition-side endpoints on the purchase process prepared by
 * PurchaseFlowSupport. Most tests either deploy the process or start an instance through the
 * inherited helpers. They then call endpoints with dto-slotted JSON and compare selected columns
 * of the replies. Some tests also write directly to access, position and secret tables, deleting
 * their own rows first so that reruns start from the same state.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.web.rest.PurchaseFlowSupport;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * RF1, RF3 to RF5, RF7, RF14, RF19, RF20, RF23: the reform resource on the purchase process as a
 * definition: catalog tree, catalog links, model settings, files and deployment, start lookup,
 * form and attachment rights, opinion styles, definition facts and forms.
 */
@SuppressWarnings("unchecked")
public class ReformDefinitionRestTest extends PurchaseFlowSupport {
  /**
   * Asks for page 1 with 100 rows, which is enough for every row of the seeded catalog to fit on
   * one page.
   */
  private static final String PAGE = "\"pageParameter\":{\"pageNum\":1,\"pageSize\":100}";

  /**
   * Turns each argument into a string slot numbered from 1. For example, dto("ref-sub", "") gives
   * {"dto1":"ref-sub","dto2":""}. Values are not escaped, so they must hold no quote or backslash.
   */
  private static String dto(String... values) {
    StringBuilder json = new StringBuilder("{");
    for (int i = 0; i < values.length; i++) {
      json.append(i == 0 ? "" : ",").append("\"dto").append(i + 1).append("\":\"").append(values[i]).append("\"");
    }
    return json.append("}").toString();
  }

  @Test
  public void theCatalogTreeHoldsTheSubCatalogAndTheDeployedProcess() throws Exception {
    deploy();
    List<Map<String, Object>> top = body(REFORM + "/getFlowModelTreeById/v1", dto("ref-cat", ORG));
    // The top of ref-cat holds only the sub-catalog ref-sub, and it is flagged as a parent.
    assertEquals("[ref-sub]", column(top, "id").toString());
    assertEquals(true, top.get(0).get("isParent"));
    List<Map<String, Object>> leaves = body(REFORM + "/getFlowModelTreeById/v1", dto("ref-sub", ORG));
    // The leaf is looked up by the deployment id rather than by position because ref-sub may hold
    // other entries. Its attributes carry the definition id.
    Map<String, Object> leaf = leaves.get(column(leaves, "id").indexOf(deploymentId));
    assertEquals("process", leaf.get("nodeType"));
    assertEquals(pdId, ((Map<String, Object>) leaf.get("attributes")).get("pdId"));
    // The full tree under ref-sub must contain both the process key refflow and the model id
    // ref-flow-model.
    List<Object> all = column((List<Map<String, Object>>) body(REFORM + "/getAllFlowModelTreeById/v1", dto("ref-sub", ORG)), "id");
    assertTrue(all.toString(), all.contains("refflow") && all.contains("ref-flow-model"));

    // getLocationById returns the path from the root to the node, so ref-cat comes before ref-sub.
    assertEquals("[ref-cat, ref-sub]", column((List<Map<String, Object>>) body(REFORM + "/getLocationById/v1", dto("ref-sub")), "id").toString());
    assertEquals("Small buys", ((Map<String, Object>) body(REFORM + "/getFlowTypeById/v1", dto("ref-sub"))).get("name"));
    assertTrue(column((List<Map<String, Object>>) body(REFORM + "/getFlowFileModels/v1", dto("ref-sub", "")), "pdId").contains(pdId));
    Map<String, Object> mine = body(REFORM + "/searchFlowModelByPage/v1", "{\"dto1\":{" + PAGE + ",\"searchParams\":{\"catalogId\":\"ref-cat\"}},\"dto2\":\"\"}");
    assertTrue(column((List<Map<String, Object>>) mine.get("result"), "pdId").contains(pdId));
    // The id found by key is taken as the latest definition, and getDeployedFlowFileLastVer must
    // list exactly that one for ref-sub.
    String latest = body(REFORM + "/findProcessDefinitionIdByKey/v1", "refflow");
    assertEquals("[" + latest + "]", column((List<Map<String, Object>>) body(REFORM + "/getDeployedFlowFileLastVer/v1", dto("ref-sub")), "pdId")
        .toString());
    // Role ref-r1 must reach both the sub-catalog and the deployed definition.
    String roles = "{\"dto1\":[\"ref-r1\"]}";
    assertTrue(((List<String>) body(REFORM + "/getCatalogIdByRoles/v1", roles)).contains("ref-sub"));
    assertTrue(((List<String>) body(REFORM + "/getProDefIdByRoles/v1", roles)).contains(pdId));
  }

  @Test
  public void aCatalogIsLinkedToAProcessKeyAndUnlinked() throws Exception {
    deploy();
    // The link body uses the endpoint's own snake-case keys rather than dto slots.
    ok(post(REFORM + "/saveBpm/v1", "{\"bussiness_catalog_dbid_\":\"ref-cat\",\"bpm_process_key_\":\"refother\"}"));
    Map<String, Object> links = body(REFORM + "/findBpm/v1", dto("ref-cat", ""));
    assertEquals("[refother]", column((List<Map<String, Object>>) links.get("result"), "bpm_process_key_").toString());
    // The key refother is traced back to the organisation of the catalog it is linked to.
    Map<String, Object> orgs = body(REFORM + "/findOrgIdbyKey/v1", "refother");
    Map<String, Object> org = ((List<Map<String, Object>>) orgs.get("result")).get(0);
    assertEquals(ORG, org.get("orgId"));
    assertEquals("Org Seven", org.get("orgName"));
    // delBpm takes the catalog in dto1 and the key in dto2; afterwards findBpm on the catalog
    // lists nothing.
    ok(post(REFORM + "/delBpm/v1", dto("ref-cat", "refother")));
    assertEquals(0, ((List<?>) ((Map<String, Object>) body(REFORM + "/findBpm/v1", dto("ref-cat", ""))).get("result")).size());
  }

  @Test
  public void aDeployedModelGetsAPermissionAndAnOrder() throws Exception {
    deploy();
    ok(post(REFORM + "/setFlowModelPermission/v1", dto(deploymentId, "1")));
    ok(post(REFORM + "/setFlowModelOrder/v1", dto(deploymentId, "5")));
    List<Map<String, Object>> models = body(REFORM + "/getFlowFileModels/v1", dto("ref-sub", ""));
    // The permission is read back through the model list, matched by deployment id.
    assertEquals("1", models.get(column(models, "id").indexOf(deploymentId)).get("permission"));
    // The order is checked in the ORDER_ column of BPM_DEPLOYMENT directly.
    assertEquals(5, jdbc().queryForObject("select ORDER_ from BPM_DEPLOYMENT where DBID_ = ?", Integer.class, deploymentId).intValue());
  }

  @Test
  public void theFilesOfADraftFollowItsDeploymentAndItsXmlCarriesTheForms() throws Exception {
    deploy();
    // nanoTime makes the file id differ on every run, so saves never meet rows from an earlier
    // run.
    String file = "ref-file-" + System.nanoTime();
    ok(post(REFORM + "/saveBpmFiles/v1", "{\"dto1\":{\"id\":\"" + file + "\",\"processDefineid\":\"ref-flow-model\",\"fileId\":\"f1\",\"fileName\":\"guide.pdf\"}}"));
    assertTrue(column((List<Map<String, Object>>) body(REFORM + "/getBpmDesignerFiles/v1", "{\"dto1\":{\"processDefineid\":\"ref-flow-model\"}}"), "id")
        .contains(file));
    // The second file points at the first one through processEntryid.
    ok(post(REFORM + "/saveBpmFiles/v1", "{\"dto1\":{\"id\":\"" + file + "-x\",\"processDefineid\":\"ref-flow-model\",\"processEntryid\":\"" + file
        + "\",\"fileName\":\"quote.pdf\"}}"));
    // Given the first file's id, deleteBpmFiles removes the entry pointing at it. The first file
    // itself survives, as its lookup after redeployment shows.
    ok(post(REFORM + "/deleteBpmFiles/v1", dto(file)));
    assertNull(body(REFORM + "/getBpmFilesById/v1", dto(file + "-x")));

    // Redeploying the model as admin produces a new definition id for refflow, and the surviving
    // file's processDefineid follows it.
    ok(post(REFORM + "/deployFlow/v1", dto("ref-flow-model", "admin")));
    String newPdId = body(REFORM + "/findProcessDefinitionIdByKey/v1", "refflow");
    assertNotEquals(pdId, newPdId);
    assertEquals(newPdId, ((Map<String, Object>) body(REFORM + "/getBpmFilesById/v1", dto(file))).get("processDefineid"));

    String newDeployment = deploymentOf(newPdId);
    Map<String, String> xml = body(REFORM + "/getXmlById/v1", dto(newDeployment, "2", newPdId, newDeployment));
    // The XML comes back Base64-encoded under the key XML and is decoded as UTF-8 before its form
    // attributes are searched.
    String text = new String(Base64.getDecoder().decode(xml.get("XML")), "UTF-8");
    assertTrue(text, text.contains("globalformname=\"Purchase form\"") && text.contains("taskFormName=\"Purchase form\""));
  }

  @Test
  public void theXmlOfADeploymentNamesThePositionAllowedToStart() throws Exception {
    deploy();
    // Position rows are removed before they are inserted, so a rerun does not collide with rows
    // from an earlier run.
    jdbc().update("delete from SYS_POSITION_TL where sys_position_id = 'ref-pos'");
    jdbc().update("delete from SYS_POSITION where id = 'ref-pos'");
    jdbc().update("insert into SYS_POSITION(id, position_code, order_by) values ('ref-pos', 'REFPOS', 1)");
    jdbc().update("insert into SYS_POSITION_TL(sys_position_id, sys_language_code, position_name) values ('ref-pos', 'zh_CN', 'Buyer')");
    jdbc().update("delete from BPM_ACCESS where DBID_ = 'ref-acc-pos'");
    // Grants the start access to the position (target type P) on the current deployment.
    jdbc().update("insert into BPM_ACCESS(DBID_, TARGETTYPE_, TARGETID_, DEPLOYMENT_, ACCESS_) values ('ref-acc-pos', 'P', 'ref-pos', ?, 'start')",
        deploymentId);
    try {
      Map<String, String> xml = body(REFORM + "/getXmlById/v1", dto(deploymentId, "2", pdId, deploymentId));
      String text = new String(Base64.getDecoder().decode(xml.get("XML")), "UTF-8");
      assertTrue(text, text.contains("<position id=\"ref-pos\"><name>Buyer</name>"));
    } finally {
      jdbc().update("delete from BPM_ACCESS where DBID_ = 'ref-acc-pos'");
    }
  }

  @Test
  public void aStartIsPreparedFromTheDefinitionAndItsForm() throws Exception {
    String[] started = start();
    String pi = started[0];
    // The start info for Ann names the first task and the form URL of the definition.
    Map<String, String> info = body(REFORM + "/readStartInfoByDefineId/v1", dto(pdId, ANN));
    assertEquals("task1", info.get("firstTaskName"));
    assertEquals("/forms/purchase", info.get("formUrl"));
    List<Map<String, Object>> catalogs = body(REFORM + "/getProcessStartList/v1", dto(ANN, ORG));
    Map<String, Object> buying = catalogs.get(column(catalogs, "catalogId").indexOf("ref-sub"));
    assertEquals("[refflow]", column((List<Map<String, Object>>) buying.get("children"), "key").toString());
    // The start list for Cid has no ref-sub entry, so indexOf returns -1.
    assertEquals(-1, column((List<Map<String, Object>>) body(REFORM + "/getProcessStartList/v1", dto(CID, ORG)), "catalogId").indexOf("ref-sub"));

    // started[1] is the form-side id of the instance, the same value that the data endpoint below
    // reports as fromId.
    Map<String, String> result = body(REFORM + "/getStartResultBean/v1", dto(pi, started[1], ANN));
    assertEquals(task(ANN, pi), result.get("taskId"));
    // The task URL is the form URL with the instance id appended as entryId.
    assertTrue(result.get("taskUrl"), result.get("taskUrl").startsWith("/forms/purchase?entryId=" + pi));
    assertEquals(pdId, body(REFORM + "/getDefineIdByEntryId/v1", dto(pi)));
    assertTrue(column((List<Map<String, Object>>) body(REFORM + "/findProcessDefinitionByFormId/v1", dto(FORM)), "dbid").contains(pdId));
    assertEquals("[" + FORM + "]", column((List<Map<String, Object>>) body(REFORM + "/getFormByPdId/v1", pdId), "id").toString());
  }

  @Test
  public void fieldAndAttachmentRightsOfAStepAndTheDownloadClearance() throws Exception {
    String pi = start()[0];
    // Identifies a step as the definition plus the activity task1.
    String step = dto(pdId, "task1");
    Map<String, Object> field = ((List<Map<String, Object>>) body(REFORM + "/getFormSecuritys/v1", step)).get(0);
    assertEquals("amount", field.get("tag"));
    assertEquals(1, field.get("required"));
    Map<String, Object> attachment = ((List<Map<String, Object>>) body(REFORM + "/getAttachmentAuths/v1", step)).get(0);
    assertEquals("att1", attachment.get("id"));
    assertEquals("no", attachment.get("download"));
    assertTrue(((String) body(REFORM + "/getTaskRemark/v1", step)).startsWith("fill in the request"));
    assertEquals("task1", ((Map<String, Object>) body(REFORM + "/getDocRightDefinitionByExecutionId/v1", dto(pi, pi))).get("nodeId"));
    // Bob may print under a_print on this instance, and Ann may not.
    assertEquals(true, body(REFORM + "/isPrintUser/v1", dto(BOB, "a_print", pi, pi)));
    assertEquals(false, body(REFORM + "/isPrintUser/v1", dto(ANN, "a_print", pi, pi)));

    jdbc().update("delete from SYS_SECRET_RELATION where word_secret = 'refs2'");
    // Links user secret refs3 to word secret refs2. Download is then allowed for a user holding
    // refs3 and refused for one holding refs1.
    jdbc().update("insert into SYS_SECRET_RELATION(user_secret, word_secret) values ('refs3', 'refs2')");
    assertEquals(true, body(REFORM + "/getFileDownSecret/v1", dto(pi, "task1", "refs2", "refs3")));
    assertEquals(false, body(REFORM + "/getFileDownSecret/v1", dto(pi, "task1", "refs2", "refs1")));
  }

  @Test
  public void theOpinionOfAStepIsShownInItsStyle() throws Exception {
    String pi = start()[0];
    // Ann completes the first step with an opinion text, which the style data below reads back.
    complete(ANN, pi, "please buy");
    List<Map<String, Object>> styles = body(REFORM + "/getIdeaStyleList/v1", dto(pdId));
    assertEquals("[refop]", column(styles, "code").toString());
    assertTrue(column((List<Map<String, Object>>) body(REFORM + "/getIdeaStyleFlowList/v1", dto(FORM_CODE)), "id").contains(pdId));
    // The style is addressed as the definition id and the style code joined by @, and Bob is the
    // viewing user.
    List<Map<String, Object>> ideas = body(REFORM + "/getIdeaStyleData/v1", dto(pi, pdId + "@refop", BOB));
    assertEquals("[please buy]", column(ideas, "idea").toString());
    // The opinion is shown with its department, Buying.
    assertEquals("[Buying]", column(ideas, "dept").toString());
  }

  @Test
  public void factsOfTheDefinitionAndOfItsInstances() throws Exception {
    String[] started = start();
    String pi = started[0];
    assertEquals("[task1, task2]", column((List<Map<String, Object>>) body(REFORM + "/getActivityList/v1", pdId), "activityName").toString());
    Map<String, Object> info = body(REFORM + "/getProcessDefInfoByProcDefId/v1", pdId);
    assertEquals("refflow", info.get("key"));
    assertEquals("0", info.get("isUflow"));
    // Before any override, task2's configured actor is ref-b.
    assertEquals("[ref-b]", column((List<Map<String, Object>>) body(REFORM + "/getTaskActors/v1", dto(pdId, "task2")), "id").toString());

    complete(ANN, pi, "go");
    // dto3 carries the chosen people as a JSON string nested inside the JSON, hence the escaped
    // quotes. After the save, the step person for task2 reads as Cid.
    ok(post(OPERATE + "/saveUserDefined/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"task2\",\"dto3\":\"[{\\\"userId\\\":\\\"ref-c\\\",\\\"userName\\\":\\\"Cid\\\"}]\"}"));
    assertEquals("[Cid]", column((List<Map<String, Object>>) body(REFORM + "/getBpmStepPerson/v1", dto(pi, "task2")), "name").toString());
    // getProcessAssignee maps each activity name to its assignee's name, here task1 to Ann.
    assertEquals("Ann", ((Map<String, String>) body(REFORM + "/getProcessAssignee/v1", dto(pi))).get("task1"));
    assertEquals(pi, body(REFORM + "/getExecutionIdByFormIdAndActName/v1", dto(started[1], "task2")));
    // The instance is still running after task1, so the state label is the running one.
    assertEquals("流转中", body(REFORM + "/getProcessStateByFormId/v1", dto(started[1])));
  }

  @Test
  public void unknownIdsGiveEmptyAnswers() throws Exception {
    deploy();
    // An unknown key gives a null body, an unknown definition an empty list, and an unknown form
    // an empty string.
    assertNull(body(REFORM + "/findProcessDefinitionIdByKey/v1", "refnokey"));
    assertEquals(0, ((List<?>) body(REFORM + "/getActivityList/v1", "refnokey-1")).size());
    assertEquals("", body(REFORM + "/getExecutionIdByFormIdAndActName/v1", dto("ref-no-form", "task2")));
  }

  @Test
  public void theFormOfTheProcessAndTheDataOfAnInstance() throws Exception {
    String[] started = start();
    assertEquals(FORM_CODE, ((Map<String, Object>) body(REFORM + "/getBpmFormsViewById/v1", dto(FORM))).get("formCode"));
    assertEquals("[" + FORM + "]", column((List<Map<String, Object>>) body(REFORM + "/selectBpmFormViewListInBpm/v1",
        "{\"dto1\":{\"formCode\":\"" + FORM_CODE + "\"}}"), "id").toString());
    // The plain post is used here because this reply carries isSuccess and data rather than the
    // responseBody that body() unwraps.
    Map<String, Object> data = post(REFORM + "/getProcessAndFormDataByProcInstId/v1", started[0]);
    assertEquals(data.toString(), true, data.get("isSuccess"));
    assertEquals(started[1], ((Map<String, Object>) data.get("data")).get("fromId"));
    // The starter is Ann's id, and fromId is the form-side id that start() returned.
    assertEquals(ANN, ((Map<String, Object>) data.get("data")).get("processStarter"));
  }
}
