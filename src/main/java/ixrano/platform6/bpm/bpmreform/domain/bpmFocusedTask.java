/*
 * Holds one task record as a mutable bean on top of BeanDTO. Each private field is read and
 * written only through its own getter and setter, with no validation, defaults or derived values.
 * Most field names use snake case with a trailing underscore, while businessState and curActName
 * use camel case, so accessor names follow two patterns. Dates are stored as the references passed
 * in, and the boxed Long fields may hold null. The log hooks inherited from BeanDTO are overridden
 * to return null.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import ixrano.platform6.core.domain.BeanDTO;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Date;

/**
 * Nothing here ties fields to one another: end_, duration_ and task_finished_, for example, are
 * set independently, so a caller that updates one must update the others itself if they are to
 * agree.
 */
public class bpmFocusedTask extends BeanDTO {
    /**
     * Fixed serialization id; changing it makes instances serialized under the current value
     * unreadable when deserialized into the changed class.
     */
    private static final long serialVersionUID = 6479663906980719256L;

    /**
     * A String rather than a number, so no key format is imposed, and nothing in this class
     * requires it to be set.
     */
    private String task_dbid_ ;              // 信息主键
    /**
     * Boxed Long, so null stands for not set; unboxing a null value into a long, as in arithmetic,
     * throws NullPointerException.
     */
    private Long dbversion_;// 版本号
    private String execution_;// 执行id
    private String outcome_;// 输出状态
    private String assignee_;// 任务执行人
    private Long priority_;// 优先级
    private String state_;// 状态
    /**
     * The Date fields keep the caller's object itself, so a later change made to that Date through
     * setTime also shows through the getter.
     */
    private Date create_;// 创建时间
    private Date end_;// 结束时间
    /**
     * Not computed from create_ and end_ here: it holds only what the setter was given, and this
     * class fixes no unit for it.
     */
    private Long duration_;// 持续时间
    private Long nextidx_;// 流程节点索引
    private String supertask_;//SUPERTASK_
    /**
     * Held as a String, so sorting by it is textual: "10" sorts before "9".
     */
    private String task_order_;// 任务排序
    private Date open_;// 打开时间
    private String take_state_;// 承接状态
    private String procinst_;// 流程实例ID
    private String descr_;// 描述
    private String susphiststate_;// 暂停状态历史表
    private String task_type_;// 任务类型，是否为普通任务还是并行/串行流程的子流程
    private String task_b_id_;// 业务英文名，可放于增加页面中路由的路径
    private String task_title_;// 流程任务的标题，可根据填写表单时的规则号生成
    private String task_senduser_;// 任务来源用户
    private String task_senddept_;// 任务来源部门
    private String form_;// 待办任务对应的表单
    private String process_def_name_ ;// 流程定义名称
    /**
     * Stored as a String, not a boolean, so callers must agree on the text values; the class does
     * not check them.
     */
    private String task_finished_;// 任务是否已结束
    private String task_state_;// 任务状态
    private String task_name_;// 流程活动节点
    private String hisactinst_ ;// 历史活动ID
    private String workhand_type_;// 办理人员类型
    private String workhand_user_ ;// 办理人
    private String app_id_;// 任务所属应用
    private String assignee_dept_;// 处理人的所属部门id

    /**
     * These two fields break the underscore naming, so their accessors are getBusinessState and
     * getCurActName, and code that maps properties by name sees businessState and curActName.
     */
    private String businessState;// 状态
    private String curActName;    //节点id

    public String getBusinessState() {
        return businessState;
    }

    public void setBusinessState(String businessState) {
        this.businessState = businessState;
    }

    public String getCurActName() {
        return curActName;
    }

    public void setCurActName(String curActName) {
        this.curActName = curActName;
    }

    public String getTask_dbid_() {
        return task_dbid_;
    }

    public void setTask_dbid_(String task_dbid_) {
        this.task_dbid_ = task_dbid_;
    }

    public Long getDbversion_() {
        return dbversion_;
    }

    public void setDbversion_(Long dbversion_) {
        this.dbversion_ = dbversion_;
    }

    public String getExecution_() {
        return execution_;
    }

    public void setExecution_(String execution_) {
        this.execution_ = execution_;
    }

    public String getOutcome_() {
        return outcome_;
    }

    public void setOutcome_(String outcome_) {
        this.outcome_ = outcome_;
    }

    public String getAssignee_() {
        return assignee_;
    }

    public void setAssignee_(String assignee_) {
        this.assignee_ = assignee_;
    }

    public Long getPriority_() {
        return priority_;
    }

    public void setPriority_(Long priority_) {
        this.priority_ = priority_;
    }

    public String getState_() {
        return state_;
    }

    public void setState_(String state_) {
        this.state_ = state_;
    }

    public Date getCreate_() {
        return create_;
    }

    public void setCreate_(Date create_) {
        this.create_ = create_;
    }

    public Date getEnd_() {
        return end_;
    }

    public void setEnd_(Date end_) {
        this.end_ = end_;
    }

    public Long getDuration_() {
        return duration_;
    }

    public void setDuration_(Long duration_) {
        this.duration_ = duration_;
    }

    public Long getNextidx_() {
        return nextidx_;
    }

    public void setNextidx_(Long nextidx_) {
        this.nextidx_ = nextidx_;
    }

    public String getSupertask_() {
        return supertask_;
    }

    public void setSupertask_(String supertask_) {
        this.supertask_ = supertask_;
    }

    public String getTask_order_() {
        return task_order_;
    }

    public void setTask_order_(String task_order_) {
        this.task_order_ = task_order_;
    }

    public Date getOpen_() {
        return open_;
    }

    public void setOpen_(Date open_) {
        this.open_ = open_;
    }

    public String getTake_state_() {
        return take_state_;
    }

    public void setTake_state_(String take_state_) {
        this.take_state_ = take_state_;
    }

    public String getProcinst_() {
        return procinst_;
    }

    public void setProcinst_(String procinst_) {
        this.procinst_ = procinst_;
    }

    public String getDescr_() {
        return descr_;
    }

    public void setDescr_(String descr_) {
        this.descr_ = descr_;
    }

    public String getSusphiststate_() {
        return susphiststate_;
    }

    public void setSusphiststate_(String susphiststate_) {
        this.susphiststate_ = susphiststate_;
    }

    public String getTask_type_() {
        return task_type_;
    }

    public void setTask_type_(String task_type_) {
        this.task_type_ = task_type_;
    }

    public String getTask_b_id_() {
        return task_b_id_;
    }

    public void setTask_b_id_(String task_b_id_) {
        this.task_b_id_ = task_b_id_;
    }

    public String getTask_title_() {
        return task_title_;
    }

    public void setTask_title_(String task_title_) {
        this.task_title_ = task_title_;
    }

    public String getTask_senduser_() {
        return task_senduser_;
    }

    public void setTask_senduser_(String task_senduser_) {
        this.task_senduser_ = task_senduser_;
    }

    public String getTask_senddept_() {
        return task_senddept_;
    }

    public void setTask_senddept_(String task_senddept_) {
        this.task_senddept_ = task_senddept_;
    }

    public String getForm_() {
        return form_;
    }

    public void setForm_(String form_) {
        this.form_ = form_;
    }

    public String getProcess_def_name_() {
        return process_def_name_;
    }

    public void setProcess_def_name_(String process_def_name_) {
        this.process_def_name_ = process_def_name_;
    }

    public String getTask_finished_() {
        return task_finished_;
    }

    public void setTask_finished_(String task_finished_) {
        this.task_finished_ = task_finished_;
    }

    public String getTask_state_() {
        return task_state_;
    }

    public void setTask_state_(String task_state_) {
        this.task_state_ = task_state_;
    }

    public String getTask_name_() {
        return task_name_;
    }

    public void setTask_name_(String task_name_) {
        this.task_name_ = task_name_;
    }

    public String getHisactinst_() {
        return hisactinst_;
    }

    public void setHisactinst_(String hisactinst_) {
        this.hisactinst_ = hisactinst_;
    }

    public String getWorkhand_type_() {
        return workhand_type_;
    }

    public void setWorkhand_type_(String workhand_type_) {
        this.workhand_type_ = workhand_type_;
    }

    public String getWorkhand_user_() {
        return workhand_user_;
    }

    public void setWorkhand_user_(String workhand_user_) {
        this.workhand_user_ = workhand_user_;
    }

    public String getApp_id_() {
        return app_id_;
    }

    public void setApp_id_(String app_id_) {
        this.app_id_ = app_id_;
    }

    public String getAssignee_dept_() {
        return assignee_dept_;
    }

    public void setAssignee_dept_(String assignee_dept_) {
        this.assignee_dept_ = assignee_dept_;
    }

    /**
     * Static, and returns the same constant for every caller, with no instance needed.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns null, like getLogTitle and getLogType below, so any caller of these BeanDTO hooks on
     * this type gets no log form name, title or type and has to handle null.
     */
    @Override
    public String getLogFormName() {
        return null;
    }

    @Override
    public String getLogTitle() {
        return null;
    }

    @Override
    public PlatformConstant.LogType getLogType() {
        return null;
    }
}
