/*
 * Record of one process instance's history: its identity (instance id, definition id, key, dbid),
 * its lifecycle state and times, and business fields such as title, owner user and department,
 * business state, deadlines, KPI flag and serviceName, most of them with setters.
 */
package ixrano.platform6.bpm.api.history;

import java.util.Date;

public interface HistoryProcessInstance
{

    /**
     * These state values are Strings, so compare them with equals; setState accepts any String,
     * not only these three.
     */
    public final static String STATE_START = "start";

    public final static String STATE_ENDED = "ended";

    public final static String STATE_ACTIVE = "active";

    String getProcessInstanceId();

    String getProcessDefinitionId();

    String getKey();

    String getState();

    Date getStartTime();

    Date getEndTime();

    /**
     * Returns a boxed Long, unlike the primitive long durations in HistoryTask, so the value can
     * be null and unboxing it would then throw NullPointerException.
     */
    public Long getDuration();

    String getEndActivityName();


    /**
     * Form id and form code each have their own setter; only the form id has a getter here.
     */
    String getFormId();
    void setFormId(String formId);
    void setState(String state);
    void setFormCode(String formCode);

    /**
     * 获取流程实例dbid
     * @return
     */
    public String getDbid();
    /**
     * 流程标题
     * @return
     */
    public String getTitle();
    public void setTitle(String title);

    /**
     * 拥有者id人员dbid
     * @return
     */
    public String getUserId();
    public void setUserId(String userId);

    /**
     * 拥有者id部门dbid
     * @return
     */
    public String getDeptId();
    public void setDeptId(String deptId);

    /**
    * 流程业务状态
    * @return
    */
    public String getBusinessState();
    public void setBusinessState(String businessState);

    /**
     * 期望完成时间
     * @return
     */
    public Date getReasonableFinishTime();
    public void setReasonableFinishTime(Date reasonableFinishTime);
    /**
     * 预警完成时间
     * @return
     */
    public Date getWarningFinishTime();
    public void setWarningFinishTime(Date warningFinishTime);
    /**
     * 是否参与积分流程
     * @return
     */
    public String getIsParticipateKPI();
    public void setIsParticipateKPI(String isParticipateKPI);

    /**
    * 获取流程实现的serviceName
    * @return
    */
    public String getServiceName();
    public void setServiceName(String serviceName);
}
