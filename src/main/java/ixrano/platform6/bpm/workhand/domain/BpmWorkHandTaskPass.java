package ixrano.platform6.bpm.workhand.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * <p>
 * 实  现：可将代理人的待办任务转移给委托者。当委托再次发生变化时，代理人原来处理的任务转移到现在委托人的名下。<br>
 */
@Entity
@Table(name = "BPM_WORK_HAND_TASK_PASS")
public class BpmWorkHandTaskPass implements Serializable {

    /**
     * <p>
     * Field serialVersionUID.
     * (value is 1L)
     */
    private static final long serialVersionUID = 1L;

    /**
     * <p>
     * Field dbid.
     * (value is ""DBID_"")
     */
    private String dbid;

    /**
     * <p>
     * Field hisTaskId.
     * (value is ""HIST_TASK_DBID_"")
     */
    private String hisTaskId;

    /**
     * <p>
     * Field workHandTaskId.
     * (value is ""WORK_HAND_TASK_"")
     */
    private String workHandTaskId;

    /**
     * <p>
     * Field workOwnerId.
     * (value is ""WORK_OWNER_ID_"")
     */
    private String workOwnerId;

    /**
     * <p>
     * Field receptUserId.
     * (value is ""RECEPT_USER_ID_"")
     */
    private String receptUserId;

    /**
     * <p>
     * Field orderBy.
     * (value is ""ORDER_BY_"")
     */
    private long orderBy;

    /**
     * Gets the dbid.
     *
     * @return the dbid
     */
    @Id
    @Column(name = "DBID_", length = 50, nullable = false)
    public String getDbid() {
        return this.dbid;
    }

    /**
     * Sets the dbid.
     *
     * @param dbid the new dbid
     */
    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    /**
     * Gets the his task id.
     *
     * @return the his task id
     */
    @Column(name = "HIST_TASK_DBID_")
    public String getHisTaskId() {
        return this.hisTaskId;
    }

    /**
     * Sets the his task id.
     *
     * @param hisTaskId the new his task id
     */
    public void setHisTaskId(String hisTaskId) {
        this.hisTaskId = hisTaskId;
    }

    /**
     * <p>
     * Gets the work hand task id.
     * </p>
     *
     * @return String
     */
    @Column(name = "WORK_HAND_TASK_")
    public String getWorkHandTaskId() {
        return workHandTaskId;
    }

    /**
     * <p>
     * Sets the work hand task id.
     * </p>
     *
     * @param workHandTaskId the new work hand task id
     */
    public void setWorkHandTaskId(String workHandTaskId) {
        this.workHandTaskId = workHandTaskId;
    }

    /**
     * <p>
     * Gets the work owner id.
     * </p>
     *
     * @return String
     */
    @Column(name = "WORK_OWNER_ID_")
    public String getWorkOwnerId() {
        return workOwnerId;
    }

    /**
     * Sets the work owner id.
     *
     * @param workOwnerId the new work owner id
     */
    public void setWorkOwnerId(String workOwnerId) {
        this.workOwnerId = workOwnerId;
    }

    /**
     * Gets the recept user id.
     *
     * @return the recept user id
     */
    @Column(name = "RECEPT_USER_ID_")
    public String getReceptUserId() {
        return receptUserId;
    }

    /**
     * Sets the recept user id.
     *
     * @param receptUserId the new recept user id
     */
    public void setReceptUserId(String receptUserId) {
        this.receptUserId = receptUserId;
    }

    /**
     * Gets the order by.
     *
     * @return the order by
     */
    @Column(name = "ORDER_BY_")
    public long getOrderBy() {
        return orderBy;
    }

    /**
     * Sets the order by.
     *
     * @param orderBy the new order by
     */
    public void setOrderBy(long orderBy) {
        this.orderBy = orderBy;
    }

}
