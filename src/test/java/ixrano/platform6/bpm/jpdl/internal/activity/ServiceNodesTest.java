/*
 * Starts services on loopback once for the class, registers them in SYS_CONNECT_SERVICE, and
 * prepares a user and a table in a second data source. Tests deploy process definitions with
 * address markers filled in, start them, and read the results back from BPM_VARIABLE, from the
 * engine, or from what the loopback services recorded. One test calls
 * SqlActivity.applyHqlParameter directly. The failure test points the REST entry at a dead address
 * and restores it in finally, since the other tests rely on it.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ixrano.platform6.bpm.LoopbackServices;
import ixrano.platform6.bpm.FlowRunSupport;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ListDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ValueDescriptor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * LS10, LS11: the service nodes of a process definition (src/test/resources/process/svc-services,
 * svc-async and svc-subtable): SOAP, REST and servlet calls through the connect-center registry (SYS_CONNECT_SERVICE)
 * or by WSDL address (also with a WS-Security UsernameToken), against services on loopback, and SQL on the engine's and on another data
 * source named in the settings.
 */
public class ServiceNodesTest extends FlowRunSupport {

  @BeforeClass
  public static void services() throws Exception {
    LoopbackServices.start();
    // Rows with svc- ids are deleted first so the insert does not collide with rows left by an
    // earlier run.
    jdbc().update("delete from SYS_CONNECT_SERVICE where ID like 'svc-%'");
    // The REST URL keeps a {who} placeholder, filled from the process variable who; the servlet
    // entry has no method.
    jdbc().update("insert into SYS_CONNECT_SERVICE(ID, SERVICE_ID, TYPE, URL, METHOD) values ('svc-ws', 'svcgreet', 'ws', ?, 'greet'),"
        + " ('svc-rest', 'svcrestsvc', 'restful', ?, 'POST'), ('svc-servlet', 'svcservlet', 'servlet', ?, null)",
        LoopbackServices.soapAddress(), LoopbackServices.restAddress() + "/svc/{who}", LoopbackServices.restAddress() + "/servlet");
    jdbc().update("delete from SYS_USER where id = 'svc-sql'");
    jdbc().update("insert into SYS_USER(id, login_name, name) values ('svc-sql', 'svcsql', 'Before')");
    // the second database named in the settings (datasource.names, see pom.xml)
    JdbcTemplate other = new JdbcTemplate(program().getContext().getBean("other", DataSource.class));
    other.execute("create table if not exists svc_other(id varchar(32) primary key, login_name varchar(64))");
    // replace into overwrites an existing row, so the statement also works on a rerun.
    other.update("replace into svc_other(id, login_name) values ('svc-sql', 'a row in the other database')");
  }

  /**
   * queryForMap needs exactly one stored value for that key, else it throws.
   */
  private static Map<String, Object> variable(String processInstanceId, String name) throws Exception {
    return jdbc().queryForMap("select CLASS_, STRING_VALUE_, LONG_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = ?",
        processInstanceId, name);
  }

  private static String deployServices() throws Exception {
    // Replaces the @SOAP@ and @SECURE@ markers in svc-services with the plain and the secured SOAP
    // address.
    return deploy("svc-services", "@SOAP@", LoopbackServices.soapAddress(), "@SECURE@", LoopbackServices.secureSoapAddress());
  }

  /** a variable as the engine reads it back */
  private static Object engineVariable(String processInstanceId, String name) throws Exception {
    // Used where the value is an array or a map, which the engine hands back as an object rather
    // than a single column value.
    return program().getContext().getBean(ProcessEngine.class).getExecutionService().getVariable(processInstanceId, name);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void serviceNodesCallOutAndStoreTheAnswersBeforeTheTask() throws Exception {
    LoopbackServices.answer("/svc/world", "{\"answer\":42}");
    // note holds the JSON text {"a":1}, which the REST node sends as its body.
    String pi = start(deployServices(), "{\"who\":\"world\",\"note\":\"{\\\"a\\\":1}\"}");

    assertEquals("Hello world", variable(pi, "greeting").get("STRING_VALUE_"));
    // A SOAP call by WSDL address stores its answer as an array, here with one element.
    Object[] direct = (Object[]) engineVariable(pi, "direct");
    assertEquals(Arrays.asList("Hello by address"), Arrays.asList(direct));
    assertEquals(Arrays.asList("Hello with a token"), Arrays.asList((Object[]) engineVariable(pi, "secured")));

    LoopbackServices.Request rest = LoopbackServices.await("/svc/world", "", 0);
    assertNotNull(rest);
    assertEquals("{\"a\":1}", rest.body);
    assertTrue(rest.contentType, rest.contentType.startsWith("application/json"));
    assertEquals("{\"answer\":42}", variable(pi, "restAnswer").get("STRING_VALUE_"));

    // The servlet is hit twice, by the node and by a listener, told apart by the flag parameter.
    assertNotNull(LoopbackServices.await("/servlet", "flag=node&procInstId=" + pi, 0));
    assertNotNull(LoopbackServices.await("/servlet", "flag=listener&procInstId=" + pi, 0));

    // updated holds the row count of the SQL node's update, 1 for the svc-sql user it renames.
    assertEquals(1L, ((Number) variable(pi, "updated").get("LONG_VALUE_")).longValue());
    assertEquals("Renamed", jdbc().queryForObject("select name from SYS_USER where id = 'svc-sql'", String.class));
    Map<String, Object> row = (Map<String, Object>) engineVariable(pi, "row");
    assertEquals("a row in the other database", row.get("login_name"));

    // One open task for EMP shows the run passed the service nodes and reached the task.
    assertEquals(1, todos(EMP, pi).size());
  }

  private static ValueDescriptor parameter(String name, Object value) {
    ValueDescriptor descriptor = new ValueDescriptor(value);
    descriptor.setName(name);
    return descriptor;
  }

  /** each SQL parameter replaces only its own name, also when another name begins with it, and an unset value goes in as null */
  @Test
  public void sqlParametersAreSetByTheirWholeNameAndAnUnsetOneAsNull() throws Exception {
    ListDescriptor parameters = new ListDescriptor();
    parameters.addValueDescriptor(parameter("n", "Ann"));
    parameters.addValueDescriptor(parameter("nick", "Annie"));
    parameters.addValueDescriptor(parameter("note", null));
    // :n is replaced without touching :nick or :note, which begin with the same letter; strings go
    // in quoted and the null value as the bare word null.
    assertEquals("update SYS_USER set name = 'Ann', nick = 'Annie', note = null where id = 'svc-sql'", new SqlActivity().applyHqlParameter(
        "update SYS_USER set name = :n, nick = :nick, note = :note where id = 'svc-sql'", parameters, null));
  }

  @Test
  public void anAsynchronousNodeLetsTheProcessGoOnAndStoresTheAnswerLater() throws Exception {
    LoopbackServices.answer("/svc/later", "{\"answer\":\"late\"}");
    String pi = start(deploy("svc-async"), "{\"who\":\"later\",\"note\":\"x\"}");
    // The task is already open while the asynchronous answer is still pending.
    assertEquals(1, todos(EMP, pi).size());
    String answer = null;
    // Polls every 100 ms for up to 10 seconds until the answer row appears; answer stays null if
    // it never does, failing the assertion below.
    for (long end = System.currentTimeMillis() + 10000; answer == null && System.currentTimeMillis() < end;) {
      List<String> found = jdbc().queryForList("select STRING_VALUE_ from BPM_VARIABLE where EXECUTION_ = ? and KEY_ = 'restAnswer'",
          String.class, pi);
      answer = found.isEmpty() ? null : found.get(0);
      Thread.sleep(100);
    }
    assertEquals("{\"answer\":\"late\"}", answer);
  }

  @Test
  public void aFailingServiceStopsTheStart() throws Exception {
    Map<String, Object> unread = post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + deploy("svc-subtable") + "\",\"dto2\":\"\","
        + "\"dto3\":\"" + EMP + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":{}}");
    // A failing service node makes the start answer with retCode 500.
    assertEquals(unread.toString(), "500", unread.get("retCode"));
    // Port 1 on loopback, so the REST node cannot connect.
    jdbc().update("update SYS_CONNECT_SERVICE set URL = ? where ID = 'svc-rest'", "http://127.0.0.1:1/svc/{who}");
    try {
      String pdId = deployServices();
      Map<String, Object> refused = post(OPERATE + "/startProcessInstanceById/v1", "{\"dto1\":\"" + pdId + "\",\"dto2\":\"\",\"dto3\":\""
          + EMP + "\",\"dto4\":\"" + DEPT + "\",\"dto5\":{\"who\":\"nobody\",\"note\":\"x\"}}");
      assertEquals(refused.toString(), "500", refused.get("retCode"));
    } finally {
      jdbc().update("update SYS_CONNECT_SERVICE set URL = ? where ID = 'svc-rest'", LoopbackServices.restAddress() + "/svc/{who}");
    }
  }
}
