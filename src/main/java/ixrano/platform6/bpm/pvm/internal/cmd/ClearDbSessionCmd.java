/*
 * Command that fetches the DbSession from the environment, clears its underlying session and
 * returns true once the clear completes; an exception thrown while clearing passes to the caller.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * 清除hibernate的session级别的缓存
 */
public class ClearDbSessionCmd extends AbstractCommand<Boolean>{
	private static final long serialVersionUID = 3735025321069198644L;

	@Override
	public Boolean execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        dbSession.getSession().clear();
        return true;
    }
}
