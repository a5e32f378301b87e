/*
 * Builds the assignee choice for jumping a running execution to a target activity, as a
 * current-task object whose single next task carries the target's attributes and resolved actors.
 * While it runs, the execution variable "doglobaljump" is set to "true", and the normal path sets
 * it back to "false". The actors are always a single department-level position actor. Magic
 * definitions and the definition's actors map are not consulted.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.bpm.pvm.internal.task.actor.DeptLevelPositonActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 跳转变成执行人员表达式
 */
public class JumpActorCmd extends AbstractCommand<TaskUserSelect> {

    private static final long serialVersionUID = 1L;
    /**
     * processInstanceId and executionId must be non-null, and executionId must name an existing
     * execution, or execute throws BpmException.
     */
    protected String processInstanceId;
    protected String executionId;
    protected String targetActivityName;
    protected String userId;

    public JumpActorCmd(String processInstanceId, String executionId, String targetActivityName, String userId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.targetActivityName = targetActivityName;
        this.userId = userId;
    }

    @Override
    public TaskUserSelect execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        if (processInstanceId == null || executionId == null) {
            throw new BpmException("processInstanceId or executionId  does not exist");
        }

        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        if (execution == null) {
            throw new BpmException("execution " + executionId + " does not exist");
        }
        // This flag is raised before the process definition and target are looked up, and is
        // cleared only at the end of execute.
        execution.setVariable("doglobaljump", "true");

        // The process definition is loaded by processInstanceId through ProcessDefinitionCmd, in
        // the same environment, rather than taken from the execution.
        ProcessDefinitionImpl processDefinition = new ProcessDefinitionCmd(processInstanceId).execute(environment);

        TaskUserSelect curTask = new TaskVoForUserSelect();
        TaskUserSelect nextTask = new TaskVoForUserSelect();

        // targetActivityName must name a task definition in that process definition, because the
        // next line dereferences the result.
        TaskDefinitionImpl targetActivity = processDefinition.getTaskDefinition(targetActivityName);
        Map<String, String> activityMetaMap = targetActivity.getMetaMap();
        String dealType = targetActivity.getDealTypeDescription();
        String activityName = targetActivity.getName();
        if (activityMetaMap == null) {
            activityMetaMap = new HashMap<String, String>();
        }
        // dealType, activityName and userSelectType "manual" overwrite any same-named meta
        // entries. No isSelectUser entry is added here.
        activityMetaMap.put("dealType", dealType);
        activityMetaMap.put("activityName", activityName);
        activityMetaMap.put("userSelectType", "manual");
        nextTask.setCurrentActivityAttr(activityMetaMap);

        // isSecret and secretVar are null when the keys are absent, and stay blank when the meta
        // map itself is null.
        String isSecret = "";
        String secretVar = "";
        Map<String, String> metaMap = targetActivity.getMetaMap();
        if (metaMap != null) {
            isSecret = metaMap.get("isSecret");
            secretVar = metaMap.get("secretVar");
        }
        // activityName is the execution's current activity, not the target. The parser receives it
        // along with the ids, login user, start form id and secrecy values.
        HashMap<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("processInstanceId", processInstanceId);
        parameterMap.put("executionId", executionId);
        parameterMap.put("activityName", execution.getActivityName());
        parameterMap.put("loginUserId", userId);
        parameterMap.put("startFormId", (execution != null) ? (String) execution.getVariable(BpmVariableKey.FORMID) : "");
        parameterMap.put("isSecret", isSecret);
        parameterMap.put("secretVar", secretVar);
        // The actor definition is a one-element list holding a fresh DeptLevelPositonActor. It is
        // expanded by parseToList and folded into nextTask by parseTaskActor.
        Actors newActors = new Actors();
        List<Actor> actorDefList = new ArrayList<Actor>();
        DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
        actorDefList.add(deptActor);
        newActors.setActorlist(actorDefList);
        List<Object> actorList = new ArrayList<Object>();
        ActorParserProxy.parseToList(newActors, actorList, parameterMap);
        nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
        // curTask carries exactly this one next task. The jump flag is cleared before it is
        // returned.
        List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
        nextTaskList.add(nextTask);
        curTask.setNextTask(nextTaskList);
        execution.setVariable("doglobaljump", "false");
        return curTask;
    }
}
