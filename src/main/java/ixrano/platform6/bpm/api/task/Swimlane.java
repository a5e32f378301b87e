/*
 * Serializable read-only view of a swimlane's id, name and assignee.
 */
package ixrano.platform6.bpm.api.task;

import java.io.Serializable;

public interface Swimlane extends Serializable {

  String getId();

  String getName();

  String getAssignee();
}
