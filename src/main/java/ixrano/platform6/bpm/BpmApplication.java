/*
 * Builds and runs the engine's server. The constructor loads the Spring context and wires one
 * Jetty servlet context with three parts: a CurrentUserFilter on every request, a RESTEasy
 * dispatcher that serves the context's controller beans, and a CXF servlet to which each
 * @WebService bean is published. Nothing listens until start() is called. stop() stops Jetty
 * before it closes the Spring context, so requests end before the beans they use are closed.
 */
package ixrano.platform6.bpm;

import ixrano.platform6.bpm.pvm.internal.cfg.ConfigurationPath;
import ixrano.platform6.core.filter.session.CurrentUserFilter;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.EnumSet;
import java.util.Map;

import javax.jws.WebService;
import javax.servlet.DispatcherType;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;
import org.jboss.resteasy.spi.ResteasyDeployment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the program: the Spring context from spring-base.xml, then one HTTP port (Jetty) that
 * serves every {@link RestEasyController} bean at its @Path (RESTEasy, JSON through Jackson) and
 * every @WebService bean under /services/ (CXF).
 */
public class BpmApplication {
  private static final Logger logger = LoggerFactory.getLogger(BpmApplication.class);

  private final ClassPathXmlApplicationContext context;
  private final Server server;

  public BpmApplication(int port) {
    context = new ClassPathXmlApplicationContext(ConfigurationPath.SPRING_CFG_XML);
    // Closes the context when the JVM exits, even if stop() is never called.
    context.registerShutdownHook();
    server = new Server(port);
    ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
    handler.setContextPath("/");
    // Only REQUEST dispatches are filtered, so forwards and includes inside the server do not pass
    // through the filter again.
    handler.addFilter(new FilterHolder(new CurrentUserFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));

    ResteasyDeployment deployment = new ResteasyDeployment();
    // The deployment's registry and provider factory are created by start(), so it has to run
    // before the loop below uses them.
    deployment.start();
    for (Object bean : context.getBeansWithAnnotation(RestEasyController.class).values()) {
      // Each bean is registered as a singleton, so one instance serves all concurrent requests.
      deployment.getRegistry().addSingletonResource(bean);
    }
    deployment.getProviderFactory().registerProvider(RestExceptionMapper.class);
    // HttpServletDispatcher takes this deployment from the context attribute when it initializes
    // at server start, so the attribute must be set first.
    handler.setAttribute(ResteasyDeployment.class.getName(), deployment);
    handler.addServlet(new ServletHolder(new HttpServletDispatcher()), "/*");

    // A dedicated bus, so the endpoints published below are the ones this servlet serves.
    Bus bus = BusFactory.newInstance().createBus();
    CXFNonSpringServlet cxf = new CXFNonSpringServlet();
    cxf.setBus(bus);
    ServletHolder cxfHolder = new ServletHolder(cxf);
    handler.addServlet(cxfHolder, "/services/*");
    // the address that the given SOAP client (bpmreform.ws.HelloServiceClient) calls
    handler.getServletHandler().addServletWithMapping(cxfHolder, "/platform6/ws/*");
    for (Map.Entry<String, Object> bean : context.getBeansWithAnnotation(WebService.class).entrySet()) {
      // Looks past a Spring proxy to the class that carries @WebService; the proxy class may not
      // carry the annotation.
      WebService ws = AopUtils.getTargetClass(bean.getValue()).getAnnotation(WebService.class);
      // serviceName defaults to an empty string. A bean named helloService with no serviceName is
      // therefore published at /helloService, reached as /services/helloService.
      String name = ws.serviceName().isEmpty() ? bean.getKey() : ws.serviceName();
      new EndpointImpl(bus, bean.getValue()).publish("/" + name);
    }
    server.setHandler(handler);
    // Also stops Jetty when the JVM shuts down.
    server.setStopAtShutdown(true);
  }

  public BpmApplication start() throws Exception {
    server.start();
    logger.info("BPM engine serving on port {}", getPort());
    return this;
  }

  public int getPort() {
    // Gives the port of the first connector. With port 0 the OS picks a free port, and it is known
    // only after start().
    return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  public ClassPathXmlApplicationContext getContext() {
    return context;
  }

  public void stop() throws Exception {
    server.stop();
    context.close();
  }

  public static void main(String[] args) throws Exception {
    // Integer.parseInt throws NumberFormatException when the property is missing or not a number.
    int port = Integer.parseInt(PlatformProperties.getProperty("server.port"));
    // join() blocks the main thread until the server stops.
    new BpmApplication(port).start().server.join();
  }
}
