/*
 * Builds the assignee choice for moving a running execution to a target activity through global
 * transmit. The result is a current-task object whose single next task carries the target's
 * attributes and its resolved actors. During the call the execution variable "doglobaltransmit" is
 * set to "true", and it is reset to "false" on the normal path and when the target task definition
 * is missing. Actors come from the first "globalTransmit" magic definition that has a non-empty
 * scope select, or else from a department-level position actor. When the process definition has no
 * magic definitions, no actors are resolved.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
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

public class GlobalTransmitActorCmd extends AbstractCommand<TaskUserSelect> {

    private static final long serialVersionUID = 1L;
    /**
     * These inputs are fixed at construction. processInstanceId and executionId must be non-null,
     * executionId must name an existing execution, and targetActivityName must name a task
     * definition, or execute throws BpmException.
     */
    protected String processInstanceId;
    protected String executionId;
    protected String userId;
    protected String targetActivityName;

    public GlobalTransmitActorCmd(String processInstanceId, String executionId, String targetActivityName, String userId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.targetActivityName = targetActivityName;
        this.userId = userId;
    }

    @Override
    public TaskUserSelect execute(Environment environment) throws Exception {
        // The DbSession from the environment is used only to load the execution by id.
        DbSession dbSession = environment.get(DbSession.class);
        if (processInstanceId == null || executionId == null) {
            throw new BpmException("processInstanceId or executionId  does not exist");
        }

        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        if (execution == null) {
            throw new BpmException("execution " + executionId + " does not exist");
        }

        // On the success path and the missing-definition path the flag is "true" only within this
        // call. Both of those paths set it back to "false" before leaving.
        execution.setVariable("doglobaltransmit", "true");
        ProcessDefinitionImpl pd = execution.getProcessDefinition();

        TaskUserSelect curTask = new TaskVoForUserSelect();
        TaskUserSelect nextTask = new TaskVoForUserSelect();
        if (targetActivityName == null) {
            throw new BpmException("targetActivityName  does not exist");
        }
        // The target is looked up by name in the execution's own process definition. A null result
        // clears the flag before aborting.
        TaskDefinitionImpl currentTaskDef = pd.getTaskDefinition(targetActivityName);
        if (currentTaskDef == null) {
            execution.setVariable("doglobaltransmit", "false");
            throw new BpmException("task definition " + targetActivityName + " does not exist");
        }

        Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
        String dealType = currentTaskDef.getDealTypeDescription();
        String activityName = currentTaskDef.getName();
        if (activityMetaMap == null) {
            activityMetaMap = new HashMap<String, String>();
        }
        // dealType and activityName overwrite any same-named meta entries. userSelectType "manual"
        // and isSelectUser "yes" mark the next task for manual assignee choice.
        activityMetaMap.put("dealType", dealType);
        activityMetaMap.put("activityName", activityName);
        activityMetaMap.put("userSelectType", "manual");
        activityMetaMap.put("isSelectUser", "yes");
        nextTask.setCurrentActivityAttr(activityMetaMap);

        List<MagicDefinition> magicList = pd.getMagicDefinitions();
        // Actors are resolved only when the list holds at least one magic definition. With a null
        // or empty list, nextTask keeps its attributes but gets no parsed actors.
        if (magicList != null && magicList.size() > 0) {
            String isSecret = "";
            String secretVar = "";
            Map<String, String> metaMap = currentTaskDef.getMetaMap();
            if (metaMap != null) {
                // isSecret and secretVar are null when the keys are absent, and stay blank when
                // the meta map itself is null.
                isSecret = metaMap.get("isSecret");
                secretVar = metaMap.get("secretVar");
            }
            boolean isHaveScope = false;
            HashMap<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("processInstanceId", processInstanceId);
            parameterMap.put("executionId", executionId);
            // This is the execution's current activity, not the target. The target's name travels
            // in the activity attributes set above.
            parameterMap.put("activityName", execution.getActivityName());
            parameterMap.put("loginUserId", userId);
            parameterMap.put("startFormId", (execution != null) ? (String) execution.getVariable(BpmVariableKey.FORMID) : "");
            parameterMap.put("isSecret", isSecret);
            parameterMap.put("secretVar", secretVar);

            Actors actors = null;
            Map<String, Actors> actorMap = pd.getActorsDefinitions();
            // Only the first definition that passes all three checks is used: type exactly
            // "globalTransmit" (case-sensitive), a non-null scope, and a non-empty select. For
            // example, with [jump, globalTransmit with select "", globalTransmit with select "A"],
            // the first two are skipped and actors entry "A" is parsed.
            for (MagicDefinition magic : magicList) {
                if (magic.getType() == null || !magic.getType().equals("globalTransmit")) {
                    continue;
                }
                if (magic.getScope() == null) {
                    continue;
                }
                String select = magic.getScope().getSelect();
                if (select == null || select.equals("")) {
                    continue;
                }
                // The select value is the key into the definition's actors map. parseToList
                // expands those actors into actorList using the parameter map, and parseTaskActor
                // folds the result into nextTask.
                actors = actorMap.get(select);
                List<Object> actorList = new ArrayList<Object>();
                ActorParserProxy.parseToList(actors, actorList, parameterMap);
                nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
                isHaveScope = true;
                break;
            }
            // no global transmit scope defined: fall back to department level position actors
            if (!isHaveScope) {
                // This reuses the same parse path as the scope branch, with a one-element actor
                // list, so the fallback actors see the same parameter map.
                actors = new Actors();
                List<Actor> actorDefList = new ArrayList<Actor>();
                DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
                actorDefList.add(deptActor);
                actors.setActorlist(actorDefList);
                List<Object> actorList = new ArrayList<Object>();
                ActorParserProxy.parseToList(actors, actorList, parameterMap);
                nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
            }
        }
        // curTask carries exactly one next task, and the flag is cleared before it is returned.
        List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
        nextTaskList.add(nextTask);
        curTask.setNextTask(nextTaskList);
        execution.setVariable("doglobaltransmit", "false");
        return curTask;
    }


}
