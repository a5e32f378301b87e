/*
 * Records the process definition ids before and after a process instance was migrated, and builds
 * a readable message from them and the inherited process instance.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

/**
 * A historic detail for a process instance migration.
 * 
 */
public class HistoryProcessInstanceMigrationImpl extends HistoryDetailImpl {

  private static final long serialVersionUID = 1L;

  protected String oldProcessDefinitionId;
  protected String newProcessDefinitionId;

  public HistoryProcessInstanceMigrationImpl() {
  }

  public HistoryProcessInstanceMigrationImpl(String oldProcessDefinitionId, String newProcessDefinitionId) {
    super(null);
    this.oldProcessDefinitionId = oldProcessDefinitionId;
    this.newProcessDefinitionId = newProcessDefinitionId;
  }

  /**
   * Dereferences the inherited historyProcessInstance, so that must be set before calling or this
   * throws a NullPointerException.
   */
  public String toString() {
    return "migrated process instance "+historyProcessInstance.getProcessInstanceId()+" from "+oldProcessDefinitionId
            + " to "+ newProcessDefinitionId;
  }
}
