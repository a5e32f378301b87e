package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;

/**
 * Context of a process instance as seen from one task: definition, instance, execution, activity and user identity.
 */
public class BpmContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String processDefineId;
    private String processInstanceId;
    private String processExecutionId;
    private String processActivityName;
    private String processActivityLabel;
    private String userIdentity;
    private String userIdentityKey;
    private String showTrackInForm;
    private String ideasBySelf;

    public BpmContent() {
    }

    public String getProcessDefineId() {
        return processDefineId;
    }

    public void setProcessDefineId(String processDefineId) {
        this.processDefineId = processDefineId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getProcessExecutionId() {
        return processExecutionId;
    }

    public void setProcessExecutionId(String processExecutionId) {
        this.processExecutionId = processExecutionId;
    }

    public String getProcessActivityName() {
        return processActivityName;
    }

    public void setProcessActivityName(String processActivityName) {
        this.processActivityName = processActivityName;
    }

    public String getProcessActivityLabel() {
        return processActivityLabel;
    }

    public void setProcessActivityLabel(String processActivityLabel) {
        this.processActivityLabel = processActivityLabel;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getUserIdentityKey() {
        return userIdentityKey;
    }

    public void setUserIdentityKey(String userIdentityKey) {
        this.userIdentityKey = userIdentityKey;
    }

    public String getShowTrackInForm() {
        return showTrackInForm;
    }

    public void setShowTrackInForm(String showTrackInForm) {
        this.showTrackInForm = showTrackInForm;
    }

    public String getIdeasBySelf() {
        return ideasBySelf;
    }

    public void setIdeasBySelf(String ideasBySelf) {
        this.ideasBySelf = ideasBySelf;
    }
}
