package ixrano.platform6.eform.dto;

import java.io.Serializable;

/**
 * A version of an e-form form with its main table (row of EFORM_TAB_FORM).
 */
public class EformTabForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
