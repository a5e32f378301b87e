/*
 * Sends a hand-built SOAP getRetInfo request and checks that a focused item is stored for the user
 * whose login is given as assignee. An unknown login gets an Error answer and leaves the table
 * empty. clean runs before each test, emptying BPM_FOCUSED_TASK and recreating user ws-u1, so
 * every test starts from zero rows.
 */
package ixrano.platform6.bpm.bpmreform.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.ProgramTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** WS2: an outside system pushes a focused item to a user over SOAP. */
public class BpmFocusedWsTest extends ProgramTestSupport {

  @Before
  public void clean() throws Exception {
    // Emptying the whole table lets queryForMap below find exactly one row; it throws on zero or
    // several.
    jdbc().update("delete from BPM_FOCUSED_TASK");
    jdbc().update("delete from SYS_USER where id = 'ws-u1'");
    jdbc().update("insert into SYS_USER(id, login_name, name) values ('ws-u1', 'wsadmin', 'Ws Admin')");
  }

  /**
   * Only the assignee varies, and it is spliced into the XML without escaping.
   */
  private String getRetInfo(String assignee) throws Exception {
    String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
        + " xmlns:w=\"http://ws.bpmreform.bpm.platform6.ixrano/\"><soap:Body><w:getRetInfo>"
        + "<title>Budget 2027</title><url>http://127.0.0.1/form/1</url><username>sender</username>"
        + "<assignee>" + assignee + "</assignee></w:getRetInfo></soap:Body></soap:Envelope>";
    return call("/services/bpmFocusedWsService", "text/xml; charset=UTF-8", envelope, null);
  }

  @Test
  public void focusedItemIsStoredForTheUserNamedByLogin() throws Exception {
    String answer = getRetInfo("wsadmin");
    assertTrue(answer, answer.contains("<key>Success</key>"));
    Map<String, Object> row = jdbc().queryForMap("select * from BPM_FOCUSED_TASK");
    // The row stores the user id ws-u1, resolved from the login wsadmin, not the login itself.
    assertEquals("ws-u1", row.get("ASSIGNEE_"));
    assertEquals("Budget 2027", row.get("TASK_TITLE_"));
    assertEquals("sender", row.get("TASK_SENDUSER_"));
  }

  @Test
  public void unknownLoginIsRefusedAndStoresNothing() throws Exception {
    String answer = getRetInfo("nobody");
    assertTrue(answer, answer.contains("<key>Error</key>"));
    assertEquals(Integer.valueOf(0), jdbc().queryForObject("select count(*) from BPM_FOCUSED_TASK", Integer.class));
  }
}
