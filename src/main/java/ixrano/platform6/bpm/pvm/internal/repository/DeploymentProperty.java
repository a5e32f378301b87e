/*
 * Rows of one deployment are grouped by object name, and one group describes one process
 * definition. The repository queries join two rows of the same group, such as the key row and the
 * version row, to find definitions by key and to number new versions.
 */
package ixrano.platform6.bpm.pvm.internal.repository;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One property of an object (a process definition) deployed in a deployment, a BPM_DEPLOYPROP row:
 * the object's name, the property key (pdid, pdkey, pdname, pdversion) and its string or long value.
 */
@Entity
@Table(name = "BPM_DEPLOYPROP")
public class DeploymentProperty implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The pdid, pdkey and pdname rows fill stringValue, and the pdversion row fills longValue, which
   * lets the highest version of a key be found with max().
   */
  public static final String KEY_PROCESS_DEFINITION_ID = "pdid";
  public static final String KEY_PROCESS_DEFINITION_KEY = "pdkey";
  public static final String KEY_PROCESS_DEFINITION_NAME = "pdname";
  public static final String KEY_PROCESS_DEFINITION_VERSION = "pdversion";

  /**
   * No generator is declared, so the caller must set dbid before the row is saved.
   */
  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  /**
   * Lazy many-to-one. The repository queries compare this column (v.deployment = k.deployment) to
   * pair rows that belong to the same deployment.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "DEPLOYMENT_")
  protected DeploymentImpl deployment;

  @Column(name = "OBJNAME_", length = 255)
  protected String objectName;

  @Column(name = "KEY_", length = 255)
  protected String key;

  @Column(name = "STRINGVAL_", length = 255)
  protected String stringValue;

  /**
   * When both values are set, the repository session's getObjectForNew reports the long value and
   * ignores the string.
   */
  @Column(name = "LONGVAL_")
  protected Long longValue;

  public DeploymentProperty() {
  }

  /**
   * Both values stay null here; the caller sets stringValue or longValue afterwards.
   */
  public DeploymentProperty(String dbid, DeploymentImpl deployment, String objectName, String key) {
    this.dbid = dbid;
    this.deployment = deployment;
    this.objectName = objectName;
    this.key = key;
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public DeploymentImpl getDeployment() {
    return deployment;
  }

  public void setDeployment(DeploymentImpl deployment) {
    this.deployment = deployment;
  }

  public String getObjectName() {
    return objectName;
  }

  public void setObjectName(String objectName) {
    this.objectName = objectName;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getStringValue() {
    return stringValue;
  }

  public void setStringValue(String stringValue) {
    this.stringValue = stringValue;
  }

  public Long getLongValue() {
    return longValue;
  }

  public void setLongValue(Long longValue) {
    this.longValue = longValue;
  }
}
