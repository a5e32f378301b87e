package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.model.Transition;

/**
 * A directed flow from a source activity to a destination activity, with the name of the
 * destination as written in the process file ({@link #getTo()}), an order used to sort buttons and
 * the conditions that decide whether it may be taken.
 */
public class TransitionImpl extends ObservableElementImpl implements Transition {

  private static final long serialVersionUID = 1L;

  protected ActivityImpl source;
  protected ActivityImpl destination;
  protected String to;
  protected String order;
  protected Conditions conditions;

  @Override
  public ActivityImpl getSource() {
    return source;
  }

  public void setSource(ActivityImpl source) {
    this.source = source;
  }

  @Override
  public ActivityImpl getDestination() {
    return destination;
  }

  /**
   * Sets the destination and registers this transition as incoming there.
   */
  public void setDestination(ActivityImpl destination) {
    this.destination = destination;
    if (destination != null && !destination.getIncomingTransitions().contains(this)) {
      destination.addIncomingTransition(this);
    }
    if (destination != null && to == null) {
      to = destination.getName();
    }
  }

  /**
   * The parent of a transition is the element both of its ends share: the source's parent when it
   * encloses the destination, otherwise the process definition.
   */
  @Override
  public ObservableElementImpl getParent() {
    if (source != null && destination != null) {
      ActivityImpl parent = source.getParentActivity();
      while (parent != null) {
        if (parent.contains(destination)) {
          return parent;
        }
        parent = parent.getParentActivity();
      }
    }
    return processDefinition;
  }

  public String getTo() {
    return to;
  }

  public void setTo(String to) {
    this.to = to;
  }

  @Override
  public String getOrder() {
    return order;
  }

  public void setOrder(String order) {
    this.order = order;
  }

  public Conditions getConditions() {
    return conditions;
  }

  public void setConditions(Conditions conditions) {
    this.conditions = conditions;
  }

  @Override
  public String toString() {
    return "(" + source + ")--" + (name != null ? name : "") + "-->(" + destination + ")";
  }
}
