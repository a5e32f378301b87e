package ixrano.platform6.bpm.pvm.internal.util;

import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.web.service.impl.ClientWriteBack;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * To-do interceptor: hands every created, changed or removed to-do (history task) over to the
 * client write-back, which copies the process instance and its tasks to the business side
 * (ClientWriteBack). Inside a transaction the hand-over waits for the commit, once per process
 * instance; a rolled back command hands nothing over.
 */
public abstract class TodoInterceptorUtil {

  private TodoInterceptorUtil() {
  }

  /** a to-do was created */
  public static void TodoInterForInsert(HistoryTaskImpl historyTask) {
    if (historyTask != null) {
      writeBack(historyTask.getProcessInstance());
    }
  }

  /** a to-do changed (finished, taken, retitled, handed over ...) */
  public static void TodoInterForUpdate(HistoryTaskImpl historyTask) {
    if (historyTask != null) {
      writeBack(historyTask.getProcessInstance());
    }
  }

  /** to-dos were removed */
  public static void TodoInterForDel(List<HistoryTaskImpl> historyTasks) {
    if (historyTasks == null) {
      return;
    }
    for (HistoryTaskImpl historyTask : historyTasks) {
      if (historyTask != null) {
        writeBack(historyTask.getProcessInstance());
      }
    }
  }

  private static void writeBack(String processInstanceId) {
    if (processInstanceId == null || processInstanceId.length() == 0) {
      return;
    }
    if (!TransactionSynchronizationManager.isSynchronizationActive()) {
      ClientWriteBack.setProcinstAndTaskMessage(processInstanceId, true);
      return;
    }
    PendingWriteBacks pending = (PendingWriteBacks) TransactionSynchronizationManager.getResource(PendingWriteBacks.class);
    if (pending == null) {
      pending = new PendingWriteBacks();
      TransactionSynchronizationManager.bindResource(PendingWriteBacks.class, pending);
      TransactionSynchronizationManager.registerSynchronization(pending);
    }
    pending.processInstanceIds.add(processInstanceId);
  }

  /** the process instances whose to-dos changed in the current transaction */
  private static class PendingWriteBacks extends TransactionSynchronizationAdapter {

    private final Set<String> processInstanceIds = new LinkedHashSet<String>();

    @Override
    public void afterCommit() {
      for (String processInstanceId : processInstanceIds) {
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId, true);
      }
    }

    @Override
    public void afterCompletion(int status) {
      TransactionSynchronizationManager.unbindResourceIfPossible(PendingWriteBacks.class);
    }
  }
}
