package ixrano.platform6.bpm.pvm.internal.jobexecutor;

import ixrano.platform6.bpm.api.job.Message;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.job.MessageImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.session.MessageSession;

/**
 * The MessageSession of a command: a sent message is stored with the command's transaction and
 * the job executor runs it after the commit, in its next cycle.
 */
public class JobExecutorMessageSession implements MessageSession {

  @Override
  public void send(Message msg) {
    MessageImpl message = (MessageImpl) msg;
    if (message.getDbid() == null) {
      message.setDbid(UuidGenerator.getNextId());
    }
    DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    dbSession.save(message);
  }
}
