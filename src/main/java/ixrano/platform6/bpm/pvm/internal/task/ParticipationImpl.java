/*
 * A JPA entity linking one user or group, in one role, to a task or a swimlane. Application code
 * creates it with the three-argument constructor, which assigns the id. The no-argument
 * constructor is for JPA when loading. Only the task and swimlane links have setters, so user,
 * group and role are fixed once the object is created. Because SwimlaneImpl maps its
 * participations with mappedBy = "swimlane", the swimlane field here holds the foreign key, so
 * setSwimlane must be called for the link to be stored.
 */
package ixrano.platform6.bpm.pvm.internal.task;

import ixrano.platform6.bpm.api.task.Participation;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Version;

/**
 * A user or group taking part in a task or a swimlane in some role (candidate, owner, ...),
 * stored in BPM_PARTICIPATION with its task or swimlane.
 */
@Entity
@Table(name = "BPM_PARTICIPATION")
public class ParticipationImpl implements Participation, Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  /**
   * The JPA version column: it is incremented on each update, and an update from a stale copy
   * fails with an optimistic-lock exception.
   */
  @Version
  @Column(name = "DBVERSION_")
  protected Integer dbversion;

  @Column(name = "USERID_", length = 255)
  protected String userId;

  @Column(name = "GROUPID_", length = 255)
  protected String groupId;

  @Column(name = "TYPE_", length = 255)
  protected String type;

  @ManyToOne
  @JoinColumn(name = "TASK_")
  protected TaskImpl task;

  /**
   * The owning side of SwimlaneImpl.participations: the SWIMLANE_ column is written from this
   * field.
   */
  @ManyToOne
  @JoinColumn(name = "SWIMLANE_")
  protected SwimlaneImpl swimlane;

  public ParticipationImpl() {
  }

  public ParticipationImpl(String userId, String groupId, String type) {
    // Each construction draws a fresh id, so two participations with equal user, group and type
    // are still distinct rows.
    this.dbid = UuidGenerator.getNextId();
    this.userId = userId;
    this.groupId = groupId;
    this.type = type;
  }

  /**
   * Returns the same value as getDbid.
   */
  public String getId() {
    return dbid;
  }

  public String getDbid() {
    return dbid;
  }

  public String getUserId() {
    return userId;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getType() {
    return type;
  }

  public TaskImpl getTask() {
    return task;
  }

  public void setTask(TaskImpl task) {
    this.task = task;
  }

  public SwimlaneImpl getSwimlane() {
    return swimlane;
  }

  public void setSwimlane(SwimlaneImpl swimlane) {
    this.swimlane = swimlane;
  }
}
