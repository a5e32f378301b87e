package ixrano.platform6.bpm.pvm.internal.env;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;
import ixrano.platform6.bpm.pvm.internal.wire.WireDefinition;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The environment of one command: a per-transaction wire context (db session, hibernate session,
 * repository session, identity/message/timer sessions ...) on top of the process engine's context
 * (services, caches, calendar ...), which itself falls back to the Spring beans.
 * The environment is bound to the thread from its opening until close(); environments nest (a
 * command that opens a new transaction opens a new environment), the innermost one is current.
 */
public class EnvironmentImpl implements Environment {

  private static final ThreadLocal<Deque<EnvironmentImpl>> ENVIRONMENTS = new ThreadLocal<Deque<EnvironmentImpl>>() {
    @Override
    protected Deque<EnvironmentImpl> initialValue() {
      return new ArrayDeque<EnvironmentImpl>();
    }
  };

  /**
   * The context of the process engine built last (until it is closed): outside any command,
   * getFromCurrent finds the engine-wide objects there.
   */
  private static volatile WireContext defaultProcessEngineContext;

  protected WireContext processEngineContext;
  protected WireContext transactionContext;
  protected boolean closed;

  /**
   * Opens an environment whose per-transaction objects are described by transactionDefinition
   * and whose other lookups go to processEngineContext; it becomes the current one of the thread.
   */
  public EnvironmentImpl(WireContext processEngineContext, WireDefinition transactionDefinition) {
    this.processEngineContext = processEngineContext;
    this.transactionContext = new WireContext(transactionDefinition, "transaction", processEngineContext);
    ENVIRONMENTS.get().push(this);
  }

  /** the innermost open environment of this thread, or null outside any command */
  public static EnvironmentImpl getCurrent() {
    return ENVIRONMENTS.get().peek();
  }

  /** the object of the given type from the current environment; throws if there is none */
  public static <T> T getFromCurrent(Class<T> type) {
    return getFromCurrent(type, true);
  }

  /**
   * The object of the given type from the current environment. Outside any command only the
   * engine-wide objects (services, caches, calendar ... and Spring beans) are found, not the
   * per-transaction ones. If required and no such object is found, a BpmException is thrown;
   * otherwise null is returned.
   */
  public static <T> T getFromCurrent(Class<T> type, boolean required) {
    EnvironmentImpl environment = getCurrent();
    if (environment == null) {
      WireContext engineContext = defaultProcessEngineContext;
      T object = engineContext != null ? engineContext.get(type) : null;
      if (object == null && required) {
        throw new BpmException("no environment to get " + type.getName());
      }
      return object;
    }
    T object = environment.get(type);
    if (object == null && required) {
      throw new BpmException("no " + type.getName() + " in current environment");
    }
    return object;
  }

  @Override
  public Object get(String key) {
    checkOpen();
    return transactionContext.get(key);
  }

  @Override
  public <T> T get(Class<T> type) {
    checkOpen();
    return transactionContext.get(type);
  }

  /** makes the given process engine context the one that getFromCurrent uses outside commands (null: none) */
  public static void setDefaultProcessEngineContext(WireContext processEngineContext) {
    defaultProcessEngineContext = processEngineContext;
  }

  /** clears the default process engine context if it is the given one */
  public static void clearDefaultProcessEngineContext(WireContext processEngineContext) {
    if (defaultProcessEngineContext == processEngineContext) {
      defaultProcessEngineContext = null;
    }
  }

  public WireContext getTransactionContext() {
    return transactionContext;
  }

  /**
   * Closes the per-transaction objects and unbinds this environment from the thread; the
   * environment that was current before it becomes current again.
   */
  public void close() {
    if (closed) {
      return;
    }
    closed = true;
    try {
      transactionContext.close();
    } finally {
      Deque<EnvironmentImpl> environments = ENVIRONMENTS.get();
      environments.remove(this);
      if (environments.isEmpty()) {
        ENVIRONMENTS.remove();
      }
    }
  }

  protected void checkOpen() {
    if (closed) {
      throw new BpmException("environment is closed");
    }
  }
}
