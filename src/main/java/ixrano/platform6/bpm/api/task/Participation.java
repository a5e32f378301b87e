/*
 * A participation record with id, user id, group id and type, declared alongside five string
 * constants such as candidate and owner.
 */
package ixrano.platform6.bpm.api.task;

public interface Participation {
    
    public static final String CANDIDATE = "candidate";
    
    public static final String OWNER = "owner";

    public static final String CLIENT = "client";
    
    public static final String VIEWER = "viewer";
    
    /**
     * Hyphenated value, unlike the other four single-word constants.
     */
    public static final String REPLACED_ASSIGNEE = "replaced-assignee";
    
    public String getId();
    
    public String getUserId();
    
    public String getGroupId();
    
    public String getType();
}
