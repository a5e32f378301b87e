/*
 * Exercises the Word body stored for a process instance over REST: storing, reading with or
 * without taking the edit lock, updating, releasing the lock and deleting, plus the same body
 * through the in-process ProcessWordRmi bean. It also reads the rights, templates and print
 * clearance the draft step grants, and the seals offered to a user. Bodies travel as Base64 of
 * UTF-8 text, and the lock holder is read straight from SYS_WORD, keyed by the instance id as
 * WORD_CODE.
 */
package ixrano.platform6.bpm.word.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import ixrano.platform6.bpm.DirectoryFixture;
import ixrano.platform6.bpm.api.rmi.ProcessWordRmi;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * WD1 to WD4: the Word body of an instance, its edit lock, and the rights, templates and seals the
 * process gives on it (the draft step of dir/flow.jpdl.xml); the body also in process (ProcessWordRmi).
 */
public class ProcessWordRestTest extends DirectoryFixture {
  /**
   * Common prefix of every processWord REST path used here.
   */
  private static final String BASE = "/api/platform6/bpm/processWord";

  /**
   * Request bodies carry the Word content as Base64 of its UTF-8 bytes, e.g. b64("x") is "eA==".
   */
  private static String b64(String text) {
    return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Reads the lock holder directly from the row keyed by the instance id; null means nobody holds
   * the lock.
   */
  private static String lockUser(String code) throws Exception {
    return jdbc().queryForObject("select WORD_LOCK_USER from SYS_WORD where WORD_CODE = ?", String.class, code);
  }

  /**
   * dto1 is the instance id, dto2 the open mode and dto3 the user; mode "wordEdit" can take the
   * lock, while "" only reads, and the Base64 answer is decoded back to text.
   */
  private static String open(String code, String mode, String user) throws Exception {
    String body = (String) ok(post(BASE + "/getWord/v1", "{\"dto1\":\"" + code + "\",\"dto2\":\"" + mode + "\",\"dto3\":\"" + user + "\"}"))
        .get("responseBody");
    return new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
  }

  @Test
  public void bodyIsStoredLockedByItsEditorAndRemoved() throws Exception {
    String pi = start("{\"who\":\"Alice\"}");
    // Stores the first body under the instance id, which open(), lockUser and the delete all use
    // as key.
    ok(post(BASE + "/insertWord/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + b64("first") + "\"}"));
    assertEquals("first", open(pi, "wordEdit", "dir-u1"));
    assertEquals("dir-u1", lockUser(pi));
    assertEquals("first", open(pi, "wordEdit", "dir-u2"));
    assertEquals("dir-u1", lockUser(pi)); // the first editor keeps the lock

    // Updating the body also releases the lock, so lockUser reads null afterwards.
    ok(post(BASE + "/updateWord/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + b64("second") + "\"}"));
    assertNull(lockUser(pi));
    assertEquals("second", open(pi, "", "dir-u2"));
    // Opening for edit again gives updateWordLockUser a lock to release; that endpoint takes the
    // raw instance id as its body, not JSON.
    open(pi, "wordEdit", "dir-u2");
    ok(post(BASE + "/updateWordLockUser/v1", pi));
    assertNull(lockUser(pi));

    // Deleting by execution id removes the SYS_WORD row whose WORD_CODE is the instance id.
    ok(post(BASE + "/deleteSysWordByExecutionId/v1", "{\"dto1\":\"" + pi + "\"}"));
    assertEquals(0, jdbc().queryForObject("select count(*) from SYS_WORD where WORD_CODE = ?", Integer.class, pi).intValue());
  }

  @Test
  public void theInProcessApiStoresAndReadsTheBody() throws Exception {
    String pi = start("{\"who\":\"Alice\"}");
    ProcessWordRmi rmi = program().getContext().getBean(ProcessWordRmi.class);
    // The in-process API takes and returns raw bytes, with no Base64 step.
    rmi.insertWord(pi, "in process".getBytes(StandardCharsets.UTF_8));
    assertEquals("in process", new String(rmi.getWord(pi, "", "dir-u2"), StandardCharsets.UTF_8));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void theStepGivesRightsTemplatesAndPrinting() throws Exception {
    // secretLevel DIRS1 is what the print clearance of the step's actor is checked against.
    String pi = start("{\"who\":\"Alice\",\"secretLevel\":\"DIRS1\"}");
    ok(post(BASE + "/insertWord/v1", "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + b64("x") + "\"}"));
    // dir-u2 takes the edit lock, so dir-u1 sees dir-u2 as lockUser while dir-u2 sees "nobody".
    open(pi, "wordEdit", "dir-u2");

    Map<String, Object> alice = (Map<String, Object>) ok(post(BASE + "/getWordRight/v1",
        "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"dir-u1\"}")).get("responseBody");
    assertEquals("dir-u2", alice.get("lockUser"));
    assertEquals("wordEdit", alice.get("wordEdit"));
    // The step's templates come back as their ids joined by ";".
    assertEquals("dir-t1;dir-t2", alice.get("templet"));
    assertEquals("{who=Alice}", alice.get("wordFieldName").toString());
    assertEquals("true", alice.get("wordSecretPrintUser")); // Alice is the step's actor, cleared for DIRS1

    Map<String, Object> bob = (Map<String, Object>) ok(post(BASE + "/getWordRight/v1",
        "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"dir-u2\"}")).get("responseBody");
    assertEquals("nobody", bob.get("lockUser")); // his own lock
    assertFalse(bob.containsKey("wordSecretPrintUser"));

    // The template list arrives as a JSON string in responseBody and is parsed here; dto3 and dto4
    // are passed as the endpoint expects them.
    List<Map<String, Object>> templates = JSON.readValue((String) ok(post(BASE + "/getWordTempletList/v1",
        "{\"dto1\":\"" + pi + "\",\"dto2\":\"" + pi + "\",\"dto3\":\"wordTemplet\",\"dto4\":\"-2\"}")).get("responseBody"), List.class);
    assertEquals("[{id=dir-t1, wordName=Contract}, {id=dir-t2, wordName=Memo}]", templates.toString());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void sealsOfferedToAUser() throws Exception {
    // Deleting the seal first lets the insert run again without a duplicate ID.
    jdbc().update("delete from SYS_WORD_SEAL where ID = 'dir-s1'");
    jdbc().update("insert into SYS_WORD_SEAL(ID, SEAL_NAME, SEAL_BODY, SEAL_ADMINS) values ('dir-s1', 'Office seal', ?, 'dir-u1')",
        new byte[] {7, 8});
    List<Map<String, Object>> seals = JSON.readValue((String) ok(get(BASE + "/getWordSealList/v1/dir-u1")).get("responseBody"), List.class);
    // Only the last entry is checked; it has the id "close".
    assertEquals("close", seals.get(seals.size() - 1).get("id"));
    // The seal body comes back as Base64 of the stored bytes {7, 8}.
    assertEquals(Base64.getEncoder().encodeToString(new byte[] {7, 8}), ok(get(BASE + "/getWordSeal/v1/dir-s1")).get("responseBody"));
  }
}
