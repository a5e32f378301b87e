package ixrano.platform6.bpm.jpdl.internal.model;

import ixrano.platform6.bpm.api.op.PossessInterface;

import java.io.Serializable;

/**
 * Owner of an operate right: the id of the actors element whose users hold the right.
 */
public class PossessImpl implements PossessInterface, Serializable {

  private static final long serialVersionUID = 1L;

  private String owner;

  @Override
  public String getOwner() {
    return owner;
  }

  @Override
  public void setOwner(String owner) {
    this.owner = owner;
  }
}
