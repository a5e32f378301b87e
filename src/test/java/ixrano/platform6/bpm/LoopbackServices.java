package ixrano.platform6.bpm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebParam;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.jws.WebService;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.wss4j.common.ext.WSPasswordCallback;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Outside services on loopback for the tests of listeners and service nodes: a REST receiver
 * (JDK HttpServer) that records every request and answers a ResponseMsg, reachable as the platform
 * service code {@value #SERVICE_CODE} (setting rest.host.svcrest); and a SOAP service {@link Greeter}
 * published with CXF at {@link #soapAddress()}, and at {@link #secureSoapAddress()} behind a
 * WS-Security UsernameToken.
 */
public final class LoopbackServices {
  public static final String SERVICE_CODE = "svcrest";
  /** the UsernameToken that the secured SOAP service accepts */
  public static final String SECURE_USER = "svcuser";
  public static final String SECURE_PASSWORD = "svc-s3cret";

  /** one request the REST receiver got */
  public static final class Request {
    public final String path;
    public final String contentType;
    public final String body;

    Request(String path, String contentType, String body) {
      this.path = path;
      this.contentType = contentType;
      this.body = body;
    }

    @Override
    public String toString() {
      return path + " " + body;
    }
  }

  /** the SOAP service of the tests */
  @WebService(serviceName = "LoopbackGreeter", targetNamespace = "http://svc.test/")
  public static class Greeter {
    public String greet(@WebParam(name = "name") String name) {
      return "Hello " + name;
    }
  }

  private static HttpServer rest;
  private static Server soap;
  private static final List<Request> REQUESTS = new ArrayList<Request>();
  private static final Map<String, String> ANSWERS = new ConcurrentHashMap<String, String>();

  private LoopbackServices() {
  }

  /** starts both services once per run and points the service code at the REST receiver */
  public static synchronized void start() throws Exception {
    if (rest != null) {
      return;
    }
    rest = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    rest.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws java.io.IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().toString();
        synchronized (REQUESTS) {
          REQUESTS.add(new Request(path, exchange.getRequestHeaders().getFirst("Content-Type"), body));
          REQUESTS.notifyAll();
        }
        String answer = ANSWERS.get(exchange.getRequestURI().getPath());
        byte[] bytes = (answer != null ? answer : "{\"retCode\":\"200\",\"errorDesc\":null,\"responseBody\":null}")
            .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(bytes);
        }
      }
    });
    rest.start();
    System.setProperty("rest.host." + SERVICE_CODE, restAddress());

    soap = new Server(new InetSocketAddress("127.0.0.1", 0));
    ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
    handler.setContextPath("/");
    Bus bus = BusFactory.newInstance().createBus();
    CXFNonSpringServlet cxf = new CXFNonSpringServlet();
    cxf.setBus(bus);
    handler.addServlet(new ServletHolder(cxf), "/ws/*");
    soap.setHandler(handler);
    soap.start();
    new EndpointImpl(bus, new Greeter()).publish("/greeter");
    Map<String, Object> security = new HashMap<String, Object>();
    security.put("action", "UsernameToken");
    security.put("passwordType", "PasswordText");
    security.put("passwordCallbackRef", new CallbackHandler() {
      @Override
      public void handle(Callback[] callbacks) {
        for (Callback callback : callbacks) {
          WSPasswordCallback password = (WSPasswordCallback) callback;
          if (SECURE_USER.equals(password.getIdentifier())) {
            password.setPassword(SECURE_PASSWORD);
          }
        }
      }
    });
    EndpointImpl secure = new EndpointImpl(bus, new Greeter());
    secure.getInInterceptors().add(new WSS4JInInterceptor(security));
    secure.publish("/secure");
  }

  private static String read(InputStream in) throws java.io.IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    for (int n; (n = in.read(b)) > 0;) {
      out.write(b, 0, n);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** base URL of the REST receiver */
  public static String restAddress() {
    return "http://127.0.0.1:" + rest.getAddress().getPort();
  }

  /** the WSDL address of the SOAP service */
  public static String soapAddress() {
    return "http://127.0.0.1:" + ((ServerConnector) soap.getConnectors()[0]).getLocalPort() + "/ws/greeter?wsdl";
  }

  /** the WSDL address of the SOAP service that wants a UsernameToken (SECURE_USER, SECURE_PASSWORD) */
  public static String secureSoapAddress() {
    return soapAddress().replace("/ws/greeter", "/ws/secure");
  }

  /** the JSON the REST receiver answers on that path (null: a plain 200 ResponseMsg) */
  public static void answer(String path, String json) {
    if (json == null) {
      ANSWERS.remove(path);
    } else {
      ANSWERS.put(path, json);
    }
  }

  /** the requests received so far on the path whose body contains the text */
  public static List<Request> received(String path, String bodyText) {
    List<Request> found = new ArrayList<Request>();
    synchronized (REQUESTS) {
      for (Request request : REQUESTS) {
        if (request.path.equals(path) && request.body.contains(bodyText)) {
          found.add(request);
        }
      }
    }
    return found;
  }

  /** waits up to the given time for a request on the path whose body contains the text */
  public static Request await(String path, String bodyText, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    synchronized (REQUESTS) {
      while (true) {
        List<Request> found = received(path, bodyText);
        if (!found.isEmpty()) {
          return found.get(0);
        }
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
          return null;
        }
        REQUESTS.wait(left);
      }
    }
  }
}
