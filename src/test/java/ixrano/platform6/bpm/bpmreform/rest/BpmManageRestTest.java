/*
 * Checks the manage endpoints for the form registry and for work delegations against the database.
 * The clean method runs before and after every test, reseeding the org and deleting the rows the
 * tests create by their fixed ids or DIR prefix. That way a failed or reordered test leaves
 * nothing behind. Form checks go through REST replies. The delegation check inserts its
 * SYS_WORK_HAND row with SQL, drives it through approve, reject, edit and delete, and reads
 * VALID_FLAG from the table after each step.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import static org.junit.Assert.assertEquals;

import ixrano.platform6.bpm.DirectoryFixture;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** BM1 and BM2: the form registry, and approving, rejecting and editing delegations. */
public class BpmManageRestTest extends DirectoryFixture {
  private static final String BASE = "/api/bpm/bpmengine/bpmreform/manage";

  @Before
  @After
  public void clean() throws Exception {
    seedOrg();
    jdbc().update("delete from BPM_FORMS where FORM_CODE like 'DIR%'");
    jdbc().update("delete from SYS_WORK_HAND_EXT where WORK_HAND_ID = 'dir-w1'");
    jdbc().update("delete from SYS_WORK_HAND where ID = 'dir-w1'");
    jdbc().update("delete from SYS_MSG where recv_user = 'dir-u1'");
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> addForm(String code, String name) throws Exception {
    // Wraps the form in dto1 with validFlag 1 and a URL built from the code. For example, DIRF1
    // gets "/DIRF1". It returns responseBody, whose id the caller reads.
    return (Map<String, Object>) ok(post(BASE + "/addBpmFormInfo/v1", "{\"dto1\":{\"formCode\":\"" + code + "\",\"formName\":\"" + name
        + "\",\"formUrl\":\"/" + code + "\",\"validFlag\":\"1\"}}")).get("responseBody");
  }

  @Test
  @SuppressWarnings("unchecked")
  public void formsAreRegisteredFoundPagedAndRemoved() throws Exception {
    String id = (String) addForm("DIRF1", "Leave").get("id");
    addForm("DIRF2", "Trip");
    List<Map<String, Object>> byCode = (List<Map<String, Object>>) ok(post(BASE + "/getBpmFormListByCondition/v1",
        "{\"dto1\":{\"formCode\":\"DIRF1\"}}")).get("responseBody");
    assertEquals(1, byCode.size());
    assertEquals("Leave", byCode.get(0).get("formName"));

    // page 2 of size 1
    Map<String, Object> page = (Map<String, Object>) ok(post(BASE + "/getBpmFormPageByCondition/v1",
        "{\"dto1\":{\"formCode\":\"DIRF\"},\"dto2\":2,\"dto3\":1}")).get("responseBody");
    // formCode DIRF matches both DIRF1 and DIRF2, so totalCount is 2, while page 2 (dto2) of size
    // 1 (dto3) holds one row.
    assertEquals(2, ((Number) page.get("totalCount")).intValue());
    assertEquals(1, ((List<?>) page.get("result")).size());

    ok(post(BASE + "/updateProcessForm/v1", "{\"dto1\":{\"id\":\"" + id + "\",\"formCode\":\"DIRF1\",\"formName\":\"Leave 2\",\"formUrl\":\"/l\"}}"));
    assertEquals("Leave 2", ((Map<String, Object>) ok(post(BASE + "/getProcessFormsById/v1", "{\"dto1\":\"" + id + "\"}"))
        .get("responseBody")).get("formName"));
    ok(post(BASE + "/deleteProcessFormById/v1", "{\"dto1\":\"" + id + "\"}"));
    // Deletion is checked in BPM_FORMS itself because the delete reply is only checked for
    // success.
    assertEquals(0, jdbc().queryForObject("select count(*) from BPM_FORMS where ID = ?", Integer.class, id).intValue());
  }

  /**
   * Reads the delegation's VALID_FLAG straight from the table. The test expects "2" after
   * approval, "0" after rejection and "-1" after deletion.
   */
  private static String flag() throws Exception {
    return jdbc().queryForObject("select VALID_FLAG from SYS_WORK_HAND where ID = 'dir-w1'", String.class);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void delegationIsApprovedRejectedEditedAndDeleted() throws Exception {
    // Seeds the delegation with flag '1' and both dates in the future by the database clock, one
    // day and three days ahead.
    jdbc().update("insert into SYS_WORK_HAND(ID, WORK_OWNER_ID, RECEPT_USER_ID, HAND_EFFECTIVE_DATE, BACK_DATE, VALID_FLAG)"
        + " values ('dir-w1', 'dir-u1', 'dir-u2', now() + interval 1 day, now() + interval 3 day, '1')");
    ok(post(BASE + "/completeSysWorkHand/v1", "{\"dto1\":\"dir-w1\"}"));
    assertEquals("2", flag());
    ok(post(BASE + "/rejectWorkhand/v1", "{\"dto1\":\"dir-w1\"}"));
    assertEquals("0", flag());
    // The rejection message goes to the owner dir-u1. Its content names Bob, the name that dir-u2
    // resolves to, as the detail check below also shows.
    Map<String, Object> msg = jdbc().queryForMap("select title, content from SYS_MSG where recv_user = 'dir-u1'");
    assertEquals("流程委托被驳回", msg.get("title"));
    assertEquals("您的流程委托被驳回,驳回人[Bob]！", msg.get("content"));

    // Resets the flag to '1' by SQL so that the edit starts from the same state as the first
    // approval.
    jdbc().update("update SYS_WORK_HAND set VALID_FLAG = '1' where ID = 'dir-w1'");
    // LocalDate.toString gives the ISO form yyyy-MM-dd, so both dates here are tomorrow's date.
    String from = LocalDate.now().plusDays(1).toString();
    // dto1 moves the receiver from dir-u2 to dir-u4, and dto2 supplies one per-model rule for
    // dirflow whose user is dir-u2. The detail read below shows them as Dave and Bob.
    ok(post(BASE + "/updateWorkHand/v1", "{\"dto1\":{\"id\":\"dir-w1\",\"workOwnerId\":\"dir-u1\",\"receptUserId\":\"dir-u4\",\"handEffectiveDate\":\""
        + from + "\",\"backDate\":\"" + from + "\",\"handReason\":\"r2\"},\"dto2\":[{\"modelId\":\"dirflow\",\"userId\":\"dir-u2\",\"workHandType\":\"1\"}]}"));
    // workHandDetail takes the bare id as the body and answers with dto1 for the delegation and
    // dto2 for its per-model rows.
    Map<String, Object> detail = (Map<String, Object>) ok(post(BASE + "/workHandDetail/v1", "dir-w1")).get("responseBody");
    assertEquals("Dave", ((Map<String, Object>) detail.get("dto1")).get("receptUserName"));
    List<Map<String, Object>> modules = (List<Map<String, Object>>) detail.get("dto2");
    assertEquals(1, modules.size());
    assertEquals("Bob", modules.get(0).get("receptUserName"));

    ok(post(BASE + "/deleteSysWorkHand/v1", "{\"dto1\":\"dir-w1\"}"));
    // Deleting keeps the row but sets its flag to "-1", which is why flag() can still read it.
    assertEquals("-1", flag());
  }
}
