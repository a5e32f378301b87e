/*
 * Seeds an organisation, a catalog, one deployed process with a started instance and a form view
 * bound to its definition. It then points the admin client at the running program and checks each
 * ProcessEntryConsoleServiceAPI method against those rows. The system property is set before the
 * client bean is used, so its calls reach this program's port.
 */
package ixrano.platform6.bpm.admin.api.rmi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.AdminTestSupport;
import ixrano.platform6.bpm.admin.api.rmi.ProcessEntryConsoleServiceAPI;
import ixrano.platform6.bpm.ext.domain.BpmEntryConsole;
import ixrano.platform6.bpm.ext.domain.BpmHistActinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The admin client of the process entry console, calling the started program (rest.host.bpmadmin). */
public class ProcessEntryConsoleServiceAPIImplTest extends AdminTestSupport {
  @Test
  public void clientCallsEachConsoleEndpoint() throws Exception {
    // pd is the key with the suffix -1, which is the definition id the seeded rows and the
    // assertions expect for the first deployment.
    String key = "svcbcon" + RUN, pd = key + "-1", catalog = "svcb-cat" + RUN, view = "svcb-cv" + RUN;
    seedOrganisation();
    jdbc().update("insert into BPM_CATALOG(DBID_, NAME_, PARENT_ID_) values (?, 'Contracts', '-1')", catalog);
    String deployment = deploy(key, "Contract " + RUN, catalog);
    String instance = start(pd, null, map("amount", "70"));
    jdbc().update("insert into EFORM_FORM_VIEW(ID, FORM_CODE, FORM_NAME) values (?, 'CV', 'Contract view')", view);
    // The view id doubles as the attribute row id, and type global ties the view to the whole
    // definition, which getProcessforms(pd) then returns.
    jdbc().update("insert into BPM_EXT_TASK_ATTRIBUTE(ID, PD_ID, TYPE, FORM_ID) values (?, ?, 'global', ?)", view, pd, view);
    System.setProperty("rest.host.bpmadmin", "http://127.0.0.1:" + program().getPort());
    ProcessEntryConsoleServiceAPI api = program().getContext().getBean(ProcessEntryConsoleServiceAPI.class);

    assertEquals(Arrays.asList(instance), values(api.getProcessEntryListByPage(new Paging<BpmEntryConsole>(),
        Collections.singletonMap("pdId", pd)), "entryid"));
    assertTrue(api.getCatalogTreeDataJson("catalog", catalog).contains("\"" + deployment + "\""));
    assertTrue(values(api.getProcessEntryActList(new Paging<BpmHistActinst>(), instance), "activity_name_").contains("approve"));
    assertEquals(1, rows(api.getProcessEntryTodoList(new Paging<BpmHistTask>(), instance)).size());
    // amo is only the start of the variable name amount, yet its value 70 is expected back.
    assertEquals(Arrays.asList("70"), values(api.getProcessEntryVariable(instance, "amo", null), "string_value_"));
    assertEquals("'" + key + "'", api.getSubcatalogProcessKeys(catalog));
    assertTrue(api.getSubcatalogProcessKey(catalog).contains("'" + pd + "'"));
    assertEquals("Contract view", ((BpmFormView) api.getProcessforms(pd).get(0)).getFormName());
    // With a single version deployed, isChange is expected to be false.
    assertEquals(Boolean.FALSE, api.checkProcessVersion(pd).get("isChange"));
  }
}
