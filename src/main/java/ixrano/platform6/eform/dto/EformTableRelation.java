package ixrano.platform6.eform.dto;

import java.io.Serializable;

/**
 * A child table of an e-form form version and its foreign-key column (row of EFORM_TABLE_RELATION); also a filter whose set fields must match.
 */
public class EformTableRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String childTableId;
    private String targetId;
    private String fkColName;

    public String getChildTableId() {
        return childTableId;
    }

    public void setChildTableId(String childTableId) {
        this.childTableId = childTableId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getFkColName() {
        return fkColName;
    }

    public void setFkColName(String fkColName) {
        this.fkColName = fkColName;
    }

}
