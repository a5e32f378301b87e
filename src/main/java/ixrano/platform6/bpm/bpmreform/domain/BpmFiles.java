/*
 * Serializable bean for one attachment row: its own id, the stored file reference and name, and
 * two owner ids; nothing here requires that exactly one owner id be set, so readers must check
 * which one is filled.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;

/**
 * A file attached to a process definition (processDefineid) or to a process instance (processEntryid).
 */
public class BpmFiles implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String processDefineid;
    private String processEntryid;
    /** id of the stored file */
    private String fileId;
    /**
     * Stored as given beside fileId; it is not derived from the stored file, so changing one does
     * not change the other.
     */
    private String fileName;

    public BpmFiles() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcessDefineid() {
        return processDefineid;
    }

    public void setProcessDefineid(String processDefineid) {
        this.processDefineid = processDefineid;
    }

    public String getProcessEntryid() {
        return processEntryid;
    }

    public void setProcessEntryid(String processEntryid) {
        this.processEntryid = processEntryid;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
