/*
 * Maps the instance console view to a JPA entity keyed by entryid, with its annotations on the
 * getters, so JPA uses property access. Ten properties map to view columns. businessName and
 * activityName are @Transient: they are never read from or written to the database, and they are
 * null on every freshly loaded row.
 */
package ixrano.platform6.bpm.ext.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only row of the process instance console, the view BPM_ENTRY_CONSOLE_V: a history process
 * instance with its definition name and deployment. duration is in milliseconds; businessName (catalog
 * name) and activityName (current activities) are filled by the console service.
 */
@Entity
@Table(name = "BPM_ENTRY_CONSOLE_V")
public class BpmEntryConsole implements Serializable {

    /**
     * Fixed at 1L; changing it breaks deserializing earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String entryid;
    private String entryname;
    /**
     * Definition and deployment are plain id strings with no relationship mapping, so nothing else
     * is loaded with the row.
     */
    private String pdid;
    private String definename;
    private String deployment;
    private String state;
    /**
     * The starter's user and department are kept as ids only; their names are not among the mapped
     * columns.
     */
    private String userid;
    private String deptid;
    /**
     * Stored by reference; mutating the returned Date changes the entity's state.
     */
    private Date startdate;
    /**
     * Milliseconds as BigDecimal: 90000 divided by 60000 gives 1.5 minutes exactly. But 100000
     * divided by 60000 never ends, and BigDecimal.divide without a scale or MathContext throws
     * ArithmeticException there.
     */
    private BigDecimal duration;
    private String businessName;
    private String activityName;

    public BpmEntryConsole() {
    }

    /**
     * nullable and length describe the column for schema generation; the setter accepts any value,
     * including null.
     */
    @Id
    @Column(name = "ENTRYID", nullable = false, length = 50)
    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    @Column(name = "ENTRYNAME")
    public String getEntryname() {
        return entryname;
    }

    public void setEntryname(String entryname) {
        this.entryname = entryname;
    }

    @Column(name = "PDID")
    public String getPdid() {
        return pdid;
    }

    public void setPdid(String pdid) {
        this.pdid = pdid;
    }

    @Column(name = "DEFINENAME")
    public String getDefinename() {
        return definename;
    }

    public void setDefinename(String definename) {
        this.definename = definename;
    }

    @Column(name = "DEPLOYMENT")
    public String getDeployment() {
        return deployment;
    }

    public void setDeployment(String deployment) {
        this.deployment = deployment;
    }

    /**
     * State is kept as text, so comparisons on it are string comparisons.
     */
    @Column(name = "STATE")
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Column(name = "USERID")
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Column(name = "DEPTID")
    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    @Column(name = "STARTDATE")
    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    @Column(name = "DURATION")
    public BigDecimal getDuration() {
        return duration;
    }

    public void setDuration(BigDecimal duration) {
        this.duration = duration;
    }

    /**
     * Not mapped, so it stays null unless set on each loaded row.
     */
    @Transient
    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    /**
     * Holds one String and is not mapped; it must be set on each loaded row before it is read.
     */
    @Transient
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
