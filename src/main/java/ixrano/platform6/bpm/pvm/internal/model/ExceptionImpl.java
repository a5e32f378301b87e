/*
 * Maps the BPM_EXCEPTION table as a JPA entity, one failure record per row. Location, error text,
 * user, department and state are plain string columns, and the time is a timestamp. Each field is
 * read and written only through its own getter and setter. The class fills, checks or generates
 * none of them, so the caller sets every value, including the key, before the row is persisted.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An engine failure recorded for an execution (a BPM_EXCEPTION row): where it happened (instance,
 * execution, activity, process definition), the error text, who was working and when; state "0"
 * until it is handled.
 */
@Entity
@Table(name = "BPM_EXCEPTION")
public class ExceptionImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The primary key, required and at most 50 characters. It has no generated-value annotation, so
   * it must be set before saving, and two records with the same value collide.
   */
  @Id
  @Column(name = "DBID_", length = 50, nullable = false)
  protected String dbId;

  @Column(name = "INSTANCEID_", length = 255)
  protected String instanceId;

  @Column(name = "EXECUTIONID_", length = 255)
  protected String executionId;

  @Column(name = "ACTIVITYID_", length = 255)
  protected String activityId;

  @Column(name = "ACTIVITYNAME_", length = 255)
  protected String activityName;

  @Column(name = "PDID_", length = 255)
  protected String pdId;

  @Column(name = "PDNAME_", length = 255)
  protected String pdName;

  /**
   * The TEXT column definition leaves the error text without the 255 limit of the location
   * columns, so full messages or stack traces fit.
   */
  @Column(name = "EXCEPTION_", columnDefinition = "TEXT")
  protected String exception;

  /**
   * User and department ids are capped at 50 characters, shorter than the 255 allowed for
   * instance, execution and activity ids.
   */
  @Column(name = "USERID_", length = 50)
  protected String userId;

  @Column(name = "USERNAME_", length = 50)
  protected String userName;

  @Column(name = "DEPTID_", length = 50)
  protected String deptId;

  @Column(name = "DEPTNAME_", length = 255)
  protected String deptName;

  /**
   * The state is free text of up to 50 characters, not an enum, so any value is accepted.
   */
  @Column(name = "STATE_", length = 50)
  protected String state;

  /**
   * TIMESTAMP keeps the time of day as well as the date.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "TIME_")
  protected Date time;

  public String getDbId() {
    return dbId;
  }

  public void setDbId(String dbId) {
    this.dbId = dbId;
  }

  public String getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  public String getExecutionId() {
    return executionId;
  }

  public void setExecutionId(String executionId) {
    this.executionId = executionId;
  }

  public String getActivityId() {
    return activityId;
  }

  public void setActivityId(String activityId) {
    this.activityId = activityId;
  }

  public String getActivityName() {
    return activityName;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public String getPdId() {
    return pdId;
  }

  public void setPdId(String pdId) {
    this.pdId = pdId;
  }

  public String getPdName() {
    return pdName;
  }

  public void setPdName(String pdName) {
    this.pdName = pdName;
  }

  public String getException() {
    return exception;
  }

  public void setException(String exception) {
    this.exception = exception;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getDeptId() {
    return deptId;
  }

  public void setDeptId(String deptId) {
    this.deptId = deptId;
  }

  public String getDeptName() {
    return deptName;
  }

  public void setDeptName(String deptName) {
    this.deptName = deptName;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public Date getTime() {
    return time;
  }

  /**
   * Keeps the caller's Date object itself, so later changes to that object also change this
   * record's time.
   */
  public void setTime(Date time) {
    this.time = time;
  }
}
