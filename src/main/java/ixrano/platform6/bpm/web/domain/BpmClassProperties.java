/*
 * Maps one BPM_CLASS_PROPERTIES row, a name/value pair with a sort position, through JPA property
 * access on the getters. thirdPartyDbid is a plain column and not a JPA relationship, so the code
 * that saves these rows links them to their owner and removes them with it. dbid is an assigned
 * key with no generation strategy.
 */
package ixrano.platform6.bpm.web.domain;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A parameter of a registered event-listener class (BPM_CLASS_PROPERTIES); thirdPartyDbid is the owning BpmClass.
 */
@Entity
@Table(name = "BPM_CLASS_PROPERTIES")
public class BpmClassProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dbid;
    private String thirdPartyDbid;
    private String name;
    private String value;
    private Integer orderBy;

    public BpmClassProperties() {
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
     * Same 50-character length as the DBID_ key columns, so it can hold one such key.
     */
    @Column(name = "THIRD_PARTY_DBID_", length = 50)
    public String getThirdPartyDbid() {
        return thirdPartyDbid;
    }

    public void setThirdPartyDbid(String thirdPartyDbid) {
        this.thirdPartyDbid = thirdPartyDbid;
    }

    @Column(name = "NAME_", length = 200)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Values are kept as text of up to 1000 characters, whatever type the parameter has.
     */
    @Column(name = "VALUE_", length = 1000)
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Column(name = "ORDER_BY_")
    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }
}
