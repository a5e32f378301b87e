/*
 * Plain get/set holder of one sub-right of a document right. JpdlParser.parseDocRights sets type
 * and name from attributes, and value from the value attribute with the element text as fallback.
 * Nothing is checked, so any field may be null.
 */
package ixrano.platform6.bpm.jpdl.internal.model;

import ixrano.platform6.bpm.api.op.SubDocRightInterface;

import java.io.Serializable;

/**
 * One sub-right of a document right (type, name, value).
 */
public class SubDocRightImpl implements SubDocRightInterface, Serializable {

  private static final long serialVersionUID = 1L;

  private String type;
  private String name;
  private String value;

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
  public String getValue() {
    return value;
  }

  @Override
  public void setValue(String value) {
    this.value = value;
  }
}
