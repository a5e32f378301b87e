package ixrano.platform6.eformbpms.dto;

import java.io.Serializable;

/**
 * Form info of the e-form module (row of EFORM_FORM_INFO); also a filter whose set fields must match.
 */
public class EformFormInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String dataSourceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

}
