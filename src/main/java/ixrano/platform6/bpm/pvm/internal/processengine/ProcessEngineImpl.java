package ixrano.platform6.bpm.pvm.internal.processengine;

import ixrano.platform6.bpm.api.AdvanceService;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmToolService;
import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.TaskService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.bpmreform.service.BpmReformCmdService;
import ixrano.platform6.bpm.pvm.internal.cmd.CommandService;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentFactory;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;
import ixrano.platform6.bpm.pvm.internal.wire.WireDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * The process engine: holds the engine-wide objects of bpm.cfg.xml (services, command services,
 * caches, calendar ...) in its wire context, whose failed lookups go to the Spring application
 * context, and opens the environment of each command with the per-transaction objects of
 * bpm.cfg.xml.
 */
public class ProcessEngineImpl implements ProcessEngine, EnvironmentFactory {

  private static final Logger log = LoggerFactory.getLogger(ProcessEngineImpl.class);

  /** the name under which the engine is known in its own context (and as Spring bean) */
  public static final String NAME = "processEngine";

  protected ApplicationContext applicationContext;
  protected WireDefinition processEngineWireDefinition;
  protected WireDefinition transactionWireDefinition;
  protected WireContext processEngineWireContext;
  protected boolean closed;

  public ProcessEngineImpl(ApplicationContext applicationContext, WireDefinition processEngineWireDefinition,
      WireDefinition transactionWireDefinition) {
    this.applicationContext = applicationContext;
    this.processEngineWireDefinition = processEngineWireDefinition;
    this.transactionWireDefinition = transactionWireDefinition;
    this.processEngineWireContext = new WireContext(processEngineWireDefinition, "process-engine", applicationContext);
    processEngineWireContext.set(NAME, this);
    processEngineWireContext.initEager();
    EnvironmentImpl.setDefaultProcessEngineContext(processEngineWireContext);
  }

  @Override
  public EnvironmentImpl openEnvironment() {
    if (closed) {
      throw new BpmException("process engine is closed");
    }
    return new EnvironmentImpl(processEngineWireContext, transactionWireDefinition);
  }

  /** runs the command through the engine's command service (one transaction) */
  public <T> T execute(Command<T> command) {
    return get(CommandService.class).execute(command);
  }

  /** the engine object (or Spring bean) of the given type; throws if there is none */
  public <T> T get(Class<T> type) {
    T object = processEngineWireContext.get(type);
    if (object == null) {
      throw new BpmException("no " + type.getName() + " in process engine");
    }
    return object;
  }

  /** the engine object (or Spring bean) of the given name, or null */
  public Object get(String name) {
    return processEngineWireContext.get(name);
  }

  @Override
  public ExecutionService getExecutionService() {
    return get(ExecutionService.class);
  }

  @Override
  public RepositoryService getRepositoryService() {
    return get(RepositoryService.class);
  }

  @Override
  public HistoryService getHistoryService() {
    return get(HistoryService.class);
  }

  @Override
  public TaskService getTaskService() {
    return get(TaskService.class);
  }

  @Override
  public AdvanceService getAdvanceService() {
    return get(AdvanceService.class);
  }

  @Override
  public BpmToolService getBpmToolService() {
    return get(BpmToolService.class);
  }

  @Override
  public BpmReformCmdService getBpmReformCmdService() {
    return get(BpmReformCmdService.class);
  }

  /** closes the engine objects (those that are AutoCloseable, e.g. a job executor) */
  @Override
  public void close() {
    if (closed) {
      return;
    }
    closed = true;
    log.info("closing process engine");
    EnvironmentImpl.clearDefaultProcessEngineContext(processEngineWireContext);
    processEngineWireContext.close();
  }

  public boolean isClosed() {
    return closed;
  }
}
