/*
 * Checks Word templates and seals over REST with raw JSON bodies, reading responseBody and retCode
 * from the envelope returned by post. Before each test both tables are emptied and three templates
 * are inserted with UTF-8 bodies, so every test sees the same rows and no seals. File bodies
 * travel as Base64 text in templetBodyByte and sealBodyByte.
 */
package ixrano.platform6.bpm.admin.console.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ixrano.platform6.bpm.ProgramTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** WT1 and WT2: Word templates and seals, listed by page with filters and read with their files. */
public class WordTempletRestTest extends ProgramTestSupport {
  private static final String BASE = "/api/bpm/bpmadmin/WordTemplet";

  @Before
  public void clean() throws Exception {
    jdbc().update("delete from SYS_WORD_TEMPLET");
    jdbc().update("delete from SYS_WORD_SEAL");
    // Two of the three names contain Contract, which the LIKE filter counts.
    for (String[] t : new String[][] {{"t1", "Contract"}, {"t2", "Contract annex"}, {"t3", "Memo"}}) {
      jdbc().update("insert into SYS_WORD_TEMPLET(ID, TEMPLET_NAME, TEMPLET_BODY, TEMPLET_TYPE, TEMPLET_VERSION,"
          + " TEMPLET_STATE) values (?, ?, ?, 'I', 1, 'A')", t[0], t[1], ("body of " + t[0]).getBytes(StandardCharsets.UTF_8));
    }
  }

  @Test
  @SuppressWarnings("unchecked")
  public void templatesAreFilteredPagedAndReadWithTheirFile() throws Exception {
    // dto1 is the page and dto2 the filter; the filter_LIKE_ prefix on templetName asks for a
    // partial match.
    Map<String, Object> page = (Map<String, Object>) post(BASE + "/getWordTempletListByPage/v1",
        "{\"dto1\":{\"pageNo\":1,\"pageSize\":1},\"dto2\":{\"filter_LIKE_templetName\":\"Contract\"}}").get("responseBody");
    // total counts both matches although pageSize 1 returns only one row.
    assertEquals(2, ((Number) page.get("total")).intValue());
    List<Map<String, Object>> rows = (List<Map<String, Object>>) page.get("dataList");
    assertEquals(1, rows.size());

    Map<String, Object> one = (Map<String, Object>) post(BASE + "/getWordTemplet/v1", "{\"dto1\":\"t3\"}").get("responseBody");
    assertEquals("Memo", one.get("templetName"));
    // The stored bytes come back as Base64 text and decode to the inserted body.
    assertArrayEquals("body of t3".getBytes(StandardCharsets.UTF_8),
        Base64.getDecoder().decode((String) one.get("templetBodyByte")));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void insertedTemplateIsReadBackWithItsFile() throws Exception {
    // The body is sent as Base64 text and comes back unchanged when read by id.
    assertEquals("200", post(BASE + "/insertWordTemplet/v1", "{\"dto1\":{\"id\":\"t9\",\"templetName\":\"Notice\","
        + "\"templetType\":\"I\",\"templetVersion\":1,\"templetState\":\"A\",\"templetBodyByte\":\"AQID\"}}").get("retCode"));
    Map<String, Object> one = (Map<String, Object>) post(BASE + "/getWordTemplet/v1", "{\"dto1\":\"t9\"}").get("responseBody");
    assertEquals("AQID", one.get("templetBodyByte"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void insertedSealIsReadBackWithItsFile() throws Exception {
    assertEquals("200", post(BASE + "/insertWordSeal/v1",
        "{\"dto1\":{\"id\":\"s9\",\"sealName\":\"Office seal\",\"sealBodyByte\":\"BAUG\"}}").get("retCode"));
    Map<String, Object> one = (Map<String, Object>) post(BASE + "/getWordSeal/v1", "{\"dto1\":\"s9\"}").get("responseBody");
    assertEquals("BAUG", one.get("sealBodyByte"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void deletedSealLeavesTheList() throws Exception {
    // The seal is written straight to the table with a two-byte body.
    jdbc().update("insert into SYS_WORD_SEAL(ID, SEAL_NAME, SEAL_BODY) values ('s1', 'Office seal', ?)", new byte[] {1, 2});
    assertEquals("200", post(BASE + "/deleteWordSeal/v1", "{\"dto1\":\"s1\"}").get("retCode"));
    Map<String, Object> page = (Map<String, Object>) post(BASE + "/getWordSealListByPage/v1",
        "{\"dto1\":{\"pageNo\":1,\"pageSize\":10},\"dto2\":{}}").get("responseBody");
    assertEquals(0, ((Number) page.get("total")).intValue());
    // With no seals left, dataList is null rather than an empty list.
    assertNull(page.get("dataList"));
  }
}
