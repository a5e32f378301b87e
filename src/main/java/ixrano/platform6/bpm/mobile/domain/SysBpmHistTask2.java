package ixrano.platform6.bpm.mobile.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * @Description:
 * 采用Jpa方式映射流程任务历史表 SYS_BPM_HIST_TASK。
 */
@Entity(name = "SysBpmHistTask")
@Table(name = "SYS_BPM_HIST_TASK")
public class SysBpmHistTask2 implements Serializable {
    /**
     * Keep this value fixed so that instances serialized earlier still deserialize. Changing it
     * makes those stored or transferred forms unreadable.
     */
    private static final long serialVersionUID = 6312909165369570144L;
    /*流程任务数据库ID*/
    private String dbid_;        // DBID_
    /*工作流活动实例*/
    private String execution_;        // EXECUTION_
    /*路由标识*/
    private String outcome_;        // OUTCOME_
    /*拥有者*/
    private String assignee_;        // ASSIGNEE_
    /*状态*/
    private String state_;        // STATE_
    /*创建时间*/
    private Date create_;        // CREATE_
    /*打开任务时间*/
    private Date open_;        // OPEN_
    /*结束时间*/
    private Date end_;        // END_
    /*任务排序*/
    private String task_order_;        // TASK_ORDER_
    //签收状态
    private String take_state_;

    /*流程实例ID*/
    private String procinst_;        // PROCINST_
    /*任务种类*/
    private String task_type_;        // TASK_TYPE_
    /*业务ID*/
    private String task_b_id_;        // TASK_B_ID_
    /*任务标题*/
    private String task_title_;        // TASK_TITLE_
    /*任务发送人*/
    private String task_senduser_;        // TASK_SENDUSER_
    /*任务发送部门*/
    private String task_senddept_;        // TASK_SENDDEPT_
    /*任务所关联的表单编号*/
    private String form_;        // FORM_
    /*流程名字*/
    private String process_def_name_;        // PROCESS_DEF_NAME_
    /*任务是否结束*/
    private String task_finished_;        // TASK_FINISHED_
    /*任务状态*/
    private String task_state_;        // TASK_STATE_
    /*任务名称*/
    private String task_name_;        // TASK_NAME_
    /*关联的流程活动历史实例*/
    private String hisactinst_;        // HISACTINST_
    /*经办人类型*/
    private String workhand_type_;        // WORKHAND_TYPE_
    /*经办人*/
    private String workhand_user_;        // WORKHAND_USER_
    /*应用程序id*/
    private String app_id_;        // APP_ID_
    /*经办人的部门*/
    private String assignee_dept_;        // ASSIGNEE_DEPT_
    //经办人姓名
    private String assigneeName;
    //经办人部门名称
    private String assigneeDeptName;
    /*最后更新时间*/
    private Date lastupdatedate_;        // LAST_UPDATE_DATE_
    /*版本号*/
    private BigDecimal dbversion_;
    /*优先级*/
    private BigDecimal priority_;
    /*工作流历史数据持续*/
    private BigDecimal duration_;
    /*转移到下步活动*/
    private BigDecimal nextidx_;
    /*超级任务*/
    private String supertask_;
    /*任务描述*/
    private String descr_;
    /*实例开始时的状态*/
    private String susphiststate_;

    @Id
    @Column(name = "DBID_", unique = false, nullable = false)
    public String getDbid_() {
        return dbid_;
    }

    public void setDbid_(String dbid_) {
        this.dbid_ = dbid_;
    }

    /**
     * Query property names follow the getter names, including the underscores. For example,
     * getTask_b_id_ gives task_b_id_ and getProcess_def_name_ gives process_def_name_. Renaming a
     * getter therefore changes the name that queries must use.
     */
    @Column(name = "EXECUTION_", unique = false, nullable = true, length = 255)
    public String getExecution_() {
        return execution_;
    }

    public void setExecution_(String execution_) {
        this.execution_ = execution_;
    }

    @Column(name = "OUTCOME_", unique = false, nullable = true, length = 255)
    public String getOutcome_() {
        return outcome_;
    }

    public void setOutcome_(String outcome_) {
        this.outcome_ = outcome_;
    }

    @Column(name = "ASSIGNEE_", unique = false, nullable = true, length = 255)
    public String getAssignee_() {
        return assignee_;
    }

    public void setAssignee_(String assignee_) {
        this.assignee_ = assignee_;
    }

    @Column(name = "STATE_", unique = false, nullable = true, length = 255)
    public String getState_() {
        return state_;
    }

    public void setState_(String state_) {
        this.state_ = state_;
    }

    @Column(name = "CREATE_", unique = false, nullable = true)
    public Date getCreate_() {
        return create_;
    }

    public void setCreate_(Date create_) {
        this.create_ = create_;
    }

    @Column(name = "END_", unique = false, nullable = true)
    public Date getEnd_() {
        return end_;
    }

    public void setEnd_(Date end_) {
        this.end_ = end_;
    }

    @Column(name = "TASK_ORDER_", unique = false, nullable = true, length = 255)
    public String getTask_order_() {
        return task_order_;
    }

    public void setTask_order_(String task_order_) {
        this.task_order_ = task_order_;
    }

    /**
     * The take_state_ property is persisted through this getter even though its field has no
     * column note beside it. Values are limited to 255 characters like the neighbouring strings.
     */
    @Column(name = "TAKE_STATE_", unique = false, nullable = true, length = 255)
    public String getTake_state_() {
        return take_state_;
    }

    public void setTake_state_(String take_state_) {
        this.take_state_ = take_state_;
    }

    /**
     * No length is given here, so the JPA default of 255 applies when the schema is generated. The
     * result is the same limit as the other string columns.
     */
    @Column(name = "PROCINST_", unique = false, nullable = true)
    public String getProcinst_() {
        return procinst_;
    }

    public void setProcinst_(String procinst_) {
        this.procinst_ = procinst_;
    }

    @Column(name = "TASK_TYPE_", unique = false, nullable = true, length = 255)
    public String getTask_type_() {
        return task_type_;
    }

    public void setTask_type_(String task_type_) {
        this.task_type_ = task_type_;
    }

    @Column(name = "TASK_B_ID_", unique = false, nullable = true, length = 255)
    public String getTask_b_id_() {
        return task_b_id_;
    }

    public void setTask_b_id_(String task_b_id_) {
        this.task_b_id_ = task_b_id_;
    }

    @Column(name = "TASK_TITLE_", unique = false, nullable = true, length = 255)
    public String getTask_title_() {
        return task_title_;
    }

    public void setTask_title_(String task_title_) {
        this.task_title_ = task_title_;
    }

    @Column(name = "TASK_SENDUSER_", unique = false, nullable = true, length = 255)
    public String getTask_senduser_() {
        return task_senduser_;
    }

    public void setTask_senduser_(String task_senduser_) {
        this.task_senduser_ = task_senduser_;
    }

    @Column(name = "TASK_SENDDEPT_", unique = false, nullable = true, length = 255)
    public String getTask_senddept_() {
        return task_senddept_;
    }

    public void setTask_senddept_(String task_senddept_) {
        this.task_senddept_ = task_senddept_;
    }

    @Column(name = "FORM_", unique = false, nullable = true, length = 255)
    public String getForm_() {
        return form_;
    }

    public void setForm_(String form_) {
        this.form_ = form_;
    }

    @Column(name = "PROCESS_DEF_NAME_", unique = false, nullable = true, length = 255)
    public String getProcess_def_name_() {
        return process_def_name_;
    }

    public void setProcess_def_name_(String process_def_name_) {
        this.process_def_name_ = process_def_name_;
    }

    @Column(name = "TASK_FINISHED_", unique = false, nullable = true, length = 255)
    public String getTask_finished_() {
        return task_finished_;
    }

    public void setTask_finished_(String task_finished_) {
        this.task_finished_ = task_finished_;
    }

    @Column(name = "TASK_STATE_", unique = false, nullable = true, length = 255)
    public String getTask_state_() {
        return task_state_;
    }

    public void setTask_state_(String task_state_) {
        this.task_state_ = task_state_;
    }

    @Column(name = "TASK_NAME_", unique = false, nullable = true, length = 255)
    public String getTask_name_() {
        return task_name_;
    }

    public void setTask_name_(String task_name_) {
        this.task_name_ = task_name_;
    }

    /**
     * No length is given here either, so the default of 255 applies, as for PROCINST_.
     */
    @Column(name = "HISACTINST_", unique = false, nullable = true)
    public String getHisactinst_() {
        return hisactinst_;
    }

    public void setHisactinst_(String hisactinst_) {
        this.hisactinst_ = hisactinst_;
    }

    @Column(name = "WORKHAND_TYPE_", unique = false, nullable = true, length = 255)
    public String getWorkhand_type_() {
        return workhand_type_;
    }

    public void setWorkhand_type_(String workhand_type_) {
        this.workhand_type_ = workhand_type_;
    }

    @Column(name = "WORKHAND_USER_", unique = false, nullable = true, length = 255)
    public String getWorkhand_user_() {
        return workhand_user_;
    }

    public void setWorkhand_user_(String workhand_user_) {
        this.workhand_user_ = workhand_user_;
    }

    @Column(name = "APP_ID_", unique = false, nullable = true, length = 255)
    public String getApp_id_() {
        return app_id_;
    }

    public void setApp_id_(String app_id_) {
        this.app_id_ = app_id_;
    }

    @Column(name = "ASSIGNEE_DEPT_", unique = false, nullable = true, length = 255)
    public String getAssignee_dept_() {
        return assignee_dept_;
    }

    public void setAssignee_dept_(String assignee_dept_) {
        this.assignee_dept_ = assignee_dept_;
    }

    /**
     * Only the name is set here. Nullable and length keep their defaults, so this column accepts
     * null like the other date columns.
     */
    @Column(name = "OPEN_")
    public Date getOpen_() {
        return open_;
    }

    public void setOpen_(Date open_) {
        this.open_ = open_;
    }

    /**
     * The property is lastupdatedate_ but the column is LAST_UPDATE_DATE_. Queries use the first
     * name and native SQL uses the second.
     */
    @Column(name = "LAST_UPDATE_DATE_", unique = false, nullable = true)
    public Date getLastupdatedate_() {
        return lastupdatedate_;
    }

    public void setLastupdatedate_(Date lastupdatedate_) {
        this.lastupdatedate_ = lastupdatedate_;
    }


    /**
     * JPA neither reads nor writes the values from here on. After loading they are null until code
     * sets them, and changes to them are never saved. Numeric ones such as priority_ and duration_
     * are null rather than zero when unset, so callers must check before doing arithmetic.
     */
    @Transient
    public BigDecimal getDbversion_() {
        return dbversion_;
    }

    public void setDbversion_(BigDecimal dbversion_) {
        this.dbversion_ = dbversion_;
    }
    @Transient
    public BigDecimal getPriority_() {
        return priority_;
    }

    public void setPriority_(BigDecimal priority_) {
        this.priority_ = priority_;
    }
    @Transient
    public BigDecimal getDuration_() {
        return duration_;
    }

    public void setDuration_(BigDecimal duration_) {
        this.duration_ = duration_;
    }
    @Transient
    public BigDecimal getNextidx_() {
        return nextidx_;
    }

    public void setNextidx_(BigDecimal nextidx_) {
        this.nextidx_ = nextidx_;
    }
    @Transient
    public String getSupertask_() {
        return supertask_;
    }

    public void setSupertask_(String supertask_) {
        this.supertask_ = supertask_;
    }
    @Transient
    public String getDescr_() {
        return descr_;
    }

    public void setDescr_(String descr_) {
        this.descr_ = descr_;
    }
    @Transient
    public String getSusphiststate_() {
        return susphiststate_;
    }

    public void setSusphiststate_(String susphiststate_) {
        this.susphiststate_ = susphiststate_;
    }
    /**
     * This value has no column, so it is empty after a load until code fills it in. Setting it has
     * no effect on the stored task.
     */
    @Transient
    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }
    /**
     * This value has no column either, so it behaves like assigneeName: null after a load and not
     * saved.
     */
    @Transient
    public String getAssigneeDeptName() {
        return assigneeDeptName;
    }

    public void setAssigneeDeptName(String assigneeDeptName) {
        this.assigneeDeptName = assigneeDeptName;
    }
}
