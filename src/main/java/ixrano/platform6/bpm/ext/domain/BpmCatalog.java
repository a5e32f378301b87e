/*
 * Maps the catalog table to a JPA entity with its annotations on the getters, so JPA uses property
 * access. The tree is stored only as the parentId string column. The parentBpmCatalog object is
 * neither persisted nor written to JSON, and it exists only while a caller keeps it set.
 */
package ixrano.platform6.bpm.ext.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Process catalog tree node (BPM_CATALOG). parentId "root" marks a top-level catalog; the special
 * catalogs "-1" and "-2" are the process root and the Word-templet root.
 */
@Entity
@Table(name = "BPM_CATALOG")
public class BpmCatalog implements Serializable {

    /**
     * Fixed at 1L; changing it breaks deserializing earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String dbid;
    private String name;
    /**
     * Up to 100 characters per its column length; the setter does not enforce that.
     */
    private String code;
    private String remark;
    /**
     * Nullable BigDecimal, so any sort on it must handle null, and it must use compareTo, because
     * 1 and 1.0 are not equal under equals.
     */
    private BigDecimal orderBy;
    private String icon;
    /**
     * A plain string with no foreign-key mapping, so JPA never loads the parent row from it, and
     * the special non-id values live in this same column.
     */
    private String parentId;
    private String orgIdentity;
    /** parent catalog, carried along when catalogs are copied between databases */
    private BpmCatalog parentBpmCatalog;

    public BpmCatalog() {
    }

    /**
     * Column names end in an underscore, so native SQL must use those exact names, such as DBID_.
     */
    @Id
    @Column(name = "DBID_", nullable = false, length = 50)
    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    @Column(name = "NAME_", length = 255)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "CODE_", length = 100)
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "REMARK_", length = 500)
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Column(name = "ORDER_BY_")
    public BigDecimal getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(BigDecimal orderBy) {
        this.orderBy = orderBy;
    }

    @Column(name = "ICON_", length = 200)
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Column(name = "PARENT_ID_", length = 50)
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Mapped without the trailing underscore, unlike the other columns.
     */
    @Column(name = "ORG_IDENTITY", length = 50)
    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    @JsonIgnore
    @Transient
    public BpmCatalog getParentBpmCatalog() {
        return parentBpmCatalog;
    }

    /**
     * Nothing keeps this object in step with parentId: setting one leaves the other as it was.
     */
    public void setParentBpmCatalog(BpmCatalog parentBpmCatalog) {
        this.parentBpmCatalog = parentBpmCatalog;
    }
}
