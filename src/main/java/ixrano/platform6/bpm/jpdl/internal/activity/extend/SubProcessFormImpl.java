/*
 * Serializable mapping of one sub-table column to a main-table column, with the column type, table
 * flags and the two foreign-key column names; it has accessors only.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import java.io.Serializable;

/**
 * Fields are protected, so code in this package and any subclass can use them without the
 * accessors.
 */
public class SubProcessFormImpl implements Serializable
{
	/**
	 * Java serialization compares this value with the stream; changing it makes earlier serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
    /** 子表名称 */
    protected String subFormTable;
    /** 子表字段 */
    protected String subFormCol;
    /** 主表名称 */
    protected String formTable;
    /** 主表字段 */
    protected String formCol;
    /** 字段类型 */
    protected String colType;
    /** 是否多数据 */
    protected String tableModify;
    /** 是否有组织身份标识 */
    protected String isOrgIdentity;
    /** 是否子表 */
    protected String isSubTable;
    /** 从表外键字段名称 */
    protected String fromFkColName;
    /** 到表外键字段名称 */
    protected String toFkColName;

    /**
     * Every getter returns null until its setter has been called.
     */
    public String getSubFormTable()
    {
        return subFormTable;
    }

    public void setSubFormTable(String subFormTable)
    {
        this.subFormTable = subFormTable;
    }

    public String getSubFormCol()
    {
        return subFormCol;
    }

    public void setSubFormCol(String subFormCol)
    {
        this.subFormCol = subFormCol;
    }

    public String getFormTable()
    {
        return formTable;
    }

    public void setFormTable(String formTable)
    {
        this.formTable = formTable;
    }

    public String getFormCol()
    {
        return formCol;
    }

    public void setFormCol(String formCol)
    {
        this.formCol = formCol;
    }

    /**
     * colType is free text; this class neither checks nor converts it.
     */
    public String getColType()
    {
        return colType;
    }

    public void setColType(String colType)
    {
        this.colType = colType;
    }

    /**
     * tableModify, isOrgIdentity and isSubTable are flags held as Strings and returned exactly as
     * set.
     */
    public String getTableModify()
    {
        return tableModify;
    }

    public void setTableModify(String tableModify)
    {
        this.tableModify = tableModify;
    }

    public String getIsOrgIdentity()
    {
        return isOrgIdentity;
    }

    public void setIsOrgIdentity(String isOrgIdentity)
    {
        this.isOrgIdentity = isOrgIdentity;
    }

    public String getIsSubTable()
    {
        return isSubTable;
    }

    public void setIsSubTable(String isSubTable)
    {
        this.isSubTable = isSubTable;
    }

    /**
     * fromFkColName and toFkColName are independent; setting one leaves the other null unless it
     * is set too.
     */
    public String getFromFkColName()
    {
        return fromFkColName;
    }

    public void setFromFkColName(String fromFkColName)
    {
        this.fromFkColName = fromFkColName;
    }

    public String getToFkColName()
    {
        return toFkColName;
    }

    public void setToFkColName(String toFkColName)
    {
        this.toFkColName = toFkColName;
    }
	
	
}
