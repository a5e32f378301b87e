package ixrano.platform6.bpm.web.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.rmi.ProcessEngineRmi;
import ixrano.platform6.bpm.api.vo.BpmCatalogVo;
import ixrano.platform6.bpm.api.vo.ProcessDefInfoVo;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.web.rest.PurchaseFlowSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The engine's in-process API (bean ProcessEngineRmi) on the purchase process: an instance run
 * through it, and the catalogs and definitions it finds.
 */
public class ProcessEngineRmiImplTest extends PurchaseFlowSupport {

  /**
   * Looks the bean up by type on each call rather than caching it, so it always comes from the
   * current program context.
   */
  private static ProcessEngineRmi rmi() throws Exception {
    return program().getContext().getBean(ProcessEngineRmi.class);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aPurchaseIsStartedShownTrackedAndEndedThroughTheRmi() throws Exception {
    deploy();
    Map<String, Object> variables = new HashMap<String, Object>();
    // System.nanoTime makes the "id" variable differ from run to run.
    variables.put("id", "svcc-" + System.nanoTime());
    // the third argument (formData) takes the starter's department: the start resource's fourth
    String pi = rmi().startProcessInstanceById(pdId, FORM_CODE, DEPT, ANN, variables);

    Map<String, String> mine = new HashMap<String, String>();
    mine.put("userId", ANN);
    mine.put("taskFinished", "0");
    mine.put("processInstance", pi);
    // getTodos returns a page map (page 1, 10 rows) whose "rows" entry holds the HistoryTaskVo
    // list, hence the unchecked cast.
    List<HistoryTaskVo> todos = (List<HistoryTaskVo>) rmi().getTodos(1, 10, mine).get("rows");
    assertEquals(1, todos.size());
    String taskId = todos.get(0).getDbid();
    List<String> buttons = new ArrayList<String>();
    // Button ids are gathered into a list so a failed assertion prints every id offered to ANN on
    // this task.
    for (ButtonVo button : rmi().getOperateRights(taskId, pi, todos.get(0).getExecutionId(), ANN)) {
      buttons.add(button.getId());
    }
    assertTrue(buttons.toString(), buttons.contains("submit_to task2"));

    // no assignees chosen: the step's own actors take the next step
    assertEquals("success", rmi().completeTask(taskId, ANN, "drafted", DEPT, null, null, new HashMap<String, Object>(), pi, ""));
    // Tracks come back in step order: the completed task1 with its message first, then task2 that
    // the completion made active.
    List<TrackVo> tracks = rmi().getCharacterTracks(pi);
    assertEquals("task1", tracks.get(0).getCurrentActiveName());
    assertEquals("drafted", tracks.get(0).getMessage());
    assertEquals("task2", tracks.get(1).getCurrentActiveName());

    rmi().endProcessInstance(pi, BOB);
    // The ended state is read straight from the history table row whose DBID_ is the instance id.
    assertEquals("ended", jdbc().queryForObject("select STATE_ from BPM_HIST_PROCINST where DBID_ = ?", String.class, pi));
    // The definition id is still found from the instance after it has ended.
    assertEquals(pdId, rmi().getProcessDefinitionIdByProcessInstanceId(pi));
  }

  @Test
  public void itFindsTheCatalogsTheirProcessesAndWhatAUserMayStart() throws Exception {
    deploy();
    // The catalog tree is rooted at a node whose dbid is "-1".
    assertEquals("-1", rmi().getBpmCatalogTree().getDbid());
    Map<String, String> parents = new HashMap<String, String>();
    // The flat catalog list is turned into a dbid to parent id map to check the nesting ref-cat
    // above ref-sub.
    for (BpmCatalogVo catalog : rmi().getBpmCatalogList()) {
      parents.put(catalog.getDbid(), catalog.getParentId());
    }
    assertEquals("ref-cat", parents.get("ref-sub"));
    // List equality compares order and content, so ref-sub must hold exactly the one process key
    // refflow.
    assertEquals(Arrays.asList("refflow"), rmi().getProcessByCatalogId("ref-sub"));

    // ANN may start the deployed definition while CID may not.
    assertTrue(startable(ANN).contains(pdId));
    assertFalse(startable(CID).contains(pdId));
  }

  /**
   * Reduces the start list of a user to definition dbids so the tests can use contains.
   */
  private static List<String> startable(String userId) throws Exception {
    List<String> ids = new ArrayList<String>();
    for (ProcessDefInfoVo definition : rmi().getProcessStartList(userId)) {
      ids.add(definition.getDbid());
    }
    return ids;
  }
}
