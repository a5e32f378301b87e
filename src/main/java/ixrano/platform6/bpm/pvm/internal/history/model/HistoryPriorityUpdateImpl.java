/*
 * Stores the previous and new integer priority and renders them as text. The null passed to the
 * HistoryDetailImpl constructor leaves the base detail without that value.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

/**
 * A historic detail for a priority update.
 * 
 */
public class HistoryPriorityUpdateImpl extends HistoryDetailImpl {

  private static final long serialVersionUID = 1L;

  public int oldPriority;
  public int newPriority;

  public HistoryPriorityUpdateImpl() {
  }

  public HistoryPriorityUpdateImpl(int oldPriority, int newPriority) {
    super(null);
    this.oldPriority = oldPriority;
    this.newPriority = newPriority;
  }

  /**
   * With userId "u1" and priorities 2 and 5 this gives "u1 updated priority from 2 to 5", and
   * without a user it gives "priority updated from 2 to 5".
   */
  public String toString() {
    return (userId != null ? userId + " updated priority" : "priority updated") 
            + " from " + oldPriority +  " to "+ newPriority;
  }
}
