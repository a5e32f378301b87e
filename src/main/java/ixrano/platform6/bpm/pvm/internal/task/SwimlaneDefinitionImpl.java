package ixrano.platform6.bpm.pvm.internal.task;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Definition of a swimlane (a &lt;swimlane&gt; node): its performers (candidate-users expression
 * and actor lists, shared by the task steps inside it) and the names of the activities it
 * contains.
 */
public class SwimlaneDefinitionImpl extends AssignableDefinitionImpl {

  private static final long serialVersionUID = 1L;

  /** names of the activities placed in this swimlane */
  protected Set<String> activityNames = new LinkedHashSet<String>();

  public Set<String> getActivityNames() {
    return activityNames;
  }

  public void setActivityNames(Set<String> activityNames) {
    this.activityNames = activityNames;
  }

  /** records that the activity with this name lies in the swimlane */
  public void addActivityName(String activityName) {
    if (activityNames == null) {
      activityNames = new LinkedHashSet<String>();
    }
    activityNames.add(activityName);
  }

  /** true when the activity with this name lies in the swimlane */
  public boolean isContainActivity(String activityName) {
    return activityName != null && activityNames != null && activityNames.contains(activityName);
  }
}
