/*
 * Maps one row of BPM_WORK_HAND_TASK to a JPA entity, with one property for each column. Every
 * mapping annotation sits on a getter, so the persistence provider reads and writes the fields
 * through these getters and setters.
 */
package ixrano.platform6.bpm.workhand.domain;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A to-do moved from its owner to a receiver by a work hand-over (BPM_WORK_HAND_TASK): the history task,
 * its execution, instance and track, and when it was moved.
 */
@Entity
@Table(name = "BPM_WORK_HAND_TASK")
public class BpmWorkHandTask implements Serializable {

    /**
     * Keep this value as it is so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = 1L;

    private String dbid;
    private String executionId;
    private Date handTaskDate;
    private String hisTaskId;
    private String instanceId;
    private String receptUserId;
    private String trackId;
    private String workOwnerId;

    /**
     * JPA needs this public no-argument constructor to create the entity when it loads a row.
     */
    public BpmWorkHandTask() {
    }

    @Id
    @Column(name = "DBID_", nullable = false, length = 50)
    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    /**
     * The execution and instance ids allow 255 characters, while the other id columns are limited
     * to 50.
     */
    @Column(name = "EXECUTION_ID_", length = 255)
    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    @Column(name = "HAND_TASK_DATE_")
    public Date getHandTaskDate() {
        return handTaskDate;
    }

    public void setHandTaskDate(Date handTaskDate) {
        this.handTaskDate = handTaskDate;
    }

    /**
     * The property is called hisTaskId, but its column is HIST_TASK_DBID_, so queries written in
     * the query language must use the property name.
     */
    @Column(name = "HIST_TASK_DBID_", length = 50)
    public String getHisTaskId() {
        return hisTaskId;
    }

    public void setHisTaskId(String hisTaskId) {
        this.hisTaskId = hisTaskId;
    }

    @Column(name = "INSTANCE_ID_", length = 255)
    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    @Column(name = "RECEPT_USER_ID_", length = 50)
    public String getReceptUserId() {
        return receptUserId;
    }

    public void setReceptUserId(String receptUserId) {
        this.receptUserId = receptUserId;
    }

    @Column(name = "TRACK_ID_", length = 50)
    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    @Column(name = "WORK_OWNER_ID_", length = 50)
    public String getWorkOwnerId() {
        return workOwnerId;
    }

    public void setWorkOwnerId(String workOwnerId) {
        this.workOwnerId = workOwnerId;
    }
}
