/*
 * Builds the reader candidates for a target activity of a process instance and returns them as the
 * single next task of an otherwise empty TaskUserSelect. execute finds the process definition
 * through the instance's history record and adds fixed keys to the target task definition's meta
 * map. It then resolves actors from the first usable "globalReader" magic definition, or from a
 * default department-level-position actor when there is none. Both paths pass the same parameter
 * map to ActorParserProxy.parseToList and give the resulting list to
 * ActorParseHelper.parseTaskActor. The four constructor arguments are kept as fields and read only
 * by execute.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.bpm.pvm.internal.task.actor.DeptLevelPositonActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderActorCmd extends AbstractCommand<TaskUserSelect> {

    private static final long serialVersionUID = 1L;

    protected String processInstanceId;
    protected String executionId;
    protected String userId;
    protected String targetActivityName;

    public ReaderActorCmd(final String processInstanceId, final String executionId, final String targetActivityName,
            final String userId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.targetActivityName = targetActivityName;
        this.userId = userId;
    }

    @Override
    public TaskUserSelect execute(final Environment environment) throws Exception {
        final DbSession dbSession = environment.get(DbSession.class);

        // Both ids are checked before any lookup, but targetActivityName is checked only after the
        // history instance and the definition have been loaded.
        if (processInstanceId == null || executionId == null) {
            throw new BpmException("processInstanceId or executionId  does not exist");
        }

        // The history instance, not a live execution, supplies the process definition id that
        // selects the cached definition. If no row matches, cur_processInstance is null and the
        // next call throws.
        final HistoryProcessInstanceImpl cur_processInstance = dbSession.get(HistoryProcessInstanceImpl.class,
                processInstanceId);
        final RepositoryService repositoryService = environment.get(RepositoryService.class);
        final ProcessDefinitionImpl pd = (ProcessDefinitionImpl) repositoryService
                .findProcessDefinitionFromCache(cur_processInstance.getProcessDefinitionId());
        final TaskUserSelect curTask = new TaskVoForUserSelect();
        TaskUserSelect nextTask = new TaskVoForUserSelect();
        if (targetActivityName == null) {
            throw new BpmException("targetActivityName  does not exist");
        }
        final TaskDefinitionImpl currentTaskDef = pd.getTaskDefinition(targetActivityName);
        Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
        final String dealType = currentTaskDef.getDealTypeDescription();
        final String activityName = currentTaskDef.getName();

        if (activityMetaMap == null) {
            activityMetaMap = new HashMap<String, String>();
        }
        // These four keys overwrite any entries of the same name in the task definition's meta
        // map; "manual" and "yes" are fixed for every call.
        activityMetaMap.put("dealType", dealType);
        activityMetaMap.put("activityName", activityName);
        activityMetaMap.put("userSelectType", "manual");
        activityMetaMap.put("isSelectUser", "yes");

        nextTask.setCurrentActivityAttr(activityMetaMap);
        boolean isHaveScope = false;

        // 变量参数

        final HashMap<String, Object> parameterMap = new HashMap<String, Object>();
        // These entries are the context the actor parsers resolve against; isSecret and secretVar
        // are added further down only when magic definitions exist.
        parameterMap.put("processInstanceId", processInstanceId);
        parameterMap.put("executionId", executionId);
        parameterMap.put("activityName", targetActivityName);
        parameterMap.put("loginUserId", userId);

        final List<MagicDefinition> magicList = pd.getMagicDefinitions();
        // True only for a non-empty list; with a null or empty list the default department actor
        // below is used.
        if (magicList != null && !(magicList.size() <= 0)) {

            String isSecret = "";
            String secretVar = "";
            final Map<String, String> metaMap = currentTaskDef.getMetaMap();
            // With no meta map both values stay ""; with a map that lacks a key, get returns null,
            // and null is what goes into the parameters.
            if (metaMap != null) {
                isSecret = metaMap.get("isSecret");
                secretVar = metaMap.get("secretVar");
            }

            parameterMap.put("isSecret", isSecret);
            parameterMap.put("secretVar", secretVar);

            Actors actors = null;

            final Map<String, Actors> actorMap = pd.getActorsDefinitions();
            for (final MagicDefinition magic : magicList) {

                // The type match is exact and case-sensitive, so "GlobalReader" is skipped;
                // entries without a scope or with an empty select are skipped too.
                if (magic.getType() == null)
                    continue;
                if (!magic.getType().equals("globalReader"))
                    continue;
                if (magic.getScope() == null)
                    continue;

                final String select = magic.getScope().getSelect();

                if (select == null || select.equals("")) {
                    continue;
                }

                // select is a key into the definition's actors map; if it names no entry, actors
                // is null and is still passed to the parser.
                actors = actorMap.get(select);
                final List<Object> actorList = new ArrayList<Object>();

                ActorParserProxy.parseToList(actors, actorList, parameterMap);
                nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);
                isHaveScope = true;
                // Only the first qualifying magic definition is used; later globalReader entries
                // are ignored.
                break;
            }
        }

        // Fallback when no globalReader scope was found: a single DeptLevelPositonActor is wrapped
        // in an Actors and parsed with the same parameter map.
        if (!isHaveScope) {
            final Actors actors = new Actors();
            final List<Actor> actorDefList = new ArrayList<Actor>();
            final DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
            actorDefList.add(deptActor);
            actors.setActorlist(actorDefList);

            final List<Object> actorList = new ArrayList<Object>();
            ActorParserProxy.parseToList(actors, actorList, parameterMap);
            nextTask = ActorParseHelper.parseTaskActor(nextTask, actorList);

        }

        // curTask carries nothing but this one-element next-task list, so callers read the
        // candidates from its first next task.
        final List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
        nextTaskList.add(nextTask);
        curTask.setNextTask(nextTaskList);

        return curTask;
    }

}
