/*
 * Adapts Command to work with no result: execute calls executeVoid and then returns null, so
 * subclasses implement only executeVoid.
 */
package ixrano.platform6.bpm.api.cmd;

/**
 *  功能描述:空命令
 *  
 *
 */

public abstract class VoidCommand implements Command<Void> {

  private static final long serialVersionUID = 1L;
  @Override
  public Void execute(Environment environment) throws Exception {
    executeVoid(environment);
    return null;
  }

  protected abstract void executeVoid(Environment environment) throws Exception;
}
