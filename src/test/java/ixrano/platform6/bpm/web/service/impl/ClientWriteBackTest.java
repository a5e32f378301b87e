/*
 * Checks write-back in two modes. The first test starts an HttpServer on a loopback port and
 * points rest.host.main at it with local writing off. It then starts an instance over REST and
 * waits for a posted body whose instance row matches. The properties are cleared and the server
 * stopped in finally. The second test runs two ClientWriteBack writers on one instance in parallel
 * threads, then checks that the local copy tables hold exactly one instance row and one task row.
 */
package ixrano.platform6.bpm.web.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ixrano.platform6.bpm.ProcessRunSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * J8, the client write-back: after a change of an instance (here its start over REST) the instance and
 * its tasks go to the owning business system, posted to its write resource, or (bpm_write_local) into
 * the local copies SYS_BPM_HIST_PROCINST / SYS_BPM_HIST_TASK.
 */
public class ClientWriteBackTest extends ProcessRunSupport {
  /**
   * HttpServer routes only requests whose path starts with this to the recording handler.
   */
  private static final String WRITE_PATH = "/api/platform6/bpmclient/ClientWriteRest/write/v1";

  /** a business system on loopback that records the bodies posted to its write resource */
  private static HttpServer receiver(final BlockingQueue<String> bodies) throws Exception {
    // Port 0 lets the system pick a free port, read back later through getAddress().getPort(); a
    // backlog of 0 means the system default.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext(WRITE_PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) {
        try {
          ByteArrayOutputStream body = new ByteArrayOutputStream();
          try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
              body.write(buffer, 0, n);
            }
          }
          // Each entry is the method, one space, then the body decoded as UTF-8; the test splits
          // entries at that space.
          bodies.add(exchange.getRequestMethod() + " " + new String(body.toByteArray(), StandardCharsets.UTF_8));
          byte[] answer = "{\"retCode\":\"200\"}".getBytes(StandardCharsets.UTF_8);
          exchange.getResponseHeaders().set("Content-Type", "application/json");
          // The exact content length is sent before the body, and closing the stream ends the
          // exchange.
          exchange.sendResponseHeaders(200, answer.length);
          try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
          }
        } catch (Exception e) {
          // handle here declares no checked exceptions, so IO failures are rethrown unchecked.
          throw new IllegalStateException(e);
        }
      }
    });
    server.start();
    return server;
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aStartedInstanceIsPostedWithItsOpenTaskToTheOwningSystem() throws Exception {
    String processDefinitionId = processDefinitionId();
    BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
    HttpServer server = receiver(bodies);
    // Local copies are switched off so the write goes over HTTP, and the main host points at the
    // receiver.
    System.setProperty("bpm_write_local", "false");
    System.setProperty("rest.host.main", "http://127.0.0.1:" + server.getAddress().getPort());
    try {
      Map<String, Object> started = post("/api/bpm/bpmengine/bpmOperate/startProcessInstanceById/v1", "{\"dto1\":\""
          + processDefinitionId + "\",\"dto2\":\"\",\"dto3\":\"jt-owner\",\"dto4\":\"jt-d1\",\"dto5\":{}}");
      assertEquals(String.valueOf(started), "200", started.get("retCode"));
      String instance = (String) started.get("responseBody");
      Map<String, Object> written = null;
      // Each poll waits up to 15 seconds. The loop stops at the first body for this instance or at
      // the first wait that times out, so posts about other instances are skipped.
      for (String body; written == null && (body = bodies.poll(15, TimeUnit.SECONDS)) != null;) {
        assertEquals("POST", body.substring(0, 4));
        // substring(5) drops the leading "POST " that the handler put in front of the body.
        Map<String, Object> candidate = JSON.readValue(body.substring(5), Map.class);
        // The first row of dto2 identifies the instance by dbid_; dto1 holds its tasks.
        if (instance.equals(((List<Map<String, Object>>) candidate.get("dto2")).get(0).get("dbid_"))) {
          written = candidate;
        }
      }
      assertNotNull("the instance is posted to the owning system", written);
      Map<String, Object> procinst = ((List<Map<String, Object>>) written.get("dto2")).get(0);
      assertEquals(processDefinitionId, procinst.get("procdefid_"));
      assertEquals("Approve", procinst.get("activityalias_"));
      List<Map<String, Object>> tasks = (List<Map<String, Object>>) written.get("dto1");
      assertEquals(1, tasks.size());
      assertEquals(instance, tasks.get(0).get("procinst_"));
      assertEquals("jt-owner", tasks.get(0).get("assignee_"));
      assertEquals("task1", tasks.get(0).get("task_name_"));
      // "0" because the task is still open right after the start.
      assertEquals("0", tasks.get(0).get("task_finished_"));
    } finally {
      // Cleared even when an assertion fails, so later tests do not inherit the receiver's
      // address.
      System.clearProperty("bpm_write_local");
      System.clearProperty("rest.host.main");
      server.stop(0);
    }
  }

  /** two write-backs of one instance at once (a start asks for two) leave one copy of each row */
  @Test
  public void theLocalCopyHoldsTheInstanceAndItsTaskOnceEvenWhenWrittenTwiceAtOnce() throws Exception {
    final String instance = startInstance();
    // An exception in a worker thread does not fail the test by itself, so each writer stores it
    // in its own slot for the main thread to assert.
    final Throwable[] failures = new Throwable[2];
    Thread[] writers = new Thread[2];
    for (int i = 0; i < writers.length; i++) {
      final int writer = i;
      writers[i] = new Thread(new Runnable() {
        public void run() {
          try {
            new ClientWriteBack(instance).run();
          } catch (Throwable e) {
            failures[writer] = e;
          }
        }
      });
      writers[i].start();
    }
    for (Thread writer : writers) {
      // Waits up to 30 seconds for each thread.
      writer.join(30000);
    }
    assertNull(String.valueOf(failures[0]), failures[0]);
    assertNull(String.valueOf(failures[1]), failures[1]);
    // queryForObject requires exactly one row, so a duplicated or a missing copy fails the test.
    assertEquals("Approve", jdbc().queryForObject("select ACTIVITYALIAS_ from SYS_BPM_HIST_PROCINST where DBID_ = ?", String.class,
        instance));
    assertEquals("jt-owner", jdbc().queryForObject("select ASSIGNEE_ from SYS_BPM_HIST_TASK where PROCINST_ = ?", String.class,
        instance));
  }
}
