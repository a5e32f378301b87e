/*
 * Abstract hook whose subclasses resolve Actors from process, task, form, node and config ids.
 */
package ixrano.platform6.bpm.api.identity;

public abstract class UserSelect {

    public abstract Actors getActors(String processKey, String taskId,
                                     String formId, String nodeId, String configId);
}
