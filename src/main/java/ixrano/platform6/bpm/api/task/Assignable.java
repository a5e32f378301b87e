/*
 * Takes a single assignee and added candidate user and group ids.
 */
package ixrano.platform6.bpm.api.task;

public interface Assignable {
    
    void setAssignee(String assignee);
    
    void addCandidateUser(String userId);
    
    void addCandidateGroup(String groupId);
}
