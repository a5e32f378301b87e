/*
 * Checks the related-process and sub-process endpoints over HTTP against what they store and
 * return. Each test starts its own instances with the fixture's start helper and links them with a
 * save call. It reads the link back through the lookup endpoints, then deletes it and confirms
 * that the lookup comes back empty.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.DirectoryFixture;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** EX1 and EX2: related processes (关联流程) and sub-process levels of instances, over REST. */
public class BpmExtProcessRestTest extends DirectoryFixture {
  private static final String BASE = "/api/bpm/bpmengine/bpmExtProcess";

  /**
   * Unwraps a reply into the list held under responseBody.result, after ok has accepted the
   * message.
   */
  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> result(Map<String, Object> msg) {
    return (List<Map<String, Object>>) ((Map<String, Object>) ok(msg).get("responseBody")).get("result");
  }

  @Test
  @SuppressWarnings("unchecked")
  public void relatedProcessesAreLinkedBothWaysAndUnlinked() throws Exception {
    String contract = start("{\"who\":\"Contract\"}");
    String invoice = start("{\"who\":\"Invoice\"}");
    ok(post(BASE + "/saveRelated/v1", "{\"entryId\":\"" + contract + "\",\"relatedEntryId\":\"" + invoice + "\",\"type\":\"ref\","
        + "\"assigneeId\":\"dir-u1\"}"));

    // With an empty dto2 the contract's single link comes back with the invoice's title and the
    // assignee's name resolved. The next call filters by type "other", so it finds nothing,
    // because the link was saved with type ref.
    List<Map<String, Object>> related = result(post(BASE + "/getRelated/v1", "{\"dto1\":\"" + contract + "\",\"dto2\":\"\"}"));
    assertEquals(1, related.size());
    assertEquals("paper of Invoice", related.get(0).get("title"));
    assertEquals("Alice", related.get(0).get("assigneeName"));
    assertEquals(0, result(post(BASE + "/getRelated/v1", "{\"dto1\":\"" + contract + "\",\"dto2\":\"other\"}")).size());
    // findRelated looks from the other end: given the invoice and type ref it returns the
    // contract, which is what makes the link readable both ways.
    List<Map<String, Object>> relating = result(post(BASE + "/findRelated/v1", "{\"dto1\":\"" + invoice + "\",\"dto2\":\"ref\"}"));
    assertEquals("paper of Contract", relating.get(0).get("title"));
    // This endpoint takes the bare instance id as the body and puts the list directly in
    // responseBody rather than under result, so result() does not fit here.
    List<Map<String, Object>> track = (List<Map<String, Object>>) ok(post(BASE + "/selectRelatedByProcInstId/v1", contract))
        .get("responseBody");
    assertEquals(invoice, track.get(0).get("relatedEntryId"));

    // delRelated takes a JSON array of link dbIds; the id here comes from the row read through
    // getRelated above.
    ok(post(BASE + "/delRelated/v1", "[\"" + related.get(0).get("dbId") + "\"]"));
    assertEquals(0, result(post(BASE + "/getRelated/v1", "{\"dto1\":\"" + contract + "\",\"dto2\":\"\"}")).size());
  }

  @Test
  public void subProcessLevelIsRecordedOncePerChild() throws Exception {
    String parent = start("{\"who\":\"Parent\"}");
    String child = start("{\"who\":\"Child\"}");
    String link = "{\"entryId\":\"" + child + "\",\"parentEntryId\":\"" + parent + "\",\"activityName\":\"draft\",\"attribute01\":\"" + parent + "\"}";
    ok(post(BASE + "/saveSub/v1", link));
    // Posting the same link a second time must still leave exactly one child row, which the size
    // check below proves.
    ok(post(BASE + "/saveSub/v1", link));

    List<Map<String, Object>> children = result(post(BASE + "/findSub/v1", "{\"dto1\":\"" + parent + "\",\"dto2\":\"\"}"));
    assertEquals(1, children.size());
    assertEquals(child, children.get(0).get("entryId"));
    assertEquals("paper of Child", children.get(0).get("title"));
    assertEquals("dir-u1", children.get(0).get("userid"));
    // findId takes the parent id as the raw body and returns its children; after delSub on the
    // child the same call returns zero rows.
    assertEquals(1, result(post(BASE + "/findId/v1", parent)).size());

    ok(post(BASE + "/delSub/v1", child));
    assertEquals(0, result(post(BASE + "/findId/v1", parent)).size());
  }
}
