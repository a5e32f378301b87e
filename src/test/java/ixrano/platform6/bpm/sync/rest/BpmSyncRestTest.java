/*
 * Checks the sync endpoint by posting a request whose dto1 names the target data source and whose
 * dto2 carries the process definition id, then reading the target database directly through JDBC.
 * target() lays the schema script onto the second data source before a test writes there, so the
 * copied rows have tables to land in. Each test clears its own deployment and catalog rows first,
 * so repeated runs start from the same state. The failing cases expect retCode 500, for a catalog
 * that is gone and for an unknown data source, and later requests on the program's own data must
 * still succeed.
 */
package ixrano.platform6.bpm.sync.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.DirectoryFixture;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * SY1: a published process's deployment (row, XML, properties) and catalog are copied into another data
 * source, named in the settings (datasource.names; the tests' second database, "other", see pom.xml).
 */
public class BpmSyncRestTest extends DirectoryFixture {
  private static final String BASE = "/api/platform6/bpm/sync";
  private static final String TARGET = "other";

  /** The second database with the program's schema, as the target installation has it. */
  private static JdbcTemplate target() throws Exception {
    // The data source is looked up by bean name, so the context must hold a DataSource bean named
    // "other"; the schema script is replayed on it on every call.
    DataSource other = program().getContext().getBean(TARGET, DataSource.class);
    ResourceDatabasePopulator schema = new ResourceDatabasePopulator(new ClassPathResource("db/bpm-schema.sql"));
    schema.setSqlScriptEncoding("UTF-8");
    schema.execute(other);
    return new JdbcTemplate(other);
  }

  /**
   * The deployment id is found through the deployment property whose key is pdid and whose string
   * value is the definition id; queryForObject throws if no row, or more than one, matches.
   */
  private static String deploymentOf(String pdId) throws Exception {
    return jdbc().queryForObject("select DEPLOYMENT_ from BPM_DEPLOYPROP where KEY_ = 'pdid' and STRINGVAL_ = ?", String.class, pdId);
  }

  @Test
  public void deploymentIsCopiedIntoTheOtherDataSource() throws Exception {
    String pdId = processDefinitionId();
    String deployment = deploymentOf(pdId);
    JdbcTemplate target = target();
    // Rows of an earlier run are removed from the target, properties and LOBs before the
    // deployment row they belong to, so a count of one afterwards proves this copy wrote it.
    target.update("delete from BPM_DEPLOYPROP where DEPLOYMENT_ = ?", deployment);
    target.update("delete from BPM_LOB where DEPLOYMENT_ = ?", deployment);
    target.update("delete from BPM_DEPLOYMENT where DBID_ = ?", deployment);
    // Catalog rows are cleared on both sides, the relation before the catalogs it points to, so
    // any catalog rows found in the target can only come from this test's copy.
    for (JdbcTemplate db : new JdbcTemplate[] {jdbc(), target}) {
      db.update("delete from BPM_CATALOG_PROCESS_RELATION where DBID_ = 'dir-cr'");
      db.update("delete from BPM_CATALOG where DBID_ in ('dir-c1', 'dir-c2')");
    }
    // dir-c2 sits under dir-c1, which sits under root, and the process key dirflow is filed under
    // dir-c2; the copy is expected to bring both levels along.
    jdbc().update("insert into BPM_CATALOG(DBID_, NAME_, PARENT_ID_) values ('dir-c1', 'Finance', 'root'), ('dir-c2', 'Payments', 'dir-c1')");
    jdbc().update("insert into BPM_CATALOG_PROCESS_RELATION(DBID_, BUSSINESS_CATALOG_DBID_, BPM_PROCESS_KEY_) values ('dir-cr', 'dir-c2', 'dirflow')");

    ok(post(BASE + "/doSyncData/v1", "{\"dto1\":\"" + TARGET + "\",\"dto2\":{\"bpmId\":\"" + pdId + "\"}}"));
    assertEquals(1, target.queryForObject("select count(*) from BPM_DEPLOYMENT where DBID_ = ?", Integer.class, deployment).intValue());
    // The process XML is stored as bytes in BPM_LOB and decoded as UTF-8 to look for the process
    // key.
    String xml = new String(target.queryForObject("select BLOB_VALUE_ from BPM_LOB where DEPLOYMENT_ = ?", byte[].class, deployment), "UTF-8");
    assertTrue(xml.contains("key=\"dirflow\""));
    // the catalog of the process comes along with its parents
    assertEquals("[dir-c1, dir-c2]", target.queryForList("select DBID_ from BPM_CATALOG where DBID_ like 'dir-c%' order by DBID_", String.class)
        .toString());
    assertEquals("dir-c2", target.queryForObject("select BUSSINESS_CATALOG_DBID_ from BPM_CATALOG_PROCESS_RELATION where BPM_PROCESS_KEY_ = 'dirflow'",
        String.class));
    // Compares the property rows of the deployment field by field in DBID_ order, so the copy must
    // keep their ids as well as their values.
    assertEquals(jdbc().queryForList("select DBID_, KEY_, STRINGVAL_, LONGVAL_ from BPM_DEPLOYPROP where DEPLOYMENT_ = ? order by DBID_", deployment),
        target.queryForList("select DBID_, KEY_, STRINGVAL_, LONGVAL_ from BPM_DEPLOYPROP where DEPLOYMENT_ = ? order by DBID_", deployment));

    // a second copy updates what the first one wrote
    ok(post(BASE + "/doSyncData/v1", "{\"dto1\":\"" + TARGET + "\",\"dto2\":{\"bpmId\":\"" + pdId + "\"}}"));
    // Exactly one LOB row after the second post means the repeat replaced the XML instead of
    // adding another row.
    assertEquals(1, target.queryForObject("select count(*) from BPM_LOB where DEPLOYMENT_ = ?", Integer.class, deployment).intValue());
  }

  @Test
  public void aCatalogThatCannotBeCopiedFailsTheSync() throws Exception {
    String pdId = processDefinitionId();
    target();
    // The relation is inserted after its catalog rows are deleted, so it points at dir-c2 while no
    // such catalog exists and the copy has nothing to bring along.
    jdbc().update("delete from BPM_CATALOG_PROCESS_RELATION where DBID_ = 'dir-cr'");
    jdbc().update("delete from BPM_CATALOG where DBID_ in ('dir-c1', 'dir-c2')");
    // the process is filed under a catalog that is gone
    jdbc().update("insert into BPM_CATALOG_PROCESS_RELATION(DBID_, BUSSINESS_CATALOG_DBID_, BPM_PROCESS_KEY_) values ('dir-cr', 'dir-c2', 'dirflow')");
    try {
      // The answer's text is the assertion message, so a different retCode prints what actually
      // came back.
      Map<String, Object> answer = post(BASE + "/doSyncData/v1", "{\"dto1\":\"" + TARGET + "\",\"dto2\":{\"bpmId\":\"" + pdId + "\"}}");
      assertEquals(answer.toString(), "500", answer.get("retCode"));
    } finally {
      // Removes the dangling relation even when the assertion fails, so it does not reach the next
      // test.
      jdbc().update("delete from BPM_CATALOG_PROCESS_RELATION where DBID_ = 'dir-cr'");
    }
  }

  @Test
  public void unknownDataSourceIsRefusedAndLeavesNoTrace() throws Exception {
    // An unknown target name is refused with retCode 500 and an errorDesc that names it.
    Map<String, Object> refused = post(BASE + "/doSyncData/v1", "{\"dto1\":\"dir-none\",\"dto2\":{\"bpmId\":\"" + processDefinitionId() + "\"}}");
    assertEquals("500", refused.get("retCode"));
    assertTrue(refused.toString(), ((String) refused.get("errorDesc")).contains("No data source named dir-none"));
    // every server thread is back on the program's own database
    for (int i = 0; i < 20; i++) {
      ok(get("/api/bpm/bpmengine/processUserRest/getUserById/v1/dir-u1"));
    }
  }
}
