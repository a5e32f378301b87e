/*
 * A serializable bean for one node of a route-condition tree, filled from the designer's JSON by
 * Jackson through its getters and setters. Unknown JSON properties are skipped rather than
 * rejected. Each node holds only String properties and a list of child nodes of the same type, so
 * a whole tree is walked by recursing into getChildren(). The children list is made non-null at
 * construction and kept non-null by its setter, so getChildren() never returns null and a leaf has
 * an empty list.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of a route-condition tree as saved by the designer (JSON): an and/or group with children,
 * or a comparison of a field (process variable, table field, constant) with a value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExprTreeNode implements Serializable {

  /**
   * Fixed stream version: if it changes, nodes serialized with the old value fail to deserialize
   * with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private String id;
  private String type;
  private String activityId;
  private String compareType;
  private String compareValue;
  private String compareValueFieldId;
  private String compareValueFieldType;
  private String compareValueTableName;
  private String fieldDataType;
  private String fieldId;
  private String fieldType;
  private String formId;
  private String hisFk;
  private String hisTable;
  private String mainTableName;
  private String tableName;
  private String valueActivityId;
  /**
   * Starts as an empty list so that a node read from JSON without a children property is a leaf
   * with zero children instead of null, and recursive walks need no null check.
   */
  private List<ExprTreeNode> children = new ArrayList<ExprTreeNode>();

  public List<ExprTreeNode> getChildren() {
    // Returns the live list, not a copy: adding to or removing from it changes this node's subtree
    // directly.
    return children;
  }

  public void setChildren(List<ExprTreeNode> children) {
    // Jackson calls this with null for JSON like "children": null; swapping in a fresh empty list
    // keeps the non-null rule, so such a node still reads as a leaf.
    this.children = children != null ? children : new ArrayList<ExprTreeNode>();
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getActivityId() {
    return activityId;
  }

  public void setActivityId(String activityId) {
    this.activityId = activityId;
  }

  public String getCompareType() {
    return compareType;
  }

  public void setCompareType(String compareType) {
    this.compareType = compareType;
  }

  public String getCompareValue() {
    return compareValue;
  }

  public void setCompareValue(String compareValue) {
    this.compareValue = compareValue;
  }

  public String getCompareValueFieldId() {
    return compareValueFieldId;
  }

  public void setCompareValueFieldId(String compareValueFieldId) {
    this.compareValueFieldId = compareValueFieldId;
  }

  public String getCompareValueFieldType() {
    return compareValueFieldType;
  }

  public void setCompareValueFieldType(String compareValueFieldType) {
    this.compareValueFieldType = compareValueFieldType;
  }

  public String getCompareValueTableName() {
    return compareValueTableName;
  }

  public void setCompareValueTableName(String compareValueTableName) {
    this.compareValueTableName = compareValueTableName;
  }

  public String getFieldDataType() {
    return fieldDataType;
  }

  public void setFieldDataType(String fieldDataType) {
    this.fieldDataType = fieldDataType;
  }

  public String getFieldId() {
    return fieldId;
  }

  public void setFieldId(String fieldId) {
    this.fieldId = fieldId;
  }

  public String getFieldType() {
    return fieldType;
  }

  public void setFieldType(String fieldType) {
    this.fieldType = fieldType;
  }

  public String getFormId() {
    return formId;
  }

  public void setFormId(String formId) {
    this.formId = formId;
  }

  public String getHisFk() {
    return hisFk;
  }

  public void setHisFk(String hisFk) {
    this.hisFk = hisFk;
  }

  public String getHisTable() {
    return hisTable;
  }

  public void setHisTable(String hisTable) {
    this.hisTable = hisTable;
  }

  public String getMainTableName() {
    return mainTableName;
  }

  public void setMainTableName(String mainTableName) {
    this.mainTableName = mainTableName;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getValueActivityId() {
    return valueActivityId;
  }

  public void setValueActivityId(String valueActivityId) {
    this.valueActivityId = valueActivityId;
  }
}
