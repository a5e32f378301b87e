/*
 * Holds one templet's id, display name and version as plain strings, filled through the
 * no-argument constructor and setters and read back through getters, with no checks or defaults,
 * so any field reads null until it is set.
 */
package ixrano.platform6.bpm.bpmdesigner.dto;

import java.io.Serializable;

/**
 * A Word templet offered in the designer (a SYS_WORD_TEMPLET row): id, name and version.
 */
public class TempletModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String templetName;
    private String version;

    public TempletModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTempletName() {
        return templetName;
    }

    public void setTempletName(String templetName) {
        this.templetName = templetName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
