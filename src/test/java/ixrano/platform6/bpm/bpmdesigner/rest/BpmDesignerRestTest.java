/*
 * Drives the process designer's REST endpoints under BASE against a database seeded once for the
 * class. Setup adds a catalog, saves a draft model in it and deploys a second key there, keeping
 * the deployment id in a static field that the tests read. The pick-list test walks the returned
 * catalog tree with child, and the editing test reads and rewrites model XML as base64 and deletes
 * drafts. The deploy test checks id and key validation, binds a form and deploys from a draft. A
 * model must be saved with draft before any call looks it up by its "pd-" id.
 */
package ixrano.platform6.bpm.bpmdesigner.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.AdminTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DS1-DS4: the process designer over REST: its pick lists, editing and deleting a model, checking a
 * model's id, key and form, and deploying from the designer with a form.
 */
@SuppressWarnings("unchecked")
public class BpmDesignerRestTest extends AdminTestSupport {
  private static final String BASE = "/api/bpm/bpmdesigner/BpmDesigner";
  /**
   * Id of the catalog row inserted in setup; child looks it up in every tree the endpoints return.
   */
  private static final String CATALOG = "adm-dscat" + RUN;
  private static final String DRAFT = "admdsd" + RUN;
  private static final String DEPLOYED = "admdsp" + RUN;
  /**
   * Deployment id returned by deploy in setup. DS1 lists it, DS2 reads its XML as type 2, and DS3
   * finds its BPM_LOB row by it.
   */
  private static String deployment;

  @BeforeClass
  public static void designModels() throws Exception {
    seedOrganisation();
    // The parent id '-1' puts this catalog under the root that DS1 expects to be the only
    // top-level entry.
    jdbc().update("insert into BPM_CATALOG(DBID_, NAME_, PARENT_ID_) values (?, 'Designed', '-1')", CATALOG);
    draft(DRAFT, "Draft");
    deployment = deploy(DEPLOYED, "Deployed", CATALOG);
  }

  /**
   * Saves a model under the id "pd-" plus key, with its XML and the text png both base64-encoded;
   * DS2 reads that image back unchanged.
   */
  private static void draft(String key, String name) throws Exception {
    ok(BASE + "/updateFlowDefineModelForDef/v1", dto(map("id", "pd-" + key, "key", key, "name", name,
        "xml", base64(processXml(key, name)), "png", base64("png")), CATALOG));
  }

  /**
   * Decodes a base64 field from a response into UTF-8 text; the cast fails if the field is not a
   * String.
   */
  private static String text(Object base64) {
    return new String(Base64.getDecoder().decode((String) base64), StandardCharsets.UTF_8);
  }

  /**
   * Depth-first, preorder search through nested bpmCatalogList lists. It returns the first catalog
   * whose id matches, or null when none does, so a missing catalog fails later with a
   * NullPointerException.
   */
  private static Map<String, Object> child(List<Map<String, Object>> catalogs, String id) {
    for (Map<String, Object> catalog : catalogs) {
      if (id.equals(catalog.get("id"))) {
        return catalog;
      }
      if (catalog.get("bpmCatalogList") != null) {
        Map<String, Object> found = child((List<Map<String, Object>>) catalog.get("bpmCatalogList"), id);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** DS1 */
  @Test
  public void pickListsShowCatalogsModelsAndTemplates() throws Exception {
    List<Map<String, Object>> catalogs = okGet(BASE + "/getAllBpmCatalogList/v1");
    // The catalog tree comes back under a single root with id "-1"; the test catalog sits below
    // it.
    assertEquals(Arrays.asList("-1"), values(catalogs, "id"));
    assertEquals("Designed", child(catalogs, CATALOG).get("bpmCatalogName"));
    // Word templates have their own root, "-2", which is also passed as the parent in the template
    // query below.
    assertEquals(Arrays.asList("-2"), values(okGet(BASE + "/getAllWordTempletList/v1"), "id"));

    // For a missing display name, indexOf gives -1 and get(-1) throws, so the lookups below fail
    // at once if a model is absent.
    List<Map<String, Object>> models = (List<Map<String, Object>>) child(okGet(BASE + "/getAllProcessDefList/v1"), CATALOG)
        .get("flowDefineModelList");
    // drafts (type 1) and deployed versions (type 2) of the catalog's processes
    Map<String, Object> draft = models.get(values(models, "displayName").indexOf("Draft"));
    assertEquals("1", draft.get("type"));
    Map<String, Object> deployed = models.get(values(models, "displayName").indexOf("Deployed V1.0"));
    assertEquals("2", deployed.get("type"));
    // The first deployed version of a key gets the definition id key plus "-1".
    assertEquals(DEPLOYED + "-1", deployed.get("pdId"));
    // Asks for the deployments of the deployed key at version V1; only the setup deployment
    // matches.
    assertEquals(Arrays.asList(deployment), values(ok(BASE + "/getAllProcessList/v1", dto(DEPLOYED, "V1")), "id"));

    String type = "admt";
    // Clears templates left by earlier runs, so the list holds only the two rows inserted next.
    jdbc().update("delete from SYS_WORD_TEMPLET where ID like 'adm-wt%'");
    // Both templates share one type. Only the first has state 'Y' (version 3); the second has 'N'
    // (version 1).
    jdbc().update("insert into SYS_WORD_TEMPLET(ID, TEMPLET_NAME, TEMPLET_BODY, TEMPLET_TYPE, TEMPLET_VERSION, TEMPLET_STATE,"
        + " ORDER_BY, ATTRIBUTE_01) values (?, 'Notice', '', ?, 3, 'Y', 1, 'adm-wc'), (?, 'Old', '', ?, 1, 'N', 2, 'adm-wc')",
        "adm-wt1", type, "adm-wt2", type);
    // Only the 'Y' template comes back, which is why exactly one name and the version "3" are
    // expected.
    List<Map<String, Object>> templets = ok(BASE + "/getTempletModelList/v1", dto(null, type, "-2"));
    assertEquals(Arrays.asList("Notice"), values(templets, "templetName"));
    assertEquals(Arrays.asList("3"), values(templets, "version"));
  }

  /** DS2 */
  @Test
  public void modelXmlIsEditedAndTheDraftDeleted() throws Exception {
    // A separate key, so deleting it leaves the DRAFT model from setup in place.
    String key = "admdse" + RUN;
    draft(key, "Edited");
    // Type "1" reads the draft by its model id; the XML field holds base64, so it is decoded
    // before the key is searched for.
    assertTrue(text(((Map<String, Object>) ok(BASE + "/getXmlById/v1", dto("pd-" + key, "1"))).get("XML")).contains(key));
    // Only XML is sent, and the assertion on PNG below shows the stored image is kept.
    ok(BASE + "/updateXmlById/v1", dto("pd-" + key, "1", map("XML", base64("<process name=\"x\"/>"))));
    Map<String, Object> edited = ok(BASE + "/getXmlById/v1", dto("pd-" + key, "1"));
    assertEquals("<process name=\"x\"/>", text(edited.get("XML")));
    assertEquals("png", text(edited.get("PNG")));
    // Type "2" reads a deployed process by its deployment id instead of a model id.
    assertTrue(text(((Map<String, Object>) ok(BASE + "/getXmlById/v1", dto(deployment, "2"))).get("XML")).contains(DEPLOYED));

    // a deleted draft leaves its catalog unless the key is deployed
    String relation = "select count(*) from BPM_CATALOG_PROCESS_RELATION where BPM_PROCESS_KEY_ = ?";
    // Deleting a draft whose key was never deployed removes both its definition row and its
    // catalog relation.
    ok(BASE + "/deleteByKey/v1", dto(key));
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_PROCESS_DEF where KEY_ = ?", Integer.class, key));
    assertEquals(Integer.valueOf(0), jdbc().queryForObject(relation, Integer.class, key));
    // Saves a draft for the key deployed in setup. Deleting it keeps the relation count at 1,
    // because the deployed versions still need the catalog link.
    draft(DEPLOYED, "Deployed");
    ok(BASE + "/deleteByKey/v1", dto(DEPLOYED));
    assertEquals(Integer.valueOf(1), jdbc().queryForObject(relation, Integer.class, DEPLOYED));
  }

  /** DS3, DS4 */
  @Test
  public void designerDeploysWithAFormAndValidatesIdsKeysAndForms() throws Exception {
    // The BPM_LOB row of the setup deployment supplies an existing id for the first check.
    String lob = jdbc().queryForObject("select DBID_ from BPM_LOB where DEPLOYMENT_ = ?", String.class, deployment);
    // Return codes: "2" when the id is an existing lob, whatever the key, "1" when only the key is
    // already deployed, and "0" when neither is known.
    assertEquals("2", ok(BASE + "/validByIdAndKey/v1", dto(lob, "any")));
    assertEquals("1", ok(BASE + "/validByIdAndKey/v1", dto("new", DEPLOYED)));
    assertEquals("0", ok(BASE + "/validByIdAndKey/v1", dto("new", "admnone" + RUN)));

    String form = "admDF" + RUN;
    // Registers the form code and URL that the deployment below binds to the process.
    ok("/api/bpm/bpmadmin/processPublishManage/insertProcessForm/v1", dto(map("formCode", form, "formUrl", "/df.jsp")));
    String key = "admdsf" + RUN;
    draft(key, "With form");
    // Arguments are the model id, the deploying user, the form code and the key; the call returns
    // the id of the new lob.
    String lobId = ok(BASE + "/deployment/v1", dto("pd-" + key, "adm-u1", form, key));
    // Deploying from the designer yields a 'temporary' deployment recorded against the deploying
    // user.
    assertEquals(lobId, jdbc().queryForObject("select l.DBID_ from BPM_LOB l join BPM_DEPLOYMENT d on d.DBID_ = l.DEPLOYMENT_"
        + " where d.TYPE_ = 'temporary' and d.DEPLOYER_ = 'adm-u1' and l.NAME_ = ?", String.class, key));
    // The form's URL is stored as the 'global' task attribute of the first version, key plus "-1".
    assertEquals("/df.jsp", jdbc().queryForObject("select URL from BPM_EXT_TASK_ATTRIBUTE where PD_ID = ? and TYPE = 'global'",
        String.class, key + "-1"));
    ok(BASE + "/reloadFlow/v1", dto(lobId));
    // Asks which deployed models use the form, as a catalog tree; an unknown form code gives null.
    List<Map<String, Object>> bound = ok(BASE + "/validFormCode/v1", dto(form, "adm-u1"));
    assertEquals(Arrays.asList("With form V1.0"), values(child(bound, CATALOG).get("flowDefineModelList"), "displayName"));
    assertNull(ok(BASE + "/validFormCode/v1", dto("admnof" + RUN, "adm-u1")));

    // without its form nothing is deployed
    String other = "admdsn" + RUN;
    draft(other, "No form");
    // post is used instead of ok because the call is expected to fail; 500 with no BPM_LOB row
    // shows the deployment was refused as a whole.
    Map<String, Object> refused = post(BASE + "/deployment/v1", dto("pd-" + other, "adm-u1", "admnof" + RUN, other));
    assertEquals("500", refused.get("retCode"));
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_LOB where NAME_ = ?", Integer.class, other));
  }
}
