package ixrano.platform6.bpm.pvm.internal.repository;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A right on a deployment (BPM_ACCESS row): who (targetType U/R/D/G/P and targetId) may do what
 * (type, e.g. "start") on the deployment. userId and dbId are not stored: the start-right cache
 * uses them for one resolved user and the deployment id.
 */
@Entity
@Table(name = "BPM_ACCESS")
public class DeploymentAccess implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "DBID_", length = 50, nullable = false)
  protected String dbid;

  /** dbid of the deployment */
  @Column(name = "DEPLOYMENT_", length = 255)
  protected String deployment;

  @Column(name = "TARGETTYPE_", length = 50)
  protected String targetType;

  @Column(name = "TARGETID_", length = 255)
  protected String targetId;

  @Column(name = "ACCESS_", length = 50)
  protected String access;

  @Column(name = "TYPE_", length = 50)
  protected String type;

  @Transient
  protected String userId;

  @Transient
  protected String dbId;

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public String getDeployment() {
    return deployment;
  }

  public void setDeployment(String deployment) {
    this.deployment = deployment;
  }

  public String getTargetType() {
    return targetType;
  }

  public void setTargetType(String targetType) {
    this.targetType = targetType;
  }

  public String getTargetId() {
    return targetId;
  }

  public void setTargetId(String targetId) {
    this.targetId = targetId;
  }

  public String getAccess() {
    return access;
  }

  public void setAccess(String access) {
    this.access = access;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getDbId() {
    return dbId;
  }

  public void setDbId(String dbId) {
    this.dbId = dbId;
  }
}
