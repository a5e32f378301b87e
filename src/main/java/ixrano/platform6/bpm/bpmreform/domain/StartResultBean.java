/*
 * Plain serializable holder for the outcome of a start call: defineId and entryId locate the
 * definition and the new instance, formId its form, executionId the execution, and the task fields
 * the first task to open. No field is checked or defaulted, so any value the starter does not set
 * stays null.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;

/**
 * Result of starting a process: the instance, its definition and the starter's first task with its URL.
 */
public class StartResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String defineId;
    private String entryId;
    private String formId;
    private String executionId;
    private String taskId;
    /**
     * taskTitle and taskUrl are stored as given; nothing here ties them to taskId, so the three
     * agree only if the caller sets them together.
     */
    private String taskTitle;
    private String taskUrl;

    public StartResultBean() {
    }

    public String getDefineId() {
        return defineId;
    }

    public void setDefineId(String defineId) {
        this.defineId = defineId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }
}
