/*
 * Maps one BPM_BUTTON row to a bean with a getter and setter per column. ID_ is the only required
 * column; all the others are optional strings.
 */
package ixrano.platform6.bpm.pvm.internal.moudle;

import ixrano.platform6.bpm.api.task.ButtonInterface;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An operation button of the process pages (a BPM_BUTTON row): its code, display name (dName),
 * name, the activity it belongs to (actName), description and order.
 */
@Entity
@Table(name = "BPM_BUTTON")
public class Button implements ButtonInterface, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * No generator is declared, so the caller must set the id before the entity is persisted.
   */
  @Id
  @Column(name = "ID_", length = 50, nullable = false)
  protected String id;

  @Column(name = "CODE_", length = 100)
  protected String code;

  @Column(name = "DNAME_", length = 255)
  protected String dName;

  @Column(name = "NAME_", length = 255)
  protected String name;

  @Column(name = "ACTNAME_", length = 255)
  protected String actName;

  @Column(name = "DESC_", length = 1000)
  protected String desc;

  /**
   * Order is stored as text, so any sort on this column compares strings: "10" comes before "9".
   */
  @Column(name = "ORDER_", length = 50)
  protected String order;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * The accessors keep the lowercase d of the field, so JavaBeans introspection names the property
   * dName.
   */
  public String getdName() {
    return dName;
  }

  public void setdName(String dName) {
    this.dName = dName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getActName() {
    return actName;
  }

  public void setActName(String actName) {
    this.actName = actName;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getOrder() {
    return order;
  }

  public void setOrder(String order) {
    this.order = order;
  }
}
