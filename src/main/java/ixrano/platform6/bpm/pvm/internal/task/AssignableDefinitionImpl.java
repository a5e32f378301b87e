package ixrano.platform6.bpm.pvm.internal.task;

import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.pvm.internal.el.Expression;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the definitions whose performers are chosen from the process definition (task,
 * sub-process, for-each, swimlane): the activity name and alias, the candidate-users expression,
 * the actor lists it points into (keyed by the expression text) and the step's meta settings.
 */
public class AssignableDefinitionImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  /** name of the activity (the node name) */
  protected String name;

  /** display name of the activity */
  protected String alias;

  /** names the entry of actorsMap that holds the candidate performers */
  protected Expression candidateUsersExpression;

  /** actor lists of this definition, keyed by their id */
  protected Map<String, Actors> actorsMap = new HashMap<String, Actors>();

  /** the step's meta settings (userSelectType, isSecret, todo, ...) */
  protected Map<String, String> metaMap = new HashMap<String, String>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public Expression getCandidateUsersExpression() {
    return candidateUsersExpression;
  }

  public void setCandidateUsersExpression(Expression candidateUsersExpression) {
    this.candidateUsersExpression = candidateUsersExpression;
  }

  public Map<String, Actors> getActorsMap() {
    return actorsMap;
  }

  public void setActorsMap(Map<String, Actors> actorsMap) {
    this.actorsMap = actorsMap;
  }

  public Map<String, String> getMetaMap() {
    return metaMap;
  }

  public void setMetaMap(Map<String, String> metaMap) {
    this.metaMap = metaMap;
  }
}
