/*
 * Returns a new id from UuidGenerator on each call, without touching the environment or the
 * database.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;

/**
 * GetNextDbIdCmd 返回全流程一个唯一ID
 *
 */
public class GetNextDbIdCmd extends AbstractCommand<String> {

  private static final long serialVersionUID = 1L;

  @Override
  public String execute(Environment environment) throws Exception {
    String nextId = UuidGenerator.getNextId();
    return nextId;
  }

}
