/*
 * Starts a single BpmApplication lazily on the first call to program() and keeps it in a static
 * field, so every subclass and test in the JVM shares one program and one database. Each helper
 * goes through program(), so whichever is called first does the start. jdbc() reaches the database
 * through the program's Spring context, call() talks to its port over loopback HTTP, and post()
 * adds JSON parsing on top of call().
 */
package ixrano.platform6.bpm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Starts the program once per test run (database bpm_test, a free port) and calls it as a client
 * would: JSON over HTTP, SOAP over HTTP.
 */
public abstract class ProgramTestSupport {
  private static BpmApplication program;
  protected static final ObjectMapper JSON = new ObjectMapper();

  /**
   * Synchronized on the class so that concurrent first callers cannot start two programs; nothing
   * here stops it again.
   */
  protected static synchronized BpmApplication program() throws Exception {
    if (program == null) {
      program = new BpmApplication(0).start();
    }
    return program;
  }

  protected static JdbcTemplate jdbc() throws Exception {
    return program().getContext().getBean(JdbcTemplate.class);
  }

  protected static String call(String path, String contentType, String body, String userId) throws Exception {
    HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + program().getPort() + path).openConnection();
    // A null body selects GET and any other body POST; the Content-Type header is sent either way.
    con.setRequestMethod(body == null ? "GET" : "POST");
    con.setRequestProperty("Content-Type", contentType);
    if (userId != null) {
      con.setRequestProperty("X-User-Id", userId);
    }
    if (body != null) {
      con.setDoOutput(true);
      try (OutputStream out = con.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    // HttpURLConnection throws from getInputStream on status 400 and above, so the error stream is
    // read instead and error bodies come back as text; the status itself is not returned.
    InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[8192];
    for (int n; (n = in.read(b)) > 0;) {
      buf.write(b, 0, n);
    }
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }

  /** POSTs a JSON body to a REST path and returns the ResponseMsg envelope. */
  @SuppressWarnings("unchecked")
  protected static Map<String, Object> post(String path, String json) throws Exception {
    // Always calls as user u1; the reply is parsed into a generic map.
    return JSON.readValue(call(path, "application/json", json, "u1"), Map.class);
  }
}
