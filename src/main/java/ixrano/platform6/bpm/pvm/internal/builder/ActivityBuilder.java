package ixrano.platform6.bpm.pvm.internal.builder;

import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.CompositeElementImpl;

/**
 * Builds one activity of a process definition (or of a composite activity) in code; behaviour
 * builders work on the same activity.
 */
public class ActivityBuilder {

  protected ActivityImpl activity;

  /** creates the named activity in the given process definition or composite activity */
  public ActivityBuilder(CompositeElementImpl compositeElement, String activityName) {
    this.activity = compositeElement.createActivity(activityName);
  }
}
