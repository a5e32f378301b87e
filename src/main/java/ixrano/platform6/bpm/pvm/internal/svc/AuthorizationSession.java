/*
 * Declares one permission check taking a command and its EnvironmentImpl; since it returns void,
 * an implementation can refuse only by throwing.
 */
package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;

public interface AuthorizationSession {
  
    /**
     * 检查在当前环境下是否有权限执行该命令
     * @param cmd
     * @param environment
     */
	void checkPermission(Command<?>  cmd, EnvironmentImpl environment);


}
