package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.history.HistoryActivityInstanceQuery;
import ixrano.platform6.bpm.api.history.HistoryProcessInstanceQuery;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.HistoryTaskQuery;
import ixrano.platform6.bpm.api.history.TrackQuery;
import ixrano.platform6.bpm.pvm.internal.cmd.AvgDurationPerActivityCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.ChoiceDistributionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateHistoryActivityInstanceQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateHistoryProcessInstanceQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateHistoryTaskCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateHistoryTaskQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateTrackQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.DeleteHistoryTaskCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.FinishHistoryTaskCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.GetHistoryTaskTodoCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.GetHistoryVariableNamesCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.GetHistoryVariablesByInstanceIdCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.GetTaskOperateRights;
import ixrano.platform6.bpm.pvm.internal.cmd.UpdateHisInstanceBussinessStateCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.UpdateHisInstanceTitleCmd;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each method runs one command through commandService. The parameter names follow the
 * HistoryService interface; the comments say what the callers actually pass.
 */
public class HistoryServiceImpl extends AbstractServiceImpl implements HistoryService, Serializable {

  private static final long serialVersionUID = 1L;

  @Override
  public HistoryProcessInstanceQuery createHistoryProcessInstanceQuery() {
    return commandService.execute(new CreateHistoryProcessInstanceQueryCmd());
  }

  @Override
  public HistoryActivityInstanceQuery createHistoryActivityInstanceQuery() {
    return commandService.execute(new CreateHistoryActivityInstanceQueryCmd());
  }

  @Override
  public HistoryTaskQuery createHistoryTaskQuery() {
    return commandService.execute(new CreateHistoryTaskQueryCmd());
  }

  @Override
  public TrackQuery createHistoryTrackQuery() {
    return commandService.execute(new CreateTrackQueryCmd());
  }

  @Override
  public Map<String, Number> avgDurationPerActivity(String pdId) {
    return commandService.execute(new AvgDurationPerActivityCmd(pdId));
  }

  @Override
  public Map<String, Number> choiceDistribution(String pdId, String gatewayName) {
    return commandService.execute(new ChoiceDistributionCmd(pdId, gatewayName));
  }

  @Override
  public Set<String> getVariableNames(String procInstId) {
    return commandService.execute(new GetHistoryVariableNamesCmd(procInstId));
  }

  @Override
  public Object getVariable(String procInstId, String varName) {
    Map<String, ?> variables = commandService.execute(
        new GetHistoryVariablesByInstanceIdCmd(procInstId, Collections.singleton(varName)));
    return variables.get(varName);
  }

  @Override
  public Object getVariableByInstanceId(String instanceId, String varName) {
    return getVariable(instanceId, varName);
  }

  @Override
  public Map<String, ?> getVariables(String procInstId, Set<String> varNames) {
    return commandService.execute(new GetHistoryVariablesByInstanceIdCmd(procInstId, varNames));
  }

  @Override
  public List<Object> getHistoryTaskTodo(String userId) {
    return commandService.execute(new GetHistoryTaskTodoCmd(userId));
  }

  /**
   * Creates a to-do; the arguments are, in order: userId, priority, taskType, business id, title,
   * form url, sending dept, sending user, app id.
   */
  @Override
  public String createHistoryTask(String taskId, String processInstanceId, String actId, String identityId,
      String userOrgId, String entityId, String entityName, String ramark, String pdId) {
    return commandService.execute(new CreateHistoryTaskCmd(taskId, processInstanceId, actId, identityId, userOrgId,
        entityId, entityName, ramark, pdId, null, null, null, null));
  }

  /** as the other createHistoryTask, with the process instance id as last argument */
  @Override
  public String createHistoryTask(String taskId, String processInstanceId, String actId, String identityId,
      String userOrgId, String entityId, String entityName, String ramark, String pdId, String taskType) {
    return commandService.execute(new CreateHistoryTaskCmd(taskId, processInstanceId, actId, identityId, userOrgId,
        entityId, entityName, ramark, pdId, taskType, null, null, null));
  }

  /** finishes the history task with that dbid; the second argument is the process instance id */
  @Override
  public String finishHistoryTaskNew(String taskId, String compelManner) {
    return commandService.execute(new FinishHistoryTaskCmd(taskId, compelManner, false));
  }

  /** finishes the history task with that dbid as an administrator (no track update) */
  @Override
  public String adminFinishHistoryTask(String taskId, String proInstId) {
    return commandService.execute(new FinishHistoryTaskCmd(taskId, proInstId, true));
  }

  /** finishes the open history tasks of a business id (first argument) for a user (second) */
  @Override
  public String finishHistoryTask(String taskId, String compelManner) {
    return commandService.execute(new FinishHistoryTaskCmd(taskId, compelManner));
  }

  /** the open history tasks of a user; the arguments are process instance id, execution id, user id */
  @Override
  public List<HistoryTask> getTaskOperateRights(String pdId, String actId, String proInstId) {
    return commandService.execute(new GetTaskOperateRights(pdId, actId, proInstId));
  }

  @Override
  public String updateHisInstanceTitleCmd(String processInstanceId, String title) {
    return commandService.execute(new UpdateHisInstanceTitleCmd(processInstanceId, title));
  }

  /** the arguments after the title are: form id, form code, starter user id, starter dept id */
  @Override
  public String updateHisInstanceTitleCmd(String procInstId, String title, String formId, String userId,
      String userOrgId, String compelManner) {
    return commandService.execute(new UpdateHisInstanceTitleCmd(procInstId, title, formId, userId, userOrgId, compelManner));
  }

  @Override
  public String updateHisInstanceBussinessState(String processInstanceId, String bussinessState) {
    return commandService.execute(new UpdateHisInstanceBussinessStateCmd(processInstanceId, bussinessState));
  }

  /** deletes the history task with that dbid; the second argument is the process instance id */
  @Override
  public String deleteHistoryTask(String taskId, String userId) {
    return commandService.execute(new DeleteHistoryTaskCmd(taskId, userId));
  }
}
