/*
 * Describes one column for the row access code: colJdbcType picks how colValue becomes a JDBC
 * parameter (a null type passes the value unchanged) and colSelectType decides its role in an
 * update.
 */
package ixrano.platform6.eformbpms.dto;

import ixrano.platform6.eform.EformConstant.ColJdbcTypeEnum;
import ixrano.platform6.eform.EformConstant.ColSelectTypeEnum;
import java.io.Serializable;

/**
 * One column of an e-form data row: its value and JDBC type, and how it is compared when it is a condition.
 */
public class TableColData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String colName;
    private ColJdbcTypeEnum colJdbcType;
    private Object colValue;
    /**
     * When set, the column is an update's WHERE condition rather than a SET target; reads match
     * every column either way, and a null colValue there becomes IS NULL.
     */
    private ColSelectTypeEnum colSelectType;

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public ColJdbcTypeEnum getColJdbcType() {
        return colJdbcType;
    }

    public void setColJdbcType(ColJdbcTypeEnum colJdbcType) {
        this.colJdbcType = colJdbcType;
    }

    public Object getColValue() {
        return colValue;
    }

    public void setColValue(Object colValue) {
        this.colValue = colValue;
    }

    public ColSelectTypeEnum getColSelectType() {
        return colSelectType;
    }

    public void setColSelectType(ColSelectTypeEnum colSelectType) {
        this.colSelectType = colSelectType;
    }

}
