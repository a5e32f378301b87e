package ixrano.platform6.api.eform;

import ixrano.platform6.eformbpms.dto.BpmFormView;

/**
 * The e-form module's form registry, as the workflow engine reads it.
 */
public interface EformAPI {

    /**
     * The registered form of that id, or null.
     */
    BpmFormView getBpmFormViewById(String id);

    /**
     * The registered form of that code, or null.
     */
    BpmFormView getBpmFormViewByFormCode(String formCode);
}
