/*
 * Plain get/set holder of a document right: its type, its name and the sub-right list that
 * JpdlParser.parseDocRights fills from subDocRight children. The list reference is stored and
 * returned as given, so the caller and this holder share one list.
 */
package ixrano.platform6.bpm.jpdl.internal.model;

import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.api.op.SubDocRightInterface;

import java.io.Serializable;
import java.util.List;

/**
 * A document right (a "docRight" element of the process XML) with its sub-rights.
 */
public class DocRightDefinitionImpl implements DocRightDefinition, Serializable {

  private static final long serialVersionUID = 1L;

  private String type;
  private String name;
  /**
   * The parser always sets it, to an empty list when there are no sub-rights.
   */
  private List<SubDocRightInterface> subDocRightList;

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
  public List<SubDocRightInterface> getSubDocRightList() {
    return subDocRightList;
  }

  @Override
  public void setSubDocRightList(List<SubDocRightInterface> subDocRightList) {
    this.subDocRightList = subDocRightList;
  }
}
