/*
 * Builds the candidate list a user picks from when starting a sub-process at an execution's
 * current task. The execution is loaded by id and flagged with the "dostartsubprocess" variable.
 * Its task definition supplies meta attributes, magic definitions and named actor sets; these,
 * together with request values, form a parameter map that ActorParserProxy resolves into actors,
 * which ActorParseHelper folds into a next-task object. The result is a TaskUserSelect whose
 * next-task list holds that single object. A ShardRecorder record is opened on entry and closed
 * before each explicit throw and before the return.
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
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.bpm.pvm.internal.task.actor.DeptLevelPositonActor;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartSubProcessActorCmd extends AbstractCommand<TaskUserSelect> {
	private static final long serialVersionUID = 1L;
    /**
     * Only null-checked and copied into the parameter map and the recorder; the execution is found
     * by executionId alone, so the two ids are not checked against each other.
     */
    protected String processInstanceId;
    protected String executionId;
    protected String userId;

    public StartSubProcessActorCmd(String processInstanceId, String executionId, String userId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.userId = userId;
    }

    public TaskUserSelect execute(Environment environment) throws Exception {
    	// Opened before validation, so each early throw below has to close the record itself.
    	ShardRecorder.getInstance().startRecord(processInstanceId, "StartSubProcessActorCmd", this.getClass().getName());
        DbSession dbSession = (DbSession) environment.get(DbSession.class);
        if ((this.processInstanceId == null) || (this.executionId == null)) {
        	ShardRecorder.getInstance().endRecord(this.getClass().getName(),this.processInstanceId);
            throw new BpmException( "processInstanceId or executionId  does not exist");
        }
        
        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(this.executionId);
        if (null == execution) {
        	ShardRecorder.getInstance().endRecord(this.getClass().getName(),this.processInstanceId);
            throw new BpmException("execution " + this.executionId + " does not exist");
        }
        
        // The flag is "true" only while candidates are resolved and is reset to "false" before
        // returning or rethrowing.
        execution.setVariable("dostartsubprocess", "true");
        // Declared outside the try so it can be returned after the flag is reset.
        TaskUserSelect curTask = new TaskVoForUserSelect();
        try {
		TaskUserSelect nextTask = new TaskVoForUserSelect();
		TaskDefinitionImpl currentTaskDef = execution.getTaskDefinition();

		Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
		String dealType = currentTaskDef.getDealTypeDescription();
		String activityName = currentTaskDef.getName();
		// A missing meta map becomes an empty one so the three puts below never hit null.
		if(activityMetaMap == null){
			activityMetaMap = new HashMap<String, String>();
		}
		activityMetaMap.put("dealType", dealType);
		activityMetaMap.put("activityName", activityName);
		// These three entries travel with the next task as its current-activity attributes.
		activityMetaMap.put("userSelectType","manual");
		nextTask.setCurrentActivityAttr(activityMetaMap);
		
	
		boolean isHaveScope = false;
		// Context handed to the actor parser: request ids, the execution's activity name, the
		// logged-in user, the start form id and, when magics exist, the secrecy settings.
		HashMap<String,Object> parameterMap = new HashMap<String,Object>();
		parameterMap.put("processInstanceId", processInstanceId);
        parameterMap.put("executionId", executionId);
        parameterMap.put("activityName", execution.getActivityName());
        parameterMap.put("loginUserId", userId);
        parameterMap.put("startFormId", execution != null?(String)execution.getVariable(BpmVariableKey.FORMID):"");

		// An unset variable gives "". This put replaces the startFormId value stored just above.
		String startFormId = execution.getVariable(BpmVariableKey.STARTFORM_ID) != null ? (execution.getVariable(BpmVariableKey.STARTFORM_ID) + "") : "";
		parameterMap.put("startFormId",startFormId);
		
		List<MagicDefinition> magicList = currentTaskDef.getMagic();
		// With no magic definitions the secrecy keys are never added and the default actor below
		// is used.
		if (null != magicList && magicList.size() > 0) {
			String isSecret="";
			String secretVar="";
	
				Map<String, String> metaMap = currentTaskDef.getMetaMap();
				if(null != metaMap){
					// Keys missing from the meta map yield null here, replacing the empty-string
					// defaults.
					isSecret = metaMap.get("isSecret");
					secretVar = metaMap.get("secretVar");
				}
			
			
			
			
			parameterMap.put("isSecret",isSecret);
			parameterMap.put("secretVar", secretVar);
			Actors actors = null;
			Map<String,Actors> actorMap = currentTaskDef.getActorsMap();
			
			// The first "startsubprocess" magic whose scope has a non-empty select decides the
			// candidates. The type is lower-cased before comparison, as in StartSubProcessRight.
			for (MagicDefinition magic : magicList) {
				if (null != magic.getType() && magic.getType().toLowerCase().equals("startsubprocess") && null != magic.getScope()) {
					String select = magic.getScope().getSelect();
					if (null != select && !select.equals("")) {
						// A select naming no entry in the actors map gives null, which is passed
						// to the parser as is.
						actors = actorMap.get(select);
						List<Object> actorList = new ArrayList<Object>();
						ActorParserProxy.parseToList(actors, actorList, parameterMap);
						nextTask = ActorParseHelper.parseTaskActor(nextTask,actorList);
						isHaveScope = true;
						break;
					}
				}
			}
		}
		// Fallback when no startsubprocess magic has a usable scope, for example a magic list
		// holding only a supersede entry: a single DeptLevelPositonActor is resolved with the same
		// parameters.
		if(!isHaveScope){
			Actors actors = new Actors();
			List<Actor> actorDefList = new ArrayList<Actor>();
			
			DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
			actorDefList.add(deptActor);
			
			actors.setActorlist(actorDefList);
			
			List<Object> actorList = new ArrayList<Object>();
			ActorParserProxy.parseToList(actors, actorList, parameterMap);
			nextTask = ActorParseHelper.parseTaskActor(nextTask,actorList);
		}
		
		// The next-task list always holds exactly one entry.
		List<TaskUserSelect> nextTaskList = new ArrayList<TaskUserSelect>();
		nextTaskList.add(nextTask);
		
		curTask.setNextTask(nextTaskList);
        } catch (Exception e) {
        	// The recorder is closed here as well because the normal close below is skipped on
        	// failure.
        	execution.setVariable("dostartsubprocess", "false");
        	ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
        	throw e;
        }
		
 		execution.setVariable("dostartsubprocess", "false");
		ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
		return curTask;
    }
}
