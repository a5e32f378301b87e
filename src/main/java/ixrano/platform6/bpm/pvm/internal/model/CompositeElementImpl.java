/*
 * Keeps the child activities in a list, which holds their order, and builds a name-to-activity map
 * from it lazily on the first lookup by name. Each method here that changes the list sets the map
 * to null, so the next getActivity or hasActivity rebuilds it from the current list.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scope element that holds child activities in document order, each addressed by its name.
 */
public class CompositeElementImpl extends ScopeElementImpl implements CompositeElement {

  private static final long serialVersionUID = 1L;

  protected List<ActivityImpl> activities;
  /**
   * Transient, so it is null after deserialization and getActivitiesMap rebuilds it on first use.
   */
  protected transient Map<String, ActivityImpl> activitiesMap;

  /**
   * Creates a child activity of this element; the activity belongs to this element's process
   * definition.
   */
  public ActivityImpl createActivity() {
    return createActivity(null);
  }

  public ActivityImpl createActivity(String activityName) {
    ActivityImpl activity = new ActivityImpl();
    activity.setName(activityName);
    addActivity(activity);
    return activity;
  }

  public ActivityImpl addActivity(ActivityImpl activity) {
    // The child copies this element's process definition reference now, so that reference must be
    // set on this element before children are added.
    activity.setProcessDefinition(processDefinition);
    // Only an activity parent is recorded; under a process definition parentActivity stays null
    // and the child's getParent falls back to the definition.
    if (this instanceof ActivityImpl) {
      activity.setParentActivity((ActivityImpl) this);
    }
    if (activities == null) {
      activities = new ArrayList<ActivityImpl>();
    }
    // Adding the same activity again keeps one entry, though its definition and parent are set
    // again.
    if (!activities.contains(activity)) {
      activities.add(activity);
    }
    activitiesMap = null;
    return activity;
  }

  public boolean removeActivity(ActivityImpl activity) {
    if (activities != null && activities.remove(activity)) {
      activitiesMap = null;
      return true;
    }
    return false;
  }

  @Override
  public ActivityImpl getActivity(String activityName) {
    return getActivitiesMap().get(activityName);
  }

  @Override
  public boolean hasActivity(String activityName) {
    return getActivitiesMap().containsKey(activityName);
  }

  /**
   * Searches this element's activities and, depth first, their nested activities.
   */
  @Override
  public ActivityImpl findActivity(String activityName) {
    if (activityName == null || activities == null) {
      return null;
    }
    for (ActivityImpl activity : activities) {
      if (activityName.equals(activity.getName())) {
        return activity;
      }
    }
    // Direct children are all checked before any nesting, so a name at this level wins over the
    // same name deeper down; below that, the first child in list order whose subtree holds the
    // name wins.
    for (ActivityImpl activity : activities) {
      ActivityImpl found = activity.findActivity(activityName);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Override
  public List<ActivityImpl> getActivities() {
    if (activities == null) {
      return Collections.emptyList();
    }
    return activities;
  }

  @Override
  public boolean hasActivities() {
    return activities != null && !activities.isEmpty();
  }

  @Override
  public Map<String, ActivityImpl> getActivitiesMap() {
    // Activities without a name are left out, and with two activities of the same name the later
    // one in list order wins because put overwrites the earlier entry.
    Map<String, ActivityImpl> map = activitiesMap;
    if (map == null) {
      map = new HashMap<String, ActivityImpl>();
      if (activities != null) {
        for (ActivityImpl activity : activities) {
          if (activity.getName() != null) {
            map.put(activity.getName(), activity);
          }
        }
      }
      activitiesMap = map;
    }
    return map;
  }

  public void setActivities(List<ActivityImpl> activities) {
    this.activities = activities;
    this.activitiesMap = null;
  }
}
