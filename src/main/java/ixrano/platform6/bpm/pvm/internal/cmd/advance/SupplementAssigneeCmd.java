/*
 * Performs an add-user step or a supplementary signing on one process execution, given its
 * execution id and a parameter map. The public execute copies the parameters into the execution's
 * variables and reads "opType". It then picks a magic definition: from the current task for the
 * add-user types, otherwise from the previous task node. It runs the private execute between the
 * base class's preProcessing and postProcessing. The private execute writes an operation track and
 * then runs a TaskActivity for the current node. The result map carries "res" ("error" or
 * "success") and "info".
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.jpdl.internal.activity.TaskActivity;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * desc : 补签功能 <br/>
 */
public class SupplementAssigneeCmd extends AbstractProcessing<Map<String, Object>> {

    private static final long serialVersionUID = 1L;

    protected String executionId;
    /**
     * Stored by the constructor; the track's target users are read from the execution's TRANSACTOR
     * temp variable, not from this field.
     */
    protected Map<String, List<MembershipImpl>> membershipMap;
    /**
     * Used in two ways: copied into the execution's variables, and read directly for opType, USER,
     * DEPT, MESSAGE and COMPELMANNER.
     */
    protected Map<String, ?> parameters;

    public SupplementAssigneeCmd(String executionId, Map<String, List<MembershipImpl>> membershipMap,
            Map<String, ?> variables) {
        this.executionId = executionId;
        this.membershipMap = membershipMap;
        this.parameters = variables;
    }

    public Map<String, Object> execute(Environment environment) throws Exception {
        Map resMap = new HashMap<String, String>();
        try {
            DbSession dbSession = environment.get(DbSession.class);
            //verify the execution of exec
            ExecutionImpl execution = null;
            execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
            // A missing execution is reported in the result map, with "res" set to "error", rather
            // than thrown.
            if (execution == null) {
                resMap.put("info", "流程实例错误");
                resMap.put("res", "error");
                return resMap;
            }
            //deal with parameters
            if (parameters != null) {
                // The variables are set before any magic processing runs, so pre- and
                // post-processing see the caller's values on the execution.
                execution.setVariables(parameters);
            }
            //get magic of user tasks
            String opType = (String) parameters.get("opType");
            String repeatUser = "";
            // Only "doadduserandsubmit" and "doadduser" take the add-user path on the current task
            // definition; every other opType is treated as a supplement against the previous task
            // node.
            if (opType.equals("doadduserandsubmit") || opType.equals("doadduser")) {
                List<MagicDefinition> magicList = execution.getTaskDefinition().getMagic();
                // The ADDUSER magic is the default here and is replaced by the ADDUSERANDSUBMIT
                // magic only for "doadduserandsubmit".
                MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.ADDUSER);
                if (opType.equals("doadduserandsubmit")) {
                    magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.ADDUSERANDSUBMIT);
                }

                this.preProcessing(execution, magic);
                // With a null task definition and history record, addOperateTrack labels the track
                // with the execution's current activity.
                repeatUser = execute(execution, dbSession, null, null);
                this.postProcessing(execution, magic);
            } else {
                // Walks from the current history activity record to the previous task activity. It
                // then resolves that node's task definition by name, and the SUPPLEMENT magic is
                // taken from that previous node.
                HistoryActivityInstanceImpl historyActivityInstance = dbSession
                        .get(HistoryActivityInstanceImpl.class, execution.getHistoryActivityInstanceDbid());
                //取上一个任务节点
                historyActivityInstance = historyActivityInstance.getPreviousTaskActivity(historyActivityInstance);
                TaskDefinitionImpl taskDefinition = (TaskDefinitionImpl) execution.getProcessDefinition()
                        .getTaskDefinition(historyActivityInstance.getActivityName());
                List<MagicDefinition> magicList = taskDefinition.getMagic();
                MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.SUPPLEMENT);
                this.preProcessing(execution, magic);
                // Passing the previous node lets addOperateTrack label the track with it,
                // depending on the layout profile value.
                repeatUser = execute(execution, dbSession, taskDefinition, historyActivityInstance);
                this.postProcessing(execution, magic);
            }

            // The private execute returns null, so "info" is null on success.
            resMap.put("info", repeatUser);
            resMap.put("res", "success");
        } catch (BpmException bpme) {
            // Only BpmException is rewrapped, under a generic message with the original as cause.
            // Other exceptions propagate unchanged.
            throw new BpmException("系统错误", bpme);
        }
        return resMap;
    }

    private String execute(ExecutionImpl execution, DbSession dbSession, TaskDefinitionImpl preTaskDefinition,
            HistoryActivityInstanceImpl historyActivityInstance) {
        String histActId = execution.getHistoryActivityInstanceDbid();
        String activityName = "";
        // The activity name comes from the first history activity record with the execution's
        // dbid. If none is found, it stays "" and the task definition is looked up under that
        // empty name.
        List<HistoryActivityInstance> listHistAct = dbSession.createHistoryActivityInstanceQuery().setDbid(histActId)
                .list();
        if (listHistAct != null && listHistAct.size() > 0) {
            HistoryActivityInstanceImpl histActImpl = (HistoryActivityInstanceImpl) listHistAct.get(0);
            activityName = histActImpl.getActivityName();
        }

        User user = (User) parameters.get(BpmVariableKey.USER);

        //先查询出当前节点对应的用户任务
        TaskDefinitionImpl taskDefinition = (TaskDefinitionImpl) execution.getProcessDefinition()
                .getTaskDefinition(activityName);
        // The TaskActivity is bound to the current node's task definition, the opType and the
        // acting user's id taken from the USER parameter.
        TaskActivity taskActivity = new TaskActivity(taskDefinition, (String) parameters.get("opType"), user.getId());

        //Add operate track
        this.addOperateTrack(execution, dbSession, parameters, preTaskDefinition, historyActivityInstance);
        // The fresh activity carries only the current task's alias and name, and is set on the
        // execution before the task activity runs.
        ActivityImpl activity = new ActivityImpl();
        activity.setAlias(taskDefinition.getAlias());
        activity.setName(taskDefinition.getName());
        execution.setActivity(activity);
        //执行活动
        taskActivity.execute(execution);
        return null;
    }

    private void addOperateTrack(ExecutionImpl execution, DbSession dbSession, Map<String, ?> parameters,
            TaskDefinitionImpl taskDefinition, HistoryActivityInstanceImpl historyActivityInstance) {
        String processInstance = execution.getProcessInstance().getDbid();
        ActivityImpl activity = execution.getActivity();

        TrackImpl track = new TrackImpl(null);
        // A task definition is only present on the supplement path. There the previous node is
        // used for the label only when the profile value equals "2"; otherwise the current
        // activity is used, exactly as on the add-user path.
        if (taskDefinition != null) {
            SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory.getBean(SysProfileAPI.class);
            String result = sysProfileAPI
                    .getProfileValueByCodeByAppId("PLATFORM_V6_ SWIDEALAYOUT", SessionHelper.getApplicationId());
            if ("2".equals(result)) {
                track.setCurrentActiveLabel(taskDefinition.getAlias());
                track.setCurrentActiveName(taskDefinition.getName());
                track.setHistoryActivityInstanceId(historyActivityInstance.getDbid());
            } else {
                track.setCurrentActiveLabel(activity.getAlias());
                // The active name and history instance id are set only when the execution reports
                // an activity name; otherwise only the label is set.
                if (execution.getActivityName() != null) {
                    track.setCurrentActiveName(execution.getActivityName());
                    track.setHistoryActivityInstanceId(execution.getHistoryActivityInstanceDbid());
                }
            }
        } else {
            track.setCurrentActiveLabel(activity.getAlias());
            if (execution.getActivityName() != null) {
                track.setCurrentActiveName(execution.getActivityName());
                track.setHistoryActivityInstanceId(execution.getHistoryActivityInstanceDbid());
            }
        }
        User user = (User) parameters.get(BpmVariableKey.USER);
        Dept dept = (Dept) parameters.get(BpmVariableKey.DEPT);
        String message = (String) parameters.get(BpmVariableKey.MESSAGE);
        String compelManner = (String) parameters.get(BpmVariableKey.COMPELMANNER);

        HistoryProcessInstanceImpl historyProcessInstanceImpl = dbSession
                .get(HistoryProcessInstanceImpl.class, processInstance);
        // The track is attached to the history process instance before its fields are filled; it
        // is persisted once, by the save at the end.
        historyProcessInstanceImpl.addTrack(track);
        track.setAssigneeId(user.getId());
        track.setAssigneeName(user.getName());
        track.setAssigneeDeptId(dept.getId());
        track.setAssigneeDeptName(dept.getName());
        String opType = (String) parameters.get("opType");
        // "doadduserandsubmit" is recorded as "doadduser" with an empty message; every other
        // opType is kept, along with the caller's message.
        if (opType.equals("doadduserandsubmit")) {
            opType = "doadduser";
            track.setMessage("");
        } else {
            track.setMessage(message);
        }
        track.setOperateType(opType);
        // Open and end time are both taken from Clock, so the track marks an instant operation.
        track.setOpenTime(Clock.getTime());
        track.setEndTime(Clock.getTime());
        track.setCompelManner(compelManner);
        /**
         * 当前办理人和所在部门
         */
        track.setOperateUserId(user.getId());
        track.setOperateUserName(user.getName());
        track.setOperateDeptId(dept.getId());
        track.setOperateDeptName(dept.getName());
        /***
         * 目标用户
         */
        if (execution != null) {
            // Collects the user name of every membership in every list of the TRANSACTOR temp
            // variable, skipping null lists. For example, users A and B give "A,B". If the
            // variable is absent, no target user is set.
            Map<String, List<MembershipImpl>> membershipMap = (Map<String, List<MembershipImpl>>) execution
                    .getTempVariable(BpmVariableKey.TRANSACTOR);
            if (membershipMap != null) {
                List<String> targetuserList = new ArrayList<String>();
                for (Map.Entry<String, List<MembershipImpl>> entry : membershipMap.entrySet()) {
                    if (entry.getValue() != null) {
                        for (MembershipImpl membershipImpl : entry.getValue()) {
                            targetuserList.add(membershipImpl.getUser().getName());
                        }
                    }
                }
                track.setTargetuser(StringUtils.join(targetuserList.toArray(), ","));
            }
        }
        track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
        dbSession.save(track);

    }

}
