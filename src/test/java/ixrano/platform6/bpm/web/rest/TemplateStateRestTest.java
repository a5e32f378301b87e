package ixrano.platform6.bpm.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A template suspended, resumed, or forbidden a manual start through the admin services (RF6, PP2)
 * is what the next start and the next start list of the purchase process see, with no reload.
 */
public class TemplateStateRestTest extends PurchaseFlowSupport {
  private static final String PUBLISH = "/api/bpm/bpmadmin/processPublishManage";

  private static void set(String path, String flag) throws Exception {
    assertEquals(true, body(path, "{\"dto1\":\"" + deploymentId + "\",\"dto2\":\"" + flag + "\"}"));
  }

  /** whether the purchase process is in Ann's start list of its form */
  @SuppressWarnings("unchecked")
  private static boolean listed() throws Exception {
    return column((List<Map<String, Object>>) body(DISPLAY + "/findProcessDefinitionByFormCodeWithForbid/v1", "{\"dto1\":\"" + FORM_CODE
        + "\",\"dto2\":\"" + ANN + "\",\"dto3\":{},\"dto4\":false,\"dto5\":\"" + ORG + "\"}"), "dbid").contains(pdId);
  }

  @Test
  public void theNextStartAndStartListSeeTheTemplatesState() throws Exception {
    start();
    set(REFORM + "/startOrSuspendedProcessTemplate/v1", "0");
    try {
      Map<String, Object> refused = post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + pdId + "\",\"dto2\":\"" + FORM_CODE
          + "\",\"dto3\":\"" + ANN + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":{\"id\":\"refs-refused\"}}");
      assertTrue(refused.toString(), String.valueOf(refused.get("errorDesc")).contains("is suspended"));
      assertFalse(listed());
    } finally {
      set(PUBLISH + "/startOrSuspendedProcessTemplate/v1", "1");
    }
    start();
    assertTrue(listed());

    set(PUBLISH + "/forbidOrPermitManualStart/v1", "1");
    try {
      assertFalse(listed());
    } finally {
      set(PUBLISH + "/forbidOrPermitManualStart/v1", "0");
    }
    assertTrue(listed());
  }
}
