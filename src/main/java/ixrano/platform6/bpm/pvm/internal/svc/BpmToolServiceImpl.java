/*
 * Provides workflow helper queries and updates as a service facade. Most methods wrap their
 * arguments in a command object, pass it to the inherited commandService and return the command's
 * result unchanged. A few methods do more. The user-select lookup first tries command subclasses
 * registered in the Spring container. The graph-track lookup is bracketed by ShardRecorder calls.
 * Three form-id methods each fetch the process instances tied to a form, then their executions or
 * states, and join the per-item results into one string.
 */
package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.bpm.api.task.ButtonInterface;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetBpmButtonCmd;
import ixrano.platform6.api.bpmbusiness.vo.BpmFormImpl;
import ixrano.platform6.bpm.api.BpmToolService;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.pvm.internal.cmd.FindExecutionsByProcessInstanceIdCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.InsertTrackCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.CancelFocusedTask;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetActivityFormCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetActivityNameByActivityId;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetActivityRemarkCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetBusinessIdByProcessInstanceIdCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetDocRightDefinitionByExecutionId;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetExistedFocusedTask;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetFocusedTaskByQuery;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetForeachExecutionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetGraphCoordinateCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetGraphTrackCoordinateCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetLastDealUsersCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetNextDbIdCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetNextTaskActivityCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetProcessInstanceListByFormIdCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetProcessStartFormCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTaskActivityForUserSelectCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTaskDefinitionByActivityName;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTodosByBusinessIdsCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTodosByQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTransitionByConditionsCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.IsLastDealUserCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.IsNextSplitActivityCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.IsValidDestActivity;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.SaveFocusedTask;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.TrackIdeaUpdateCmd;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class BpmToolServiceImpl extends AbstractServiceImpl implements
        BpmToolService, Serializable {
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    private static final long serialVersionUID = 1L;
    
    @Override
    public List<Transition> getTransitionByConditions(String executionId) {
        // Each single-command method here has the same shape: it builds a new command from the
        // arguments and returns whatever commandService.execute yields for it.
        return commandService.execute(new GetTransitionByConditionsCmd(
                executionId));
    }
    
    @Override
    public Map<String, Activity> getNextTaskActivity(String processInstanceId,
            String executionId, String outcome) {
        return commandService.execute(new GetNextTaskActivityCmd(
                processInstanceId, executionId, outcome));
    }
    
    @Override
    public BpmFormImpl getActivityForm(String executionId, String activityName) {
        return commandService.execute(new GetActivityFormCmd(executionId,
                activityName));
    }
    
    @Override
    public List<HistoryProcessInstance> getProcessInstanceListByFormIdCmd(
            String formId) {
        
        return commandService.execute(new GetProcessInstanceListByFormIdCmd(
                formId));
    }
    
    @Override
    public List<String> getBusinessIdByProcessInstanceId(
            String processInstanceId) {
        return commandService.execute(new GetBusinessIdByProcessInstanceIdCmd(processInstanceId));
    }
    
    @Override
    public TaskUserSelect getTaskActivityForUserSelect(String processInstanceId, String executionId,
            String outcome, String type, String targetActivityName, String userId, String taskId) {
        // 优先使用容器中注册的扩展命令
        Collection<GetTaskActivityForUserSelectCmd> objs = SpringFactory.getApplicationContext().getBeansOfType(GetTaskActivityForUserSelectCmd.class).values();
        for(GetTaskActivityForUserSelectCmd obj:objs) {
            try {
                // A fresh object is built from the bean's class with its no-arg constructor
                // instead of using the bean itself, so the per-call setters below never touch the
                // shared bean; nothing Spring injected into the bean is carried over to this copy.
                GetTaskActivityForUserSelectCmd extObj = (GetTaskActivityForUserSelectCmd) obj.getClass().newInstance();
                // All seven call arguments are copied in through setters because the reflectively
                // created instance was built without them.
                extObj.setProcessInstanceId(processInstanceId);
                extObj.setExecutionId(executionId);
                extObj.setOutcome(outcome);
                extObj.setType(type);
                extObj.setTargetActivityName(targetActivityName);
                extObj.setTaskId(taskId);
                extObj.setUserId(userId);
                //返回最先的一个
                return commandService.execute(extObj);
            } catch (InstantiationException e) {
                // When instantiation fails, the stack trace is printed and the loop moves on to
                // the next registered bean.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        
        // Reached only when no matching bean is registered or every reflective instantiation
        // failed.
        return commandService.execute(new GetTaskActivityForUserSelectCmd(processInstanceId, 
                executionId, outcome, type, targetActivityName, userId, taskId));
    }
    
    @Override
    public Map<String, String> getTaskDefinitionByActivityName(
            String processInstanceId, String executionId, String activityName) {
        return commandService.execute(new GetTaskDefinitionByActivityName(
                processInstanceId, executionId, activityName));
    }
    
    @Override
    public boolean isLastDealUser(String executionId) {
        
        // The command yields a Boolean that is unboxed here, so a null result would throw
        // NullPointerException; the same holds for every other booleanValue() call in this class.
        return commandService.execute(new IsLastDealUserCmd(executionId))
                .booleanValue();
    }
    
    @Override
    public boolean isNextSplitActivity(String processInstanceId,
            String executionId, String outcome) {
        
        return commandService.execute(
                new IsNextSplitActivityCmd(processInstanceId, executionId,
                        outcome)).booleanValue();
    }
    
    @Override
    public List<User> getLastDealUsers(String executionId, String activityName) {
        
        return commandService.execute(new GetLastDealUsersCmd(executionId,
                activityName));
    }
    
    @Override
    public Map<String, List<String>> getGraphTrackCoordinate(
            String processInstanceId) {
        // Starts a record keyed by the process instance id and this class name before the command
        // runs; endRecord is reached only if the command returns normally, since there is no
        // try/finally.
        ShardRecorder.getInstance().startRecord(processInstanceId,"getGraphTrackCoordinate", this.getClass().getName());
        Map<String, List<String>> map = commandService
                .execute(new GetGraphTrackCoordinateCmd(processInstanceId));
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
        return map;
    }
    
    @Override
    public Map<String, Object> getTodosByQuery(int pageNo, int pageSize, Map map) {
        // Runs the same command as getTodosByQueryUnionDraft but without the trailing true flag;
        // the map of query conditions is passed through untyped.
        return commandService.execute(new GetTodosByQueryCmd(pageNo, pageSize, map));
    }

    @Override
    public Map<String, Object> getTodosByQueryUnionDraft(int pageNo, int pageSize,
                                                         Map map) {
         // Differs from getTodosByQuery only in the extra true argument given to
         // GetTodosByQueryCmd.
         return commandService.execute(new GetTodosByQueryCmd(pageNo, pageSize, map,true));

    }

    @Override
    public Map<String, Map<String, Object>> getCoordinate(String processInstanceId) {
        return commandService.execute(new GetGraphCoordinateCmd(processInstanceId));
    }
    
    @Override
    public Map<String, Map<String, List<User>>> GetForeachExecution(
            String processInstanceId) {
        return commandService.execute(new GetForeachExecutionCmd(
                processInstanceId));
    }
    
    @Override
    public void TrackIdeaUpdate(List<Track> tracks) {
    	// Overload without a user id; the other overload passes userId through to
    	// TrackIdeaUpdateCmd.
    	commandService.execute(new TrackIdeaUpdateCmd(tracks));
    }
    
    @Override
    public void TrackIdeaUpdate(List<Track> tracks, String userId) {
    	commandService.execute(new TrackIdeaUpdateCmd(tracks, userId));
    }
    
    @Override
    public Map<String, Object> getDocRightDefinitionByExecutionId(String processInstanceId, String executionId) {
        return commandService.execute(new GetDocRightDefinitionByExecutionId(processInstanceId, executionId));
    }
    
    @Override
    public String getActivityRemark(String processInstanceId, String executionId){
        return commandService.execute(new GetActivityRemarkCmd(processInstanceId, executionId));
    }

    @Override
    public String getActivityNameByActivityId(String processInstanceId, String activityId) {
        return commandService.execute(new GetActivityNameByActivityId(processInstanceId, activityId));
    }
    
    @Override
    public String getActivityNamesByFormId(String formId) {
        // Joins the activity alias of every current execution of every process instance linked to
        // the form, using the full-width comma '，'; a null or empty instance list returns "".
        List<HistoryProcessInstance> list = commandService.execute(
                new GetProcessInstanceListByFormIdCmd(formId));
        String activityNames = "";
        if (list != null && list.size() > 0) {
            for (HistoryProcessInstance instance : list) {
                // The instance dbid is turned into a String by concatenation because the
                // executions command takes a String id.
                List<Execution> exeList = commandService.execute(
                        new FindExecutionsByProcessInstanceIdCmd(instance.getDbid() + ""));
                if (exeList != null && exeList.size() > 0) {
                    // A separator goes between instance groups only once something has already
                    // been written, so instances without executions add nothing.
                    if (!activityNames.isEmpty()) { activityNames += "，"; }
                    for (Execution exe : exeList) {
                        // A null alias is appended as the text "null".
                        activityNames += exe.getActivityAlias() + "，";
                    }
                    // Drops the trailing '，'. Example: instance 1 with aliases A and B gives
                    // "A，B，" and then "A，B". Instance 2 with alias C adds "，" and "C，" to give
                    // "A，B，C，", which trims to "A，B，C".
                    activityNames = activityNames.substring(0, activityNames.length() - 1);
                }
            }
        }
        return activityNames;
    }
    
    @Override
    public Map<String, String> getActivityMapByFormId(String formId) {
        // The map holds at most one key, "isLastDealUser". Its value is a comma-separated list of
        // true or false, one entry per execution across all instances. The map stays empty when no
        // instance has executions.
        Map<String, String> activityMap = new HashMap<>();
        List<HistoryProcessInstance> list = commandService.execute(
                new GetProcessInstanceListByFormIdCmd(formId));
        String isLastDealUser = "";
        if (list != null && list.size() > 0) {
            for (HistoryProcessInstance instance : list) {
                List<Execution> exeList = commandService.execute(
                        new FindExecutionsByProcessInstanceIdCmd(instance.getDbid() + ""));
                if (exeList != null && exeList.size() > 0) {
                    if (!isLastDealUser.isEmpty()) { isLastDealUser += ","; }
                    for (Execution exe : exeList) {
                        // The Boolean is appended as "true" or "false" through string
                        // concatenation; a null result appears as "null".
                        isLastDealUser += commandService.execute(new IsLastDealUserCmd(exe.getId())) + ",";
                    }
                    isLastDealUser = isLastDealUser.substring(0, isLastDealUser.length() - 1);
                    // The key is overwritten after each instance with the growing string, so the
                    // final value covers all instances. Example: instance 1 gives "true,false",
                    // and instance 2 then makes it "true,false,true".
                    activityMap.put("isLastDealUser", isLastDealUser);
                }
            }
        }
        return activityMap;
    }
    
    @Override
    public String getProcessStateByFormId(String formId) {
        // Maps each linked instance's state code through BpmTools and joins the labels with '，'.
        // An unrecognised code contributes an empty segment, so states active, unknown give
        // "流转中，".
        List<HistoryProcessInstance> list = commandService.execute(
                new GetProcessInstanceListByFormIdCmd(formId));
        String state = "";
        if (list != null && list.size() > 0) {
            for (HistoryProcessInstance instance : list) {
                state += BpmTools.processStateCode2StateName(instance.getState())  + "，";
            }
            // Runs only when the list is non-empty, so at least one separator exists to trim.
            state = state.substring(0, state.length() - 1);
        }
        return state;
    }
    
    @Override
    public String getNextDbId() {
        return commandService.execute(new GetNextDbIdCmd());
    }
    
    @Override
    public BpmFormImpl getProcessStartForm(String pdId) {
        return commandService.execute(new GetProcessStartFormCmd(pdId));
    }

    @Override
    public List<HistoryTask> getHistoryTaskByFormIds(String businessIds, String userId) {
        // The whole businessIds string goes to the command as one argument together with the
        // userId.
        Map<String, Object> map = commandService.execute(new GetTodosByBusinessIdsCmd(businessIds, userId));
        // Unchecked cast of the "dataList" entry. A missing key returns null, and a null map from
        // the command throws NullPointerException.
        List<HistoryTask> list = (List<HistoryTask>) map.get("dataList");
        return list;
    }

    @Override
    public boolean getExistedFocusedTask(String taskId) {
        return commandService.execute(new GetExistedFocusedTask(taskId)).booleanValue();
    }

    @Override
    public Map<String, Object> getFocusedTaskByQuery(int pageNo, int pageSize, Map map) {
        return commandService.execute(new GetFocusedTaskByQuery(pageNo, pageSize, map));
    }

    @Override
    public boolean saveFocusedTask(String userId, String priority, String taskType, String id,
                                   String title, String formUrl, String taskSendDept, String taskSendUser, String appId,
                                   String processName, String processIns, String executionId, String businessId,
                                   Date createTime, Date endTime, String taskState, String assiDept, String taskName, String histInsId) {

        // The nineteen arguments are passed positionally, so their order here must match the
        // SaveFocusedTask constructor exactly.
        return commandService.execute(new SaveFocusedTask(userId, priority, taskType, id,
                        title, formUrl, taskSendDept, taskSendUser, appId, processName, processIns,
                        executionId, businessId, createTime, endTime, taskState, assiDept, taskName, histInsId)).booleanValue();
    }

    @Override
    public boolean cancelTodoAsFocusedTask(String dbId) {
        // Runs CancelFocusedTask with the given dbId, the same command regardless of the method's
        // name.
        return commandService.execute(new CancelFocusedTask(dbId)).booleanValue();
    }

    @Override
    public boolean validateDestActiviity(String procinstDbid, String executionId, String activityName) {
        return commandService.execute(new IsValidDestActivity(procinstDbid, executionId, activityName)).booleanValue();
    }

    @Override
    public boolean insertTrack(String procinstDbid, TrackImpl track) {
        // The track object is handed to the command as given, together with the instance dbid.
        return commandService.execute(new InsertTrackCmd(procinstDbid, track)).booleanValue();
    }

    @Override
    public Map<String, ButtonInterface> getBpmButton() {
        return commandService.execute(new GetBpmButtonCmd());
    }

}
