package ixrano.platform6.db.dbtabletype.dto;

import java.io.Serializable;

/**
 * A data table registered with the e-form module (table EFORM_DB_TABLE): its id, its name and
 * the id of the data source it lives in.
 */
public class DbTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String tableName;

    private String dataSourceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
