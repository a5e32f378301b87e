package ixrano.platform6.bpm.jpdl.internal.model;

import ixrano.platform6.bpm.api.op.ScopeInterface;

import java.io.Serializable;

/**
 * Selection range of an operate right: the id of the actors element users may be chosen from.
 */
public class ScopeImpl implements ScopeInterface, Serializable {

  private static final long serialVersionUID = 1L;

  private String select;

  @Override
  public String getSelect() {
    return select;
  }

  @Override
  public void setSelect(String select) {
    this.select = select;
  }
}
