package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.activity.ActivityBehaviour;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A node of a process definition: its type (task, fork, group ...), the behaviour that runs when an
 * execution arrives, the incoming and outgoing transitions, the enclosing activity and the
 * coordinates on the diagram. As JSON it is written without the references back into the process
 * graph (definition, parent, transitions, behaviour, events).
 */
@JsonIgnoreProperties({ "processDefinition", "parent", "parentActivity", "incomingTransitions", "outgoingTransitions",
    "defaultOutgoingTransition", "activityBehaviour", "activitiesMap", "events" })
public class ActivityImpl extends CompositeElementImpl implements Activity {

  private static final long serialVersionUID = 1L;

  protected String type;
  protected String order;
  protected ActivityBehaviour activityBehaviour;
  protected List<TransitionImpl> outgoingTransitions;
  protected List<TransitionImpl> incomingTransitions;
  protected TransitionImpl defaultOutgoingTransition;
  protected ActivityImpl parentActivity;
  protected ActivityCoordinatesImpl coordinates;
  /** an execution arriving here gets a child execution of its own for the time it stays */
  protected boolean isLocalScope;
  protected Continuation continuation = Continuation.SYNCHRONOUS;

  // outgoing transitions ////////////////////////////////////////////////////

  /**
   * Creates an outgoing transition of this activity. The first one created becomes the default
   * outgoing transition.
   */
  public TransitionImpl createOutgoingTransition() {
    TransitionImpl transition = new TransitionImpl();
    transition.setProcessDefinition(processDefinition);
    addOutgoingTransition(transition);
    return transition;
  }

  public TransitionImpl addOutgoingTransition(TransitionImpl transition) {
    transition.setSource(this);
    if (outgoingTransitions == null) {
      outgoingTransitions = new ArrayList<TransitionImpl>();
    }
    if (!outgoingTransitions.contains(transition)) {
      outgoingTransitions.add(transition);
    }
    if (defaultOutgoingTransition == null) {
      defaultOutgoingTransition = transition;
    }
    return transition;
  }

  /**
   * The outgoing transition with the given name. A null name finds the first transition without a
   * name, or the default transition when every transition has a name.
   */
  public TransitionImpl findOutgoingTransition(String transitionName) {
    if (outgoingTransitions == null) {
      return null;
    }
    for (TransitionImpl transition : outgoingTransitions) {
      if (transitionName == null ? transition.getName() == null : transitionName.equals(transition.getName())) {
        return transition;
      }
    }
    if (transitionName == null) {
      return defaultOutgoingTransition;
    }
    return null;
  }

  public boolean hasOutgoingTransition(String transitionName) {
    return findOutgoingTransition(transitionName) != null;
  }

  public boolean hasOutgoingTransitions() {
    return outgoingTransitions != null && !outgoingTransitions.isEmpty();
  }

  @Override
  public List<TransitionImpl> getOutgoingTransitions() {
    if (outgoingTransitions == null) {
      return Collections.emptyList();
    }
    return outgoingTransitions;
  }

  public void setOutgoingTransitions(List<TransitionImpl> outgoingTransitions) {
    this.outgoingTransitions = outgoingTransitions;
  }

  public TransitionImpl getDefaultOutgoingTransition() {
    return defaultOutgoingTransition;
  }

  public void setDefaultOutgoingTransition(TransitionImpl defaultOutgoingTransition) {
    this.defaultOutgoingTransition = defaultOutgoingTransition;
  }

  // incoming transitions ////////////////////////////////////////////////////

  public TransitionImpl addIncomingTransition(TransitionImpl transition) {
    if (incomingTransitions == null) {
      incomingTransitions = new ArrayList<TransitionImpl>();
    }
    if (!incomingTransitions.contains(transition)) {
      incomingTransitions.add(transition);
    }
    transition.destination = this;
    if (transition.to == null) {
      transition.to = name;
    }
    return transition;
  }

  public boolean hasIncomingTransitions() {
    return incomingTransitions != null && !incomingTransitions.isEmpty();
  }

  /** the incoming transitions (all of them TransitionImpl) */
  @Override
  public List<? extends Transition> getIncomingTransitions() {
    if (incomingTransitions == null) {
      return Collections.emptyList();
    }
    return incomingTransitions;
  }

  public void setIncomingTransitions(List<TransitionImpl> incomingTransitions) {
    this.incomingTransitions = incomingTransitions;
  }

  // nesting /////////////////////////////////////////////////////////////////

  /**
   * True when the given activity is nested, at any depth, inside this activity.
   */
  public boolean contains(ActivityImpl activity) {
    while (activity != null) {
      ActivityImpl parent = activity.getParentActivity();
      if (parent == this) {
        return true;
      }
      activity = parent;
    }
    return false;
  }

  @Override
  public ActivityImpl getParentActivity() {
    return parentActivity;
  }

  public void setParentActivity(ActivityImpl parentActivity) {
    this.parentActivity = parentActivity;
  }

  /**
   * The enclosing activity, or the process definition for a top level activity.
   */
  @Override
  public ObservableElementImpl getParent() {
    return parentActivity != null ? parentActivity : processDefinition;
  }

  // getters and setters /////////////////////////////////////////////////////

  @Override
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String getOrder() {
    return order;
  }

  @Override
  public void setOrder(String order) {
    this.order = order;
  }

  public ActivityBehaviour getActivityBehaviour() {
    return activityBehaviour;
  }

  public void setActivityBehaviour(ActivityBehaviour activityBehaviour) {
    this.activityBehaviour = activityBehaviour;
  }

  public ActivityCoordinatesImpl getCoordinates() {
    return coordinates;
  }

  public void setCoordinates(ActivityCoordinatesImpl coordinates) {
    this.coordinates = coordinates;
  }

  public boolean isLocalScope() {
    return isLocalScope;
  }

  public void setLocalScope(boolean isLocalScope) {
    this.isLocalScope = isLocalScope;
  }

  public Continuation getContinuation() {
    return continuation;
  }

  public void setContinuation(Continuation continuation) {
    this.continuation = continuation;
  }

  @Override
  public String toString() {
    return name != null ? "activity(" + name + ")" : "unnamed-activity";
  }
}
