package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.api.listener.PhoneInfoListener;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pushes the mobile notification of a new to-do: runs off the request thread and hands the
 * history task with its assignee to every PhoneInfoListener bean. A failing listener is logged
 * and does not stop the others.
 */
public class ExecutePhoneInfo implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(ExecutePhoneInfo.class);

  protected HistoryTaskImpl historyTask;

  public ExecutePhoneInfo(HistoryTaskImpl historyTask) {
    this.historyTask = historyTask;
  }

  @Override
  public void run() {
    Collection<PhoneInfoListener> listeners = SpringFactory.getApplicationContext()
        .getBeansOfType(PhoneInfoListener.class).values();
    if (listeners.isEmpty()) {
      return;
    }
    SysUserAPI sysUserAPI = SpringFactory.getBean(SysUserAPI.class);
    SysUser sysUser = sysUserAPI.getSysUserById(historyTask.getAssignee());
    for (PhoneInfoListener listener : listeners) {
      try {
        listener.notify(sysUser, historyTask);
      } catch (Exception e) {
        log.error("phone notification of task " + historyTask.getId() + " failed", e);
      }
    }
  }
}
