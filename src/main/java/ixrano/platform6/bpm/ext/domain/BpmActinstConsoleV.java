/*
 * Maps a database view to a JPA entity for reading history activity instances. The mapping
 * annotations sit on the getters, so JPA uses property access and reads and writes each column
 * through its getter and setter pair. Every property except pdname maps to a view column. pdname
 * is transient, so a freshly loaded entity has it null.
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
 * Read-only row of the view BPM_ACTINST_CONSOLE_V: one history activity instance with its process
 * definition and instance; duration is in milliseconds. pdname is filled from the process definition.
 */
@Entity
@Table(name = "BPM_ACTINST_CONSOLE_V")
public class BpmActinstConsoleV implements Serializable {

    /**
     * Fixed at 1L; changing it breaks deserializing earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String dbid;
    /**
     * Definition id as a String, with no relationship mapping, so loading a row never loads the
     * definition.
     */
    private String pdid;
    private String activityname;
    private String activityalias;
    /**
     * BigDecimal, so compare durations with compareTo: equals treats 1000 and 1000.0 as different
     * because their scales differ.
     */
    private BigDecimal duration;
    private String entryid;
    private String type;
    /**
     * Stored by reference; mutating the returned Date changes the entity's state.
     */
    private Date starttime;
    private String pdname;

    public BpmActinstConsoleV() {
    }

    /**
     * nullable and length describe the column for schema generation; the setter itself accepts any
     * value, including null.
     */
    @Id
    @Column(name = "DBID", nullable = false, length = 50)
    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    @Column(name = "PDID")
    public String getPdid() {
        return pdid;
    }

    public void setPdid(String pdid) {
        this.pdid = pdid;
    }

    @Column(name = "ACTIVITYNAME")
    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    @Column(name = "ACTIVITYALIAS")
    public String getActivityalias() {
        return activityalias;
    }

    public void setActivityalias(String activityalias) {
        this.activityalias = activityalias;
    }

    @Column(name = "DURATION")
    public BigDecimal getDuration() {
        return duration;
    }

    public void setDuration(BigDecimal duration) {
        this.duration = duration;
    }

    @Column(name = "ENTRYID")
    public String getEntryid() {
        return entryid;
    }

    public void setEntryid(String entryid) {
        this.entryid = entryid;
    }

    /**
     * Column TYPE is a reserved-looking name but is mapped like any other String column.
     */
    @Column(name = "TYPE")
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Column(name = "STARTTIME")
    public Date getStarttime() {
        return starttime;
    }

    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    @Transient
    public String getPdname() {
        return pdname;
    }

    public void setPdname(String pdname) {
        this.pdname = pdname;
    }
}
