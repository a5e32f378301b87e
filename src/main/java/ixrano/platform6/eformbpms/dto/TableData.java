/*
 * Describes a row for reads, inserts and updates: table, data source, ID value and columns; a null
 * column list means no columns.
 */
package ixrano.platform6.eformbpms.dto;

import java.io.Serializable;
import java.util.List;

/**
 * An e-form data table row description: table, data source, primary key (column ID) and columns.
 */
public class TableData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;
    /**
     * Empty, or not the name of a DataSource bean, means the program's default JdbcTemplate.
     */
    private String dataSourceId;
    /**
     * Null drops the ID condition; a single-row read refuses null, and an insert adds it as column
     * ID unless the list already has one.
     */
    private String primaryKeyValue;
    private List<TableColData> tableColDataList;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public void setPrimaryKeyValue(String primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public List<TableColData> getTableColDataList() {
        return tableColDataList;
    }

    public void setTableColDataList(List<TableColData> tableColDataList) {
        this.tableColDataList = tableColDataList;
    }

}
