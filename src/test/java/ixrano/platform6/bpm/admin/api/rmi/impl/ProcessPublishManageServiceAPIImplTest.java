/*
 * Deploys one process under the top-level parent -1 and drives ProcessPublishManageServiceAPI
 * through the running program in four groups: the published and draft lists with suspension of the
 * template, the form registry, activity form bindings with field security, and catalogs. A second
 * test checks that an update the server refuses raises an exception at the client and leaves the
 * stored form unchanged.
 */
package ixrano.platform6.bpm.admin.api.rmi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ixrano.platform6.bpm.AdminTestSupport;
import ixrano.platform6.bpm.admin.api.rmi.ProcessPublishManageServiceAPI;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The admin client of process publishing, calling the started program (rest.host.bpmadmin). */
public class ProcessPublishManageServiceAPIImplTest extends AdminTestSupport {
  @Test
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void clientCallsEachPublishEndpoint() throws Exception {
    String key = "svcbpub" + RUN, pd = key + "-1", view = "svcb-fv" + RUN;
    seedOrganisation();
    String deployment = deploy(key, "Publish " + RUN, "-1");
    System.setProperty("rest.host.bpmadmin", "http://127.0.0.1:" + program().getPort());
    ProcessPublishManageServiceAPI api = program().getContext().getBean(ProcessPublishManageServiceAPI.class);

    // the published and draft lists, deletability and state of the template
    assertEquals(Arrays.asList(deployment), values(api.getProcessPublishByProcessKeys(1, 10,
        Collections.singletonMap("bpmProcessKeys", "'" + pd + "'")), "deployId"));
    // The draft list is queried by the quoted process key, not by the definition id, and returns
    // the draft id pd- plus the key.
    assertEquals(Arrays.asList("pd-" + key), values(api.getProcessNoPublishByProcessKeys(1, 10, "'" + key + "'"), "id"));
    assertTrue(api.isDeleteProcessDefinitionById(pd));
    // Mode 0 suspends the template; the state is read straight from BPM_DEPLOYMENT rather than
    // through the client.
    assertTrue(api.startOrSuspendedProcessTemplate(deployment, "0"));
    assertEquals("suspended", jdbc().queryForObject("select STATE_ from BPM_DEPLOYMENT where DBID_ = ?", String.class, deployment));

    // the form registry
    BpmFormsImpl form = new BpmFormsImpl();
    form.setFormCode("svcbF" + RUN);
    // insertProcessForm returns the new id, and setting it on the object makes the update, the
    // lookup and the delete address that row.
    form.setId(api.insertProcessForm(form));
    form.setFormName("Leave");
    api.updateProcessForm(form);
    assertEquals("Leave", api.getProcessFormsById(form.getId()).getFormName());
    assertTrue(values(api.getAllProcessForms(), "id").contains(form.getId()));
    assertTrue(api.deleteProcessFormById(form.getId()));

    // forms and field security of the activities
    jdbc().update("insert into EFORM_FORM_VIEW(ID, FORM_CODE, FORM_NAME) values (?, 'EV', 'Expense view')", view);
    // byPd carries only the definition id and serves as the query example that matches both
    // bindings saved below.
    TaskAttribute binding = new TaskAttribute("svcb-ta" + RUN), global = new TaskAttribute("svcb-tg" + RUN), byPd = new TaskAttribute();
    binding.setPdId(pd);
    binding.setPdActivityName("approve");
    binding.setType("activity");
    binding.setFormId(view);
    binding.setPcOrMobile("0");
    global.setPdId(pd);
    global.setType("global");
    byPd.setPdId(pd);
    api.saveProcessDeployForm(binding);
    api.saveProcessDeployForm(global);
    // The double cast turns the Map<String, Object> that map returns into the Map<String, String>
    // the client takes; formCode carries the view id.
    assertEquals("Expense view", api.getProcessDeployForms((Map<String, String>) (Map) map("pdId", pd, "type", "activity", "pdActivityName",
        "approve", "formCode", view, "pcOrMobile", "0")).get(0).getFormName());
    // Two rows: the activity binding and the global one.
    assertEquals(2, api.getProcessDeployForm(byPd).size());
    api.deleteRecordById(binding.getId(), "TaskAttribute");
    api.deleteObject(global);
    // Both delete paths, by id and type name and by object, together leave no binding for the
    // definition.
    assertEquals(0, api.getProcessDeployForm(byPd).size());
    FormSecurity security = new FormSecurity();
    security.setId("svcb-fs" + RUN);
    security.setPdId(pd);
    security.setTag("amount");
    api.saveOrUpdateObject(security);
    // The id is cleared so that the probe matches on definition and tag alone.
    security.setId(null);
    assertEquals("amount", api.getFormSecuritys(security).get(0).getTag());
    assertTrue(api.checkUrl("/forms/a.jsp"));

    // catalogs
    BpmCatalog catalog = new BpmCatalog();
    catalog.setParentId("-1");
    catalog.setDbid(api.insertProcessCatalog(catalog));
    catalog.setName("Finance " + RUN);
    assertTrue(api.updateProcessCatalog(catalog));
    assertTrue(api.getCatalogTreeDataJson("all", "-1").stream().anyMatch(n -> catalog.getName().equals(n.getText())));
    // The catalog delete reports its outcome as the string 0, not as a boolean.
    assertEquals("0", api.deleteProcessCatalogById(catalog.getDbid()));
  }

  /** an update the server refuses (the form code is taken) fails at the caller too */
  @Test
  public void aRefusedFormUpdateFailsAtTheCaller() throws Exception {
    System.setProperty("rest.host.bpmadmin", "http://127.0.0.1:" + program().getPort());
    ProcessPublishManageServiceAPI api = program().getContext().getBean(ProcessPublishManageServiceAPI.class);
    BpmFormsImpl first = new BpmFormsImpl(), second = new BpmFormsImpl();
    first.setFormCode("svcbA" + RUN);
    api.insertProcessForm(first);
    second.setFormCode("svcbB" + RUN);
    second.setId(api.insertProcessForm(second));
    // second now claims first's code, so the server must refuse the update. fail throws an
    // AssertionError, which is not an Exception and so escapes the catch; the catch then checks
    // that second still holds its own code.
    second.setFormCode(first.getFormCode());
    try {
      api.updateProcessForm(second);
      fail("the update of a taken form code reported success");
    } catch (Exception expected) {
      assertEquals("svcbB" + RUN, api.getProcessFormsById(second.getId()).getFormCode());
    }
  }
}
