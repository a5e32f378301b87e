package ixrano.platform6.bpm.internal.log;

import org.slf4j.Logger;

/**
 * Log that writes to an SLF4J logger.
 */
public class Log4jLog extends Log {

  private final Logger logger;

  public Log4jLog(Logger logger) {
    this.logger = logger;
  }

  @Override
  public void error(String message) {
    logger.error(message);
  }
}
