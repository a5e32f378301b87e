/*
 * Builds the list of people who can be picked for a supplement (增发) step on a running execution.
 * execute loads the execution by id and puts the current task definition's meta map, plus four
 * extra keys, into a "next task" node. It then resolves the candidate-users expression to an
 * Actors entry and expands it through ActorParserProxy with a parameter map. The result is
 * returned as the sole next task of a new TaskUserSelect. On the normal path the execution
 * variable "dosupplement" is "true" while actors are resolved and is set back to "false" just
 * before returning.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程流转的增发活动指定的执行人。
 */

public class SupplementAssigneeActorCmd extends AbstractCommand<TaskUserSelect> {

    private static final long serialVersionUID = 1L;

    protected String processInstanceId;
    protected String executionId;
    protected String userId;

    public SupplementAssigneeActorCmd(String processInstanceId,String executionId,String userId) {
        this.processInstanceId=processInstanceId;
        this.executionId=executionId;
        this.userId = userId;
    }

    @Override
    public TaskUserSelect execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);

        // Both ids must be non-null, but only executionId is used for the lookup;
        // processInstanceId is only passed on to the parser parameters.
        if (processInstanceId == null || executionId == null) {
            throw new BpmException("processInstanceId or executionId  does not exist");
        }

        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        if (execution == null) {
            throw new BpmException("execution "+executionId+" does not exist");
        }
        // 设置变量"dosupplement"为"true"，表示正在执行增发操作，结束时再置回"false"
        execution.setVariable("dosupplement", "true");
        TaskUserSelect curTask=new TaskVoForUserSelect();
        TaskUserSelect nextTask=new TaskVoForUserSelect();

        // 设置当前活动属性
        TaskDefinitionImpl currentTaskDef = (TaskDefinitionImpl) execution.getTaskDefinition();
        // When the definition has no meta map, an empty one is created so that the put calls below
        // cannot throw.
        Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
        String dealType = currentTaskDef.getDealTypeDescription();
        String activityName = currentTaskDef.getName();
        if(activityMetaMap==null)
            activityMetaMap=new HashMap<String, String>();
        activityMetaMap.put("dealType", dealType);
        activityMetaMap.put("activityName", activityName);
        // These two values are constants, so put overwrites any same-named entries from the
        // definition, and every result reports manual, required selection.
        activityMetaMap.put("userSelectType", "manual");
        activityMetaMap.put("isSelectUser", "yes");
        nextTask.setCurrentActivityAttr(activityMetaMap);

        // - 取得执行人表达式配置
        Actors actors = null;
        // The empty-string defaults only hold when the meta map is null; if the map exists but
        // lacks a key, Map.get yields null and null is passed to the parser.
        String isSecret = "";
        String secretVar = "";
        Map<String, String> metaMap = currentTaskDef.getMetaMap();
        if (metaMap != null) {
            isSecret = metaMap.get("isSecret");
            secretVar = metaMap.get("secretVar");
        }
        HashMap<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("processInstanceId", processInstanceId);
        parameterMap.put("executionId", executionId);
        parameterMap.put("activityName", execution.getActivityName());
        parameterMap.put("loginUserId", userId);
        // 表单ID作为参数,ActorParserProxy.parseToList时使用
        parameterMap.put("startFormId", execution != null ? (String) execution.getVariable(BpmVariableKey.FORMID) : "");
        parameterMap.put("isSecret", isSecret);
        parameterMap.put("secretVar", secretVar);

        Map<String, Actors> actorMap = currentTaskDef.getActorsMap();
        Expression exp = currentTaskDef.getCandidateUsersExpression();
        if (exp != null) {
            // The evaluated expression is turned into a string (null becomes "null") and used as
            // the key into the definition's actors map. With no expression or no matching entry,
            // nextTask keeps only the activity attributes set above.
            actors = (Actors) actorMap.get(exp.evaluate() + "");
            if (actors != null) {
                List<Object> actorList = new ArrayList<Object>();
                ActorParserProxy.parseToList(actors, actorList, parameterMap);
                nextTask = ActorParseHelper.parseTaskActor(
                		nextTask, actorList);
            }
        }
        // curTask carries nothing but this one-element list; callers read the candidates from its
        // single next task.
        List<TaskUserSelect> nextTaskList=new ArrayList<TaskUserSelect>();
        nextTaskList.add(nextTask);
        curTask.setNextTask(nextTaskList);
        execution.setVariable("dosupplement", "false");
        return curTask;
    }

}
