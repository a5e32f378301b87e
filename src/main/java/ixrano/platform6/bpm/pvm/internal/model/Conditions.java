package ixrano.platform6.bpm.pvm.internal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of a transition (or of starting a process), combined by their type: "and" needs
 * all of them to hold, any other type ("or") needs one.
 */
public class Conditions implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String type = "and";
  protected List<Condition> condititons = new ArrayList<Condition>();

  public List<Condition> getCondititons() {
    return condititons;
  }

  public void setCondititons(List<Condition> condititons) {
    this.condititons = condititons;
  }

  public void addCondition(Condition condition) {
    if (condititons == null) {
      condititons = new ArrayList<Condition>();
    }
    condititons.add(condition);
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
