/*
 * Drives the engine's SOAP endpoint with hand-built envelopes posted through call(), checks the
 * published WSDL, and asserts results both in the SOAP answers and in the database. soap() wraps
 * one operation and its child elements in an envelope, and between() cuts a value out of the
 * answer text. The second test chains its calls: the instance id returned by the start is fed to
 * getTodos, the variable queries and endProcessInstance.
 */
package ixrano.platform6.bpm.web.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.FlowRunSupport;
import ixrano.platform6.bpm.api.ProcessEngine;

import java.util.Collections;

import org.junit.Test;

/**
 * WS1: the engine's SOAP service at /services/ProcessEngineWS: its WSDL, a start with a typed
 * variable map, the todo list of the started task, and ending the instance.
 */
public class ProcessEngineWsTest extends FlowRunSupport {
  /**
   * Path of the service on the program's own port, reused for both the WSDL request and every SOAP
   * call.
   */
  private static final String WS = "/services/ProcessEngineWS";

  /**
   * The w prefix binds the service namespace for the operation element, and xsi/xs are declared so
   * parts can carry typed values such as xsi:type="xs:int".
   */
  private static String soap(String operation, String parts) throws Exception {
    return call(WS, "text/xml; charset=UTF-8", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
        + " xmlns:w=\"http://server.ws.web.bpm.platform6.ixrano/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><w:" + operation + ">" + parts + "</w:" + operation
        + "></soap:Body></soap:Envelope>", null);
  }

  /**
   * Returns the text after the first open up to the next close, e.g.
   * between("<x><return>p1</return>", "<return>", "</return>") gives "p1"; a missing open fails
   * the assertion with the whole answer as message.
   */
  private static String between(String text, String open, String close) {
    int start = text.indexOf(open);
    assertTrue(text, start >= 0);
    start += open.length();
    return text.substring(start, text.indexOf(close, start));
  }

  @Test
  public void wsdlDescribesTheOperations() throws Exception {
    // The WSDL is fetched with a plain request to WS + "?wsdl", no body.
    String wsdl = call(WS + "?wsdl", "text/xml", null, null);
    for (String operation : new String[] { "startProcessInstanceById", "endProcessInstance", "getTodos", "getTodosByPage",
        "getCharacterTracks", "createTodo", "finishTodo", "deleteProcessInstanceCascade" }) {
      assertTrue(operation, wsdl.contains("<wsdl:operation name=\"" + operation + "\">"));
    }
    assertTrue(wsdl.contains("soap:address location=\"http://127.0.0.1:" + program().getPort() + WS + "\""));
  }

  @Test
  public void aProcessIsStartedListedAndEndedOverSoap() throws Exception {
    String pdId = deploy("svc-mobile");
    // Three variable forms are sent: days typed xs:int, note untyped, and picked as a list entry
    // with no value.
    String answer = soap("startProcessInstanceById", "<processDefinitionId>" + pdId + "</processDefinitionId><formCode></formCode>"
        + "<startUserId>" + EMP + "</startUserId><startDeptId>" + DEPT + "</startDeptId><variables>"
        + "<entry><key>days</key><value xsi:type=\"xs:int\">5</value></entry>"
        + "<entry><key>note</key><value>plain text</value></entry><entry list=\"true\"><key>picked</key></entry></variables>");
    // The start answer's <return> element holds the new instance id.
    String pi = between(answer, "<return>", "</return>");
    // The xs:int value lands in LONG_VALUE_ and the untyped one in STRING_VALUE_ of its
    // BPM_VARIABLE row.
    assertEquals(Long.valueOf(5), jdbc().queryForObject("select LONG_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = 'days'",
        Long.class, pi));
    assertEquals("plain text", jdbc().queryForObject("select STRING_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = 'note'",
        String.class, pi));
    // The empty list entry is read back through the engine's ExecutionService, which returns an
    // empty list for picked.
    assertEquals(Collections.emptyList(), program().getContext().getBean(ProcessEngine.class).getExecutionService().getVariable(pi, "picked"));

    String todos = soap("getTodos", "<maxRecord>100</maxRecord><userId>" + EMP + "</userId>");
    assertTrue(todos, todos.contains("<processInstance>" + pi + "</processInstance>"));

    // The end answer is a key/value map whose res entry must be success.
    String ended = soap("endProcessInstance", "<executionId>" + pi + "</executionId><userId>" + EMP + "</userId><message>stop</message>");
    assertTrue(ended, ended.contains("<key>res</key>"));
    assertTrue(ended, ended.contains(">success</value>"));
    assertEquals(0, todos(EMP, pi).size());
  }
}
