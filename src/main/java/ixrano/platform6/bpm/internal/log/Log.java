package ixrano.platform6.bpm.internal.log;

/**
 * The engine's logger facade; loggers come from the engine's LogFactory (SLF4J underneath).
 */
public abstract class Log {

  private static final LogFactory logFactory = new Log4jLogFactory();

  public static Log getLog(String name) {
    return logFactory.getLog(name);
  }

  public abstract void error(String message);
}
