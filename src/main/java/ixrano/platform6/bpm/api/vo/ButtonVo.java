package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * Operation button offered on a task form.
 */
public class ButtonVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String lable;
    private String alias;
    private String description;
    private String event;
    private String type;
    private String executionId;
    private String procinstDbid;
    private String taskId;
    private String targetName;
    private String targetActivityName;
    private String jScript;
    private String isAutoOpen;
    private int orderBy;
    private Map<String, String> attributes;

    public ButtonVo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getProcinstDbid() {
        return procinstDbid;
    }

    public void setProcinstDbid(String procinstDbid) {
        this.procinstDbid = procinstDbid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetActivityName() {
        return targetActivityName;
    }

    public void setTargetActivityName(String targetActivityName) {
        this.targetActivityName = targetActivityName;
    }

    public String getjScript() {
        return jScript;
    }

    public void setjScript(String jScript) {
        this.jScript = jScript;
    }

    public String getIsAutoOpen() {
        return isAutoOpen;
    }

    public void setIsAutoOpen(String isAutoOpen) {
        this.isAutoOpen = isAutoOpen;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
