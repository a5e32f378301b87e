package ixrano.platform6.bpm.api.model;

import java.util.List;

/**
 * Read view of a node of a process definition.
 */
public interface Activity
{
    String getName();

    String getAlias();

    String getType();

    String getOrder();

    void setOrder(String order);

    Activity getParentActivity();

    List<? extends Activity> getActivities();

    List<? extends Transition> getIncomingTransitions();

    List<? extends Transition> getOutgoingTransitions();
}
