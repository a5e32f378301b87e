/*
 * Supplies the log hooks of BeanDTO for one record: a fixed form name, the record id as log title
 * and the system-management log type, so each logged action is labelled by the record's id.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

/**
 * Process contact sheet record (BPM_EXT_CONTACTS), identified by its id.
 */
public class BpmExtContactsDTO extends BeanDTO {

    private static final long serialVersionUID = 1L;

    private String id;

    public BpmExtContactsDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getLogFormName() {
        return "流程联系单";
    }

    @Override
    public String getLogTitle() {
        return id;
    }

    @Override
    public PlatformConstant.LogType getLogType() {
        return PlatformConstant.LogType.system_manage;
    }
}
