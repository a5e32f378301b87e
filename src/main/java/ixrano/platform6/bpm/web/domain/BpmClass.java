/*
 * Maps one BPM_CLASS row through JPA property access, since the mapping annotations sit on the
 * getters and the provider reads and writes through them. The DBID_ key has no generation
 * strategy, so a caller must assign dbid, of at most 50 characters, before persisting.
 */
package ixrano.platform6.bpm.web.domain;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A registered event-listener class offered in the designer (BPM_CLASS): display name, implementing class and type.
 */
@Entity
@Table(name = "BPM_CLASS")
public class BpmClass implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dbid;
    private String name;
    /** fully qualified name of the implementing class */
    private String className;
    /** kind of event, e.g. "流程事件监听" */
    private String type;
    /**
     * An Integer rather than an int, so an unset sort position is stored as SQL NULL instead of
     * zero.
     */
    private Integer orderBy;

    public BpmClass() {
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
     * Name and class name are stored as free text of up to 200 and 500 characters, and nothing
     * here checks that the class exists.
     */
    @Column(name = "NAME_", length = 200)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "CLASS_NAME_", length = 500)
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Column(name = "TYPE_", length = 100)
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Column(name = "ORDER_BY_")
    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }
}
