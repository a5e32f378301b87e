/*
 * Plain mutable holder of one operate right, filled by JpdlParser.parseMagics and read through the
 * MagicDefinition interface; no getter or setter checks or copies anything. The parser always sets
 * possess, but sets scope only when a scope child or select attribute exists. It leaves pre- and
 * postprocessing null when their element or class is missing. The maps and the activity name and
 * alias come straight from the XML as text.
 */
package ixrano.platform6.bpm.jpdl.internal.model;

import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.api.op.PossessInterface;
import ixrano.platform6.bpm.api.op.Preprocess;
import ixrano.platform6.bpm.api.op.ScopeInterface;

import java.io.Serializable;
import java.util.Map;

/**
 * An operate right (a "magic" element of the process XML) of a task or of the whole process.
 */
public class MagicDefinitionImpl implements MagicDefinition, Serializable {

  private static final long serialVersionUID = 1L;

  private String type;
  private String name;
  private String alias;
  private String jScript;
  /**
   * Built from constant children as name attribute to value attribute, else element text; the
   * parser gives an empty map, never null, and drops entries without a name.
   */
  private Map<String, Object> constant;
  /**
   * Filled the same way as constant, from variable children.
   */
  private Map<String, Object> variable;
  private PossessInterface possess;
  /**
   * Unlike possess, this can stay null after parsing, so readers need a null check.
   */
  private ScopeInterface scope;
  /**
   * Null when the preprocessing child is missing or names no class by attribute or by text.
   */
  private Preprocess preprocessing;
  private Preprocess postprocessing;
  private String activityAlias;
  private String activityName;

  @Override
  public String getType() {
    return type;
  }

  @Override
  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getAlias() {
    return alias;
  }

  @Override
  public void setAlias(String alias) {
    this.alias = alias;
  }

  @Override
  public String getjScript() {
    return jScript;
  }

  @Override
  public void setjScript(String jScript) {
    this.jScript = jScript;
  }

  @Override
  public Map<String, Object> getConstant() {
    return constant;
  }

  @Override
  public void setConstant(Map<String, Object> constant) {
    this.constant = constant;
  }

  @Override
  public Map<String, Object> getVariable() {
    return variable;
  }

  @Override
  public void setVariable(Map<String, Object> variable) {
    this.variable = variable;
  }

  @Override
  public PossessInterface getPossess() {
    return possess;
  }

  @Override
  public void setPossess(PossessInterface possess) {
    this.possess = possess;
  }

  @Override
  public ScopeInterface getScope() {
    return scope;
  }

  @Override
  public void setScope(ScopeInterface scope) {
    this.scope = scope;
  }

  @Override
  public Preprocess getPreprocessing() {
    return preprocessing;
  }

  @Override
  public void setPreprocessing(Preprocess preprocessing) {
    this.preprocessing = preprocessing;
  }

  @Override
  public Preprocess getPostprocessing() {
    return postprocessing;
  }

  @Override
  public void setPostprocessing(Preprocess postprocessing) {
    this.postprocessing = postprocessing;
  }

  @Override
  public String getActivityAlias() {
    return activityAlias;
  }

  @Override
  public void setActivityAlias(String activityAlias) {
    this.activityAlias = activityAlias;
  }

  @Override
  public String getActivityName() {
    return activityName;
  }

  @Override
  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }
}
