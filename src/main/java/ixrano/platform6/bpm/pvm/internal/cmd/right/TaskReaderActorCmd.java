/*
 * Builds the people that can be selected as readers of a task. It first checks that three ids are
 * non-empty, then loads the history process instance and the history task by id. Next it fetches
 * the process definition from the repository cache and looks up the task definition by the history
 * task's name. The next-task node gets the definition's meta map plus four keys. The first
 * TASKREADER magic with a non-empty scope select supplies the Actors to expand; when none
 * qualifies, a single default DeptLevelPositonActor is expanded instead. Either way
 * ActorParseHelper.parseTaskActor converts the parsed list, and the node is returned as the sole
 * next task of a new TaskUserSelect. A missing instance, task or definition throws BpmException.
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
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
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
 * 取得任务阅读者（reader）的可选人员。
 * 未配置阅读者范围时，按部门层级岗位取得人员。
 */
public class TaskReaderActorCmd extends AbstractCommand<TaskUserSelect>{

    private static final long serialVersionUID = 1L;
    
    private String processInstanceId;
    private String taskId;
    private String userId;
    
    public TaskReaderActorCmd(String processInstanceId,String taskId,String userId){
        this.processInstanceId=processInstanceId;
        this.taskId=taskId;
        this.userId=userId;
    }

    @Override
    public TaskUserSelect execute(Environment environment) throws Exception {
        // Null and "" are rejected, but a whitespace-only id passes these checks.
        if(processInstanceId==null || "".equals(processInstanceId)){
            throw new BpmException("参数processInstanceId为空");
        }
        
        if(taskId==null || "".equals(taskId)){
            throw new BpmException("参数taskId为空");
        }
        
        if(userId==null || "".equals(userId)){
            throw new BpmException("参数userId为空");
        }
        
        DbSession dbSession = environment.get(DbSession.class);
        // The instance is read first because its process definition id is needed to find the
        // definition below.
        HistoryProcessInstanceImpl cur_processInstance=dbSession.get(HistoryProcessInstanceImpl.class, processInstanceId);
        if(cur_processInstance!=null){
            HistoryTaskImpl cur_historyTask=dbSession.get(HistoryTaskImpl.class, taskId);
            if(cur_historyTask!=null){
                RepositoryService repositoryService = environment.get(RepositoryService.class);
                ProcessDefinitionImpl cur_processDefinition=(ProcessDefinitionImpl)repositoryService.findProcessDefinitionFromCache(cur_processInstance.getProcessDefinitionId());
                if(cur_processDefinition!=null){
                    // The task definition is matched by the history task's name, not by its id.
                    TaskDefinitionImpl currentTaskDef=cur_processDefinition.getTaskDefinition(cur_historyTask.getTaskName());
                    TaskUserSelect curTask=new TaskVoForUserSelect();
                    TaskUserSelect nextTask=new TaskVoForUserSelect();
                    
                 // 设置当前活动属性
                    Map<String, String> activityMetaMap = currentTaskDef.getMetaMap();
                    String dealType = currentTaskDef.getDealTypeDescription();
                    String activityName = currentTaskDef.getName();
                    // A null meta map is replaced by an empty one so that the puts below cannot
                    // throw.
                    if(activityMetaMap==null) {
                        activityMetaMap = new HashMap<String, String>();
                    }
                    activityMetaMap.put("dealType", dealType);
                    activityMetaMap.put("activityName", activityName);
                    // These constants overwrite any same-named entries from the definition, so
                    // every result reports manual, required selection.
                    activityMetaMap.put("userSelectType", "manual");
                    activityMetaMap.put("isSelectUser", "yes");
                    nextTask.setCurrentActivityAttr(activityMetaMap);
                    
                    List<MagicDefinition> magicList = currentTaskDef.getMagic();
                    boolean isHaveScope = false;
                    
                    // All parser parameters come from the history task; startFormId is taken from
                    // its business id rather than from an execution variable.
                    HashMap<String, Object> parameterMap = new HashMap<String, Object>();
                    parameterMap.put("processInstanceId", processInstanceId);
                    parameterMap.put("executionId", cur_historyTask.getExecutionId());
                    parameterMap.put("activityName", cur_historyTask.getTaskName());
                    parameterMap.put("loginUserId", userId);
                    //表单ID作为参数,ActorParserProxy.parseToList时使用
                    parameterMap.put("startFormId", cur_historyTask.getBusinessId());
                    
                    // isSecret and secretVar are added only when the definition has magics; with
                    // none configured, the fallback below runs without these keys.
                    if (magicList != null && magicList.size() > 0) {
                        String isSecret = "";
                        String secretVar = "";
                        Map<String, String> metaMap = currentTaskDef.getMetaMap();
                        if (metaMap != null) {
                            isSecret = metaMap.get("isSecret");
                            secretVar = metaMap.get("secretVar");
                        }
                        parameterMap.put("isSecret", isSecret);
                        parameterMap.put("secretVar", secretVar);
                        Actors actors = null;
                        Map<String, Actors> actorMap =  currentTaskDef.getActorsMap();
                        for (MagicDefinition magic : magicList) {
                            // The type is compared case-sensitively with ParseConstant.TASKREADER,
                            // and a magic without a scope is skipped.
                            if (magic.getType() != null
                                    && magic.getType().equals(ParseConstant.TASKREADER)
                                    && magic.getScope() != null) {
                                String select = magic.getScope().getSelect();
                                // A TASKREADER magic with an empty select is passed over and the
                                // loop goes on; the first one with a non-empty select is used and
                                // the loop stops.
                                if (select != null && !select.equals("")) {
                                    actors = (Actors) actorMap.get(select);
                                    List<Object> actorList = new ArrayList<Object>();
                                    ActorParserProxy.parseToList(actors, actorList, parameterMap);
                                    // 转换成TaskUserSelect
                                    nextTask = ActorParseHelper.parseTaskActor(
                                    		nextTask, actorList);
                                    // The flag is set once a select has been used, even if it
                                    // named no entry in the actors map, so the fallback then does
                                    // not run.
                                    isHaveScope = true;
                                    break;
                                }
                            }
                        }
                    }
                    
                  // Fallback: a one-element Actors holding a new DeptLevelPositonActor is parsed
                  // with the same parameter map.
                  if (!isHaveScope) {
                      Actors actors = new Actors();
                      List<Actor> actorDefList = new ArrayList<Actor>();
                      DeptLevelPositonActor deptActor = new DeptLevelPositonActor();
                      actorDefList.add(deptActor);
                      actors.setActorlist(actorDefList);
                      List<Object> actorList = new ArrayList<Object>();
                      ActorParserProxy.parseToList(actors, actorList, parameterMap);
                      // 转换成TaskUserSelect
                      nextTask = ActorParseHelper.parseTaskActor(
                    		  nextTask, actorList);
                  }
                  
                  // curTask carries only this one-element list; callers read the candidates from
                  // its single next task.
                  List<TaskUserSelect> nextTaskList=new ArrayList<TaskUserSelect>();
                  nextTaskList.add(nextTask);
                  curTask.setNextTask(nextTaskList);
                    return curTask;
                }else{
                    // The checks run in order instance, then task, then definition, so the first
                    // missing object decides which message is thrown.
                    throw new BpmException("不存在的流程定义文件");
                }
            }else{
                throw new BpmException("不存在的任务");
            }
        }else{
            throw new BpmException("不存在的流程实例");
        }
        
    }
}
