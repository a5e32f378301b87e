/*
 * Serializable unit of work that runs against an Environment and returns a typed result.
 */
package ixrano.platform6.bpm.api.cmd;

import java.io.Serializable;

public interface Command<T> extends Serializable {

  /** executes this command */
  T execute(Environment environment) throws Exception;
}
