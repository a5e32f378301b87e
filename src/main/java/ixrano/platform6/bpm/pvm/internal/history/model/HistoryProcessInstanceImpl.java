package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * History record of a process instance (BPM_HIST_PROCINST). Its dbid is the dbid of the process
 * instance execution, so the record is found with the process instance id.
 */
@Entity
@Table(name = "BPM_HIST_PROCINST")
public class HistoryProcessInstanceImpl implements HistoryProcessInstance, Serializable {

  private static final long serialVersionUID = 1L;

  /** the process variable that names the business service of the instance */
  private static final String SERVICE_NAME_VARIABLE = "bpm_service_name";

  @Id
  @Column(name = "DBID_")
  protected String dbid;

  @Column(name = "DBVERSION_")
  protected int dbversion;

  @Column(name = "ID_")
  protected String processInstanceId;

  @Column(name = "PROCDEFID_")
  protected String processDefinitionId;

  @Column(name = "KEY_")
  protected String key;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "START_")
  protected Date startTime;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "END_")
  protected Date endTime;

  @Column(name = "DURATION_")
  protected Long duration;

  @Column(name = "STATE_")
  protected String state;

  @Column(name = "ENDACTIVITY_")
  protected String endActivityName;

  @Column(name = "NEXTIDX_")
  protected int nextDetailIndex = 1;

  @Column(name = "FORMID_")
  protected String formId;

  @Column(name = "TITLE_")
  protected String title;

  @Column(name = "USERID_")
  protected String userId;

  @Column(name = "DEPTID_")
  protected String deptId;

  @Column(name = "BUSINESSSTATE_")
  protected String businessState;

  @Column(name = "SERVICENAME_")
  protected String serviceName;

  @Column(name = "FORM_CODE_")
  protected String formCode;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "REASONABLE_FINISH_TIME_")
  protected Date reasonableFinishTime;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "WARNING_FINISH_TIME_")
  protected Date warningFinishTime;

  @Column(name = "IS_PARTICIPATE_KPI_")
  protected String isParticipateKPI;

  @OneToMany(mappedBy = "historyProcessInstance")
  protected Set<HistoryVariableImpl> historyVariables = new HashSet<HistoryVariableImpl>();

  public HistoryProcessInstanceImpl() {
  }

  /**
   * Starts the record of a new process instance, in the state "active": ids, definition, key and
   * start time come from the process instance; starter, department, title and form code from its variables when
   * they are set; the service name (the business service the instance calls back) from the
   * variable the starting request puts it in.
   */
  public HistoryProcessInstanceImpl(ExecutionImpl processInstance) {
    this.dbid = processInstance.getDbid();
    this.processInstanceId = processInstance.getId();
    this.processDefinitionId = processInstance.getProcessDefinitionId();
    if (processInstance.getProcessDefinition() != null) {
      if (this.processDefinitionId == null) {
        this.processDefinitionId = processInstance.getProcessDefinition().getId();
      }
      this.key = processInstance.getProcessDefinition().getKey();
    }
    this.state = STATE_ACTIVE;
    this.startTime = Clock.getTime();
    this.userId = stringVariable(processInstance, BpmVariableKey.STARTER_ID);
    this.deptId = stringVariable(processInstance, BpmVariableKey.STARTERDEPT_ID);
    this.title = stringVariable(processInstance, BpmVariableKey.TITLE);
    this.formCode = stringVariable(processInstance, BpmVariableKey.STARTFORM_CODE);
    this.formId = stringVariable(processInstance, BpmVariableKey.STARTFORM_ID);
    this.serviceName = stringVariable(processInstance, SERVICE_NAME_VARIABLE);
  }

  /** the non-empty string value of a process variable, or null */
  private static String stringVariable(ExecutionImpl processInstance, String key) {
    Object value = processInstance.getVariable(key);
    if (value == null || "".equals(value.toString())) {
      return null;
    }
    return value.toString();
  }

  /** links the track to this process instance */
  public void addTrack(TrackImpl track) {
    track.setProcessInstanceId(this.dbid);
  }

  public String getDbid() {
    return dbid;
  }

  public String getProcessInstanceId() {
    return processInstanceId;
  }

  public String getProcessDefinitionId() {
    return processDefinitionId;
  }

  public void setProcessDefinitionId(String processDefinitionId) {
    this.processDefinitionId = processDefinitionId;
  }

  public String getKey() {
    return key;
  }

  public Date getStartTime() {
    return startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  /** sets the end time and, with a start time, the duration in milliseconds */
  public void setEndTime(Date endTime) {
    this.endTime = endTime;
    if (endTime != null && startTime != null) {
      this.duration = endTime.getTime() - startTime.getTime();
    }
  }

  public Long getDuration() {
    return duration;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getEndActivityName() {
    return endActivityName;
  }

  public void setEndActivityName(String endActivityName) {
    this.endActivityName = endActivityName;
  }

  public String getFormId() {
    return formId;
  }

  public void setFormId(String formId) {
    this.formId = formId;
  }

  public String getFormCode() {
    return formCode;
  }

  public void setFormCode(String formCode) {
    this.formCode = formCode;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getDeptId() {
    return deptId;
  }

  public void setDeptId(String deptId) {
    this.deptId = deptId;
  }

  public String getBusinessState() {
    return businessState;
  }

  public void setBusinessState(String businessState) {
    this.businessState = businessState;
  }

  public Date getReasonableFinishTime() {
    return reasonableFinishTime;
  }

  public void setReasonableFinishTime(Date reasonableFinishTime) {
    this.reasonableFinishTime = reasonableFinishTime;
  }

  public Date getWarningFinishTime() {
    return warningFinishTime;
  }

  public void setWarningFinishTime(Date warningFinishTime) {
    this.warningFinishTime = warningFinishTime;
  }

  public String getIsParticipateKPI() {
    return isParticipateKPI;
  }

  public void setIsParticipateKPI(String isParticipateKPI) {
    this.isParticipateKPI = isParticipateKPI;
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public Set<HistoryVariableImpl> getHistoryVariables() {
    return historyVariables;
  }
}
