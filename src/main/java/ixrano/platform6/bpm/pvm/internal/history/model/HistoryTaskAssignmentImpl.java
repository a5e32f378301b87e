/*
 * Stores old and new assignee and department for a reassignment. The null passed to the
 * HistoryDetailImpl constructor leaves the base detail without that value.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

/**
 * A historic detail for a task assignment update.
 * 
 */
public class HistoryTaskAssignmentImpl extends HistoryDetailImpl {

    private static final long serialVersionUID = 1L;

    protected String oldAssignee;
    protected String newAssignee;
    protected String oldAssigneeDept;
    protected String newAssigneeDept;

    public HistoryTaskAssignmentImpl() {
    }

    public HistoryTaskAssignmentImpl(String oldAssignee, String newAssignee,String oldAssigneeDept,String newAssigneeDept) {
        super(null);
        this.oldAssignee = oldAssignee;
        this.newAssignee = newAssignee;
        this.oldAssigneeDept = oldAssigneeDept;
        this.newAssigneeDept = newAssigneeDept;
    }

    /**
     * Shows only assignees, not departments. With userId "u1" and assignees "a" to "b" it gives
     * "u1 assigned task from a to b", and a null assignee prints as "null".
     */
    public String toString() {

        return (userId != null ? userId + " assigned task" : "task assigned")
                + " from " + oldAssignee + " to " + newAssignee;
    }
}
