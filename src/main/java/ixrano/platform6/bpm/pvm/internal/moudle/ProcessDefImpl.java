/*
 * Maps a BPM_PROCESS_DEF row to a bean with no logic of its own. The caller assigns the primary
 * key DBID_. The process document and its picture are held as JDBC Blobs, and every other column,
 * including state and the uflow flag, is an optional string read and written through its getter
 * and setter.
 */
package ixrano.platform6.bpm.pvm.internal.moudle;

import ixrano.platform6.bpm.api.ProcessDef;

import java.io.Serializable;
import java.sql.Blob;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A process definition as designed, before deployment (a BPM_PROCESS_DEF row): key, name, the
 * process XML and picture, description, state ("0" draft), application, designer and the uflow
 * flag; deploying it records the deployment id and the deployer.
 */
@Entity
@Table(name = "BPM_PROCESS_DEF")
public class ProcessDefImpl implements ProcessDef, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * No generator is declared, so the caller must set the id before persisting.
   */
  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  @Column(name = "KEY_", length = 255)
  protected String key;

  @Column(name = "NAME_", length = 255)
  protected String name;

  /**
   * Read the content through getBinaryStream or getBytes inside the transaction that loaded the
   * entity, since JDBC ties a Blob's validity to that transaction.
   */
  @Column(name = "XML_")
  protected Blob xml;

  /**
   * Handled like xml: raw bytes in a Blob, read within the loading transaction.
   */
  @Column(name = "PNG_")
  protected Blob png;

  /**
   * The length only shapes a generated schema; nothing here checks or truncates a longer
   * description.
   */
  @Column(name = "DESC_", length = 4000)
  protected String desc;

  /**
   * Free text: this class accepts any value and checks no change from one state to another.
   */
  @Column(name = "STATE_", length = 50)
  protected String state;

  @Column(name = "APP_", length = 255)
  protected String app;

  @Column(name = "DESIGNER_", length = 255)
  protected String designer;

  @Column(name = "DEPLOYER_", length = 255)
  protected String deployer;

  @Column(name = "DEPLOYMENT_", length = 255)
  protected String deploymentId;

  /**
   * Stored as text of up to 50 characters rather than a boolean; this class neither checks nor
   * interprets the value.
   */
  @Column(name = "ISUFLOW_", length = 50)
  protected String isUflow;

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public String getApp() {
    return app;
  }

  public void setApp(String app) {
    this.app = app;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Blob getXml() {
    return xml;
  }

  public void setXml(Blob xml) {
    this.xml = xml;
  }

  public Blob getPng() {
    return png;
  }

  public void setPng(Blob png) {
    this.png = png;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getDeploymentId() {
    return deploymentId;
  }

  public void setDeploymentId(String deploymentId) {
    this.deploymentId = deploymentId;
  }

  public String getDesigner() {
    return designer;
  }

  public void setDesigner(String designer) {
    this.designer = designer;
  }

  public String getDeployer() {
    return deployer;
  }

  public void setDeployer(String deployer) {
    this.deployer = deployer;
  }

  public String getIsUflow() {
    return isUflow;
  }

  public void setIsUflow(String isUflow) {
    this.isUflow = isUflow;
  }
}
