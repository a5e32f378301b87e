/*
 * Interface for a model element that holds named activities. It adds lookup by name, a list view
 * and a map view of those activities to what ObservableElement already provides.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.model.Activity;

import java.util.List;
import java.util.Map;

public interface CompositeElement extends ObservableElement {

    public boolean hasActivities();

    public List<? extends Activity> getActivities();

    public boolean hasActivity(String activityName);

    public Activity getActivity(String activityName);

    public Activity findActivity(String activityName);

    public Map<String, ? extends Activity> getActivitiesMap();
}
