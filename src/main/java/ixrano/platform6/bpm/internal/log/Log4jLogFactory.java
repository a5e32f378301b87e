/*
 * Hands out Log instances by wrapping the SLF4J logger looked up under the given name in a
 * Log4jLog.
 */
package ixrano.platform6.bpm.internal.log;

import org.slf4j.LoggerFactory;

public class Log4jLogFactory implements LogFactory {

  @Override
  public Log getLog(String name) {
    return new Log4jLog(LoggerFactory.getLogger(name));
  }
  
}
