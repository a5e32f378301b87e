/*
 * A JPA entity for one named swimlane of an execution, holding its assignee and its participants.
 * The constructor with a name assigns a fresh UUID id. addParticipation creates each participant,
 * sets the participant's back-reference to this swimlane and adds it to the set. With cascade ALL
 * and orphanRemoval, persisting or deleting the swimlane does the same to its participations, and
 * removing one from the set deletes its row. addCandidateUser and addCandidateGroup are shorthands
 * for the candidate role.
 */
package ixrano.platform6.bpm.pvm.internal.task;

import ixrano.platform6.bpm.api.task.Assignable;
import ixrano.platform6.bpm.api.task.Participation;
import ixrano.platform6.bpm.api.task.Swimlane;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Version;

/**
 * Runtime swimlane of a process instance (BPM_SWIMLANE): the performer and the participants
 * that the tasks of the swimlane's steps take over. An execution keeps one per swimlane name.
 */
@Entity
@Table(name = "BPM_SWIMLANE")
public class SwimlaneImpl implements Swimlane, Assignable {

  private static final long serialVersionUID = 1L;

  /**
   * Assigned from UuidGenerator in the named constructor; JPA does not generate it.
   */
  @Id
  @Column(name = "DBID_", length = 255, nullable = false)
  protected String dbid;

  /**
   * The JPA version column, incremented on update and checked against stale writes.
   */
  @Version
  @Column(name = "DBVERSION_")
  protected Integer dbversion;

  @Column(name = "NAME_", length = 255)
  protected String name;

  @Column(name = "ASSIGNEE_", length = 255)
  protected String assignee;

  /**
   * The EXECUTION_ foreign key tying this swimlane to the execution that owns it.
   */
  @ManyToOne
  @JoinColumn(name = "EXECUTION_")
  protected ExecutionImpl execution;

  /**
   * mappedBy means the foreign key is written from ParticipationImpl.swimlane, which is why
   * addParticipation sets it. Cascade ALL saves and deletes participations along with the
   * swimlane, and orphanRemoval deletes those dropped from the set.
   */
  @OneToMany(mappedBy = "swimlane", cascade = CascadeType.ALL, orphanRemoval = true)
  protected Set<ParticipationImpl> participations = new HashSet<ParticipationImpl>();

  /**
   * Required by JPA for loading; it leaves the id and name null.
   */
  public SwimlaneImpl() {
  }

  /** a new swimlane with the given name for the execution (not yet saved) */
  public SwimlaneImpl(String name, ExecutionImpl execution) {
    // A fresh id for each new swimlane, so two swimlanes with the same name are still separate
    // rows.
    this.dbid = UuidGenerator.getNextId();
    this.name = name;
    this.execution = execution;
  }

  public String getId() {
    return dbid;
  }

  public String getDbid() {
    return dbid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAssignee() {
    return assignee;
  }

  public void setAssignee(String assignee) {
    this.assignee = assignee;
  }

  public ExecutionImpl getExecution() {
    return execution;
  }

  public void setExecution(ExecutionImpl execution) {
    this.execution = execution;
  }

  /**
   * Returns the field itself, not a copy. Removing an entry from it deletes that participation's
   * row through orphanRemoval.
   */
  public Set<ParticipationImpl> getParticipations() {
    return participations;
  }

  /** adds a participant in the given role (Participation.CANDIDATE, OWNER ...) */
  public ParticipationImpl addParticipation(String userId, String groupId, String type) {
    // Always creates a new participation with its own id. ParticipationImpl does not override
    // equals, so the HashSet compares by identity, and adding the same user twice gives two
    // entries and two rows.
    ParticipationImpl participation = new ParticipationImpl(userId, groupId, type);
    // The back-reference must be set, because the mapping is owned by the participation; without
    // it the SWIMLANE_ column would stay empty.
    participation.setSwimlane(this);
    // Keeps adding working even if the field has been left null.
    if (participations == null) {
      participations = new HashSet<ParticipationImpl>();
    }
    participations.add(participation);
    return participation;
  }

  public void addCandidateUser(String userId) {
    // A user-only candidate: the group id is null.
    addParticipation(userId, null, Participation.CANDIDATE);
  }

  public void addCandidateGroup(String groupId) {
    // A group-only candidate: the user id is null.
    addParticipation(null, groupId, Participation.CANDIDATE);
  }
}
