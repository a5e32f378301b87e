/*
 * Carries one catalog node as a mutable JavaBean: every field has a getter and setter that store
 * and return the value unchecked, and a tree exists only once child nodes are placed in childrens.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Process catalog tree node: a copy of the BPM_CATALOG row plus its child catalogs.
 */
public class BpmCatalogVo implements Serializable {

    /**
     * Changing this value makes Java deserialization reject instances serialized under the old
     * one.
     */
    private static final long serialVersionUID = 1L;

    private String dbid;
    private String name;
    private String code;
    private String icon;
    /**
     * Sort with compareTo rather than equals, because BigDecimal equals also compares scale: 1.0
     * and 1.00 are unequal, yet compareTo returns 0 for them.
     */
    private BigDecimal orderBy;
    private String parentId;
    private String remark;
    /** child catalogs, filled when the tree is built */
    private List<BpmCatalogVo> childrens;

    public BpmCatalogVo() {
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public BigDecimal getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(BigDecimal orderBy) {
        this.orderBy = orderBy;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the held list itself, so adding to it changes this node's children; it stays null
     * until set, so check it before iterating.
     */
    public List<BpmCatalogVo> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<BpmCatalogVo> childrens) {
        this.childrens = childrens;
    }
}
