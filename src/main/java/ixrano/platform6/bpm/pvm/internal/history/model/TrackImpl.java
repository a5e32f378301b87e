/*
 * Holds one history record of a task's path through a process: the current and previous activity,
 * the assignee and their department, arrival, open and end times, sender and operator details, a
 * comment and the ids linking it to a process instance, history activity instance and history
 * task. The one-argument constructor gives a new record its id and arrival time. The assignee name
 * and department are resolved by setAssignee from the transactor memberships stored on the task's
 * execution. The previous activity is derived by setHistoryActivityInstance from the history
 * activity instance. setHistoryTask copies the task id and, when present, the task's workhand user
 * into the comment.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.EqualsUtil;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TrackImpl implements Track {

  private static final long serialVersionUID = 1L;
  protected String dbid;                              //track id
  protected int dbversion;                            //track 版本
  protected String currentActiveLabel;                //当前节点Label
  protected String currentActiveName;                 //当前节点name
  protected String preActiveLabel;                    //上一节点label
  protected String preActiveName;                     //上一节点name
  protected String assigneeId;                        //任务处理人id
  protected String assigneeName;                      //任务处理人name
  protected String assigneeDeptId;                    //任务处理人部门id
  protected String assigneeDeptName;                  //任务处理人部门name
  protected Date intoTime;                            //到达时间
  protected Date openTime;                            //打开时间
  protected Date endTime;                             //结束时间
  protected String ideaType;
  protected String compelManner;
  protected String displayStyle;
  protected String sendType;
  protected String sendUserId;                        //任务发送人id
  protected String sendUserName;                      //任务发送人name
  protected String sendDeptId;
  protected String sendDeptName;
  protected String operateType;                       //操作结果
  protected String operateUserId;
  protected String operateUserName;
  protected String operateDeptId;
  protected String operateDeptName;
  protected String operatePositionId;
  protected String processInstanceId;
  protected String historyActivityInstanceId;         //活动id
  protected String historyTaskDbid;                   //任务id
  protected String comment;                           //审批意见
  protected String message;                           //message
  protected String targetuser;

  /**
   * Leaves every field null, including dbid and intoTime.
   */
  public TrackImpl() {
  }

  /**
   * The argument is never read; this constructor differs from the no-arg one only in assigning a
   * fresh id from UuidGenerator and setting intoTime to Clock.getTime().
   */
  public TrackImpl (String dummy) {
    this.dbid = UuidGenerator.getNextId();
    this.intoTime = Clock.getTime();
  }

  /**
   * Fills the assignee fields by matching the task's assignee id against user ids in the
   * execution's TRANSACTOR temp variable. It requires a DbSession in the current environment and
   * an execution found under the task's execution id, because both are dereferenced directly.
   */
  public void setAssignee(HistoryTaskImpl historyTaskImpl) {
    String executionId =  ComUtil.replaceNull2Space(historyTaskImpl.getExecutionId());
    DbSession sesion = EnvironmentImpl.getFromCurrent(DbSession.class, false);
    ExecutionImpl exe = (ExecutionImpl) sesion.findExecutionById(executionId);

    // The map keys are compared below with activity names, and each value is a list of candidate
    // memberships holding a user and a department.
    Map<String, List<MembershipImpl>> transactorMap = (Map<String, List<MembershipImpl>>) exe.getTempVariable(BpmVariableKey.TRANSACTOR);
    User user = null;
    Dept dept = null;
    // With no map or an empty one, user and dept stay null, so only assigneeId is set further
    // down.
    if(transactorMap != null && transactorMap.size() > 0) {
      int size = transactorMap.size();
      boolean isfork = false;
      // With more than one entry the map is treated as a fork and filtered by key. With exactly
      // one entry, that entry is searched whatever its key is.
      if(size > 1){
        isfork = true;
      }
      for(Map.Entry<String, List<MembershipImpl>> e : transactorMap.entrySet()) {
        if(e == null) {
          continue;
        } else {
          // In the fork case only entries keyed by the default activity name or by the execution's
          // current activity are searched. For example, with keys "approve" and "review" and the
          // execution at "review", only the "review" list is searched.
          if(isfork) {
            String tarAct = ComUtil.replaceNull2Space(e.getKey());
            List<MembershipImpl> transactorList = e.getValue();
            if (tarAct.equals(BpmVariableKey.DEFALUT_ACTIVITY_NAME) || tarAct.equals(exe.getActivityName())) {
              // break leaves only this inner loop and the outer loop carries on, so if several
              // entries contain the assignee, the match found in the last entry iterated wins.
              for (MembershipImpl m : transactorList) {
                // The assignee field is read directly, and memberships with a null user are
                // skipped.
                if (m != null && m.getUser() != null && ComUtil.replaceNull2Space(m.getUser().getId()).equals(historyTaskImpl.assignee)) {
                  user = m.getUser();
                  dept = m.getDept();
                  break;
                }
              }
            }
          } else {
            List<MembershipImpl> transactorList = e.getValue();
            for (MembershipImpl m : transactorList) {
              if (m != null && m.getUser() != null && ComUtil.replaceNull2Space(m.getUser().getId()).equals(historyTaskImpl.assignee)) {
                user = m.getUser();
                dept = m.getDept();
                break;
              }
            }
          }
        }
      }
    }

    // assigneeId is always taken from the task. When no membership matched, the name and
    // department fields keep whatever values they already had.
    this.assigneeId = historyTaskImpl.assignee;
    if(user != null) {
      this.assigneeName = user.getName();
    }
    if(dept != null) {
      this.assigneeDeptId = dept.getId();
      this.assigneeDeptName = dept.getName();
    }
  }

  /**
   * Equality is decided by EqualsUtil rather than by comparing fields here.
   */
  @Override
  public boolean equals(Object o) {
    return EqualsUtil.equals(this, o);
  }

  /**
   * Returns the same value as getDbid.
   */
  public String getId() {
    return dbid;
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public void setProcessInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
  }

  /**
   * Stores the instance's dbid, then derives the previous node from the previous task activity
   * that the instance reports for itself.
   */
  public void setHistoryActivityInstance(HistoryActivityInstanceImpl historyActivityInstance) {
    this.historyActivityInstanceId = historyActivityInstance.getDbid();
    // 上一节点
    HistoryActivityInstanceImpl taskActi =  historyActivityInstance.getPreviousTaskActivity(historyActivityInstance);
    // The reference check also treats a lookup that returns the instance itself as having no
    // previous task. Both that case and null fall back to the start constants.
    if(taskActi != null && taskActi != historyActivityInstance) {
      this.preActiveName = taskActi.getActivityName();
      this.preActiveLabel = taskActi.getAlias();
    } else {  //没有其他上一任务节点时--preNode设为开始
      this.preActiveName = ParseConstant.STARTACTIVEID;
      this.preActiveLabel = ParseConstant.STARTACTIVENAME;
    }
  }

  /**
   * Copies the history task's dbid. comment is overwritten only when the task has a non-null
   * workhand user, so an existing comment survives otherwise.
   */
  public void setHistoryTask(HistoryTaskImpl historyTask) {
    this.historyTaskDbid = historyTask.dbid;
    if(historyTask.getWorkhandUser() != null) {
      this.comment = historyTask.getWorkhandUser();
    }
  }

  public String getProcessInstanceId() {
    return processInstanceId;
  }

  public String getHistoryActivityInstanceId() {
    return historyActivityInstanceId;
  }

  public void setHistoryActivityInstanceId(String historyActivityInstanceId) {
    this.historyActivityInstanceId = historyActivityInstanceId;
  }

  public String getHistoryTaskDbid() {
    return historyTaskDbid;
  }

  public void setHistoryTaskDbid(String historyTaskDbid) {
    this.historyTaskDbid = historyTaskDbid;
  }

  public String getCurrentActiveLabel() {
    return currentActiveLabel;
  }

  public void setCurrentActiveLabel(String currentActiveLabel) {
    this.currentActiveLabel = currentActiveLabel;
  }

  public String getCurrentActiveName() {
    return currentActiveName;
  }

  public void setCurrentActiveName(String currentActiveName) {
    this.currentActiveName = currentActiveName;
  }

  public String getPreActiveLabel() {
    return preActiveLabel;
  }

  public void setPreActiveLabel(String preActiveLabel) {
    this.preActiveLabel = preActiveLabel;
  }

  public String getPreActiveName() {
    return preActiveName;
  }

  public void setPreActiveName(String preActiveName) {
    this.preActiveName = preActiveName;
  }

  public String getAssigneeId() {
    return assigneeId;
  }

  public void setAssigneeId(String assigneeId) {
    this.assigneeId = assigneeId;
  }

  public String getAssigneeName() {
    return assigneeName;
  }

  public void setAssigneeName(String assigneeName) {
    this.assigneeName = assigneeName;
  }

  public String getAssigneeDeptId() {
    return assigneeDeptId;
  }

  public void setAssigneeDeptId(String assigneeDeptId) {
    this.assigneeDeptId = assigneeDeptId;
  }

  public String getAssigneeDeptName() {
    return assigneeDeptName;
  }

  public void setAssigneeDeptName(String assigneeDeptName) {
    this.assigneeDeptName = assigneeDeptName;
  }

  public Date getIntoTime() {
    return intoTime;
  }

  public void setIntoTime(Date intoTime) {
    this.intoTime = intoTime;
  }

  public Date getOpenTime() {
    return openTime;
  }

  public void setOpenTime(Date openTime) {
    this.openTime = openTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {  this.endTime = endTime;  }

  public String getIdeaType() {
    return ideaType;
  }

  public void setIdeaType(String ideaType) {
    this.ideaType = ideaType;
  }

  public String getCompelManner() {
    return compelManner;
  }

  public void setCompelManner(String compelManner) {
    this.compelManner = compelManner;
  }

  public String getDisplayStyle() {
    return displayStyle;
  }

  public void setDisplayStyle(String displayStyle) {
    this.displayStyle = displayStyle;
  }

  public String getSendType() {
    return sendType;
  }

  public void setSendType(String sendType) {
    this.sendType = sendType;
  }

  public String getSendUserId() {
    return sendUserId;
  }

  public void setSendUserId(String sendUserId) {
    this.sendUserId = sendUserId;
  }

  public String getSendUserName() {
    return sendUserName;
  }

  public void setSendUserName(String sendUserName) {
    this.sendUserName = sendUserName;
  }

  public String getSendDeptId() {
    return sendDeptId;
  }

  public void setSendDeptId(String sendDeptId) {
    this.sendDeptId = sendDeptId;
  }

  public String getSendDeptName() {
    return sendDeptName;
  }

  public void setSendDeptName(String sendDeptName) {
    this.sendDeptName = sendDeptName;
  }

  public String getOperateType() {
    return operateType;
  }

  public void setOperateType(String operateType) {
    this.operateType = operateType;
  }

  public String getOperateUserId() {
    return operateUserId;
  }

  public void setOperateUserId(String operateUserId) {
    this.operateUserId = operateUserId;
  }

  public String getOperateUserName() {
    return operateUserName;
  }

  public void setOperateUserName(String operateUserName) {
    this.operateUserName = operateUserName;
  }

  public String getOperateDeptId() {
    return operateDeptId;
  }

  public void setOperateDeptId(String operateDeptId) {
    this.operateDeptId = operateDeptId;
  }

  public String getOperateDeptName() {
    return operateDeptName;
  }

  public String getOperatePositionId() {
    return operatePositionId;
  }

  public void setOperatePositionId(String operatePositionId) {
    this.operatePositionId = operatePositionId;
  }

  public void setOperateDeptName(String operateDeptName) {
    this.operateDeptName = operateDeptName;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  @Override
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getTargetuser() {
    return targetuser;
  }

  public void setTargetuser(String targetuser) {
    this.targetuser = targetuser;
  }

}
