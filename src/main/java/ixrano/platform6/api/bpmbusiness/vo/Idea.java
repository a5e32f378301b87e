/*
 * Serializable bean describing one approval opinion and how it is placed on a form: the column's
 * title and code, the process definition and activity it belongs to, display settings, and who
 * gave it, when, from which department and with what operation. It holds values only; nothing is
 * computed or checked.
 */
package ixrano.platform6.api.bpmbusiness.vo;

import java.io.Serializable;

/**
 * One approval opinion as placed in an opinion column of a form.
 */
public class Idea implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String code;
    private String processDefId;
    private String activityName;
    /**
     * positions, displayStyle and showSign are stored as text and returned unchanged; the class
     * gives them no defaults.
     */
    private String positions;
    private String displayStyle;
    private String showSign;
    /**
     * user and workhand are separate fields; setting one does not fill or clear the other.
     */
    private String user;
    private String workhand;
    /**
     * time and day are strings, not Dates, so no parsing, time zone or format check happens here,
     * and ordering them compares text.
     */
    private String time;
    private String day;
    /**
     * This field shares the class's name; getIdea and setIdea read and write it, not the object
     * itself.
     */
    private String idea;
    /**
     * deptId and dept are set independently; nothing here keeps the name in step with the id.
     */
    private String deptId;
    private String dept;
    private String operateType;
    /**
     * operateType and compel are text values passed through as given.
     */
    private String compel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    public void setProcessDefId(String processDefId) {
        this.processDefId = processDefId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPositions() {
        return positions;
    }

    public void setPositions(String positions) {
        this.positions = positions;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    public String getShowSign() {
        return showSign;
    }

    public void setShowSign(String showSign) {
        this.showSign = showSign;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getWorkhand() {
        return workhand;
    }

    public void setWorkhand(String workhand) {
        this.workhand = workhand;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIdea() {
        return idea;
    }

    public void setIdea(String idea) {
        this.idea = idea;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getCompel() {
        return compel;
    }

    public void setCompel(String compel) {
        this.compel = compel;
    }

}
