/*
 * Holds a parent ActivityBuilder and that builder's activity; endBehaviour hands back the parent
 * so builder calls can keep chaining.
 */
package ixrano.platform6.bpm.pvm.internal.builder;

import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;

public class ActivityBehaviourBuilder {

  protected ActivityBuilder activityBuilder;
  protected ActivityImpl activity;

  public ActivityBehaviourBuilder(ActivityBuilder activityBuilder) {
    this.activityBuilder = activityBuilder;
    this.activity = activityBuilder.activity;
  }

  public ActivityBuilder endBehaviour() {
    return activityBuilder;
  }
}
