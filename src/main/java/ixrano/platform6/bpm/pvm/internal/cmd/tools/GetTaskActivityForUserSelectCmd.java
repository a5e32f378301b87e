/*
 * Builds a TaskUserSelect listing the candidate users for the next step of a workflow action, such
 * as submitting, returning, transferring or adding a signer. execute loads the process definition
 * and execution and records the current task's attributes and start form id. It then branches on
 * type. A submit resolves target activities through GetNextTaskActivityCmd and
 * parseTargetActivity, appends carbon-copy candidates, and applies stored step-defined selections
 * through parseUserDefinedActivity. Every other recognised type delegates to a dedicated actor
 * command and copies its next-task list. secretFilter then narrows the first next task's users,
 * and executionId, which execute may replace with a child execution's id, is shared by all later
 * steps.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.ext.domain.BpmSelectPerson;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.FindExecutionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ActorParseHelper;
import ixrano.platform6.bpm.pvm.internal.cmd.right.AddUserActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.AddUserAndSubmitActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.CarbonCopyActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.GlobalTransmitActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.JumpActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ReaderActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToActivityActActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToFirstActActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToPrevActActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToWantActActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.StartSubProcessActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.SupersedeActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.SupplementAssigneeActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.TaskReaderActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.TransmitActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.UserDefinedActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.WithdrawActAssigneeActorCmd;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.SecretFilter;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.AssignableDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskVoForUserSelect;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A command object: the fields are its parameters and must be set through the seven-argument
 * constructor or the setters before execute is called.
 */
public class GetTaskActivityForUserSelectCmd extends AbstractCommand<TaskUserSelect> {

    Logger logger = LoggerFactory.getLogger(this.getClass());
    protected static final long serialVersionUID = 1L;
    /**
     * Used both to load the process definition and as the key for ShardRecorder, history lookups
     * and every delegated actor command.
     */
    protected String processInstanceId;
    /**
     * execute may overwrite this with the id of a child execution, and secretFilter and
     * parseTargetActivity then read the replaced value.
     */
    protected String executionId;
    /**
     * Passed only to GetNextTaskActivityCmd, where it decides which outgoing transitions count as
     * targets on submit.
     */
    protected String outcome;
    /**
     * Chooses the branch in execute. Null, "" and "dosubmit" all mean submit. A string matching no
     * branch runs no actor logic, so the next-task list stays as the new TaskVoForUserSelect
     * starts it.
     */
    protected String type;
    /**
     * Picks the child execution when the found execution has no activity name, and names the
     * target for the return, jump, reader, global-transmit and step-defined commands.
     */
    protected String targetActivityName;
    /**
     * The acting user: handed to most actor commands, put into the actor parser's parameters as
     * loginUserId, and used by secretFilter when filterUser is "yes".
     */
    protected String userId;
    /**
     * Read only by the carbon-copy, transmit and task-reader commands; the other branches work
     * from executionId instead.
     */
    protected String taskId;

    public GetTaskActivityForUserSelectCmd() {
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTargetActivityName(String targetActivityName) {
        this.targetActivityName = targetActivityName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Parameter order is instance, execution, outcome, type, target activity, user, task; the two
     * middle strings are easy to swap by mistake.
     */
    public GetTaskActivityForUserSelectCmd(String processInstanceId,
                                           String executionId, String outcome, String type,String targetActivityName, String userId, String taskId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.outcome = outcome;
        this.type = type;
        this.targetActivityName = targetActivityName;
        this.userId = userId;
        this.taskId = taskId;
    }

    @Override
    public TaskUserSelect execute(Environment environment) throws Exception {
        // Paired with endRecord just before the return, keyed on the same process instance id and
        // class name.
        ShardRecorder.getInstance().startRecord(processInstanceId, "TaskUserSelect", this.getClass().getName());
        TaskUserSelect taskVo = new TaskVoForUserSelect();
        // The definition is looked up from the instance first; only when that yields null is the
        // repository asked with the same id.
        ProcessDefinitionImpl processDefinition = new ProcessDefinitionCmd(processInstanceId).execute(environment);
        if (processDefinition == null) {
            processDefinition = (ProcessDefinitionImpl) environment.get(RepositoryService.class).findProcessDefinitionById(processInstanceId);
        }
        // The execution may be absent, in which case no current-task attributes are set and
        // startFormId stays "".
        ExecutionImpl excution = (ExecutionImpl) new FindExecutionCmd(executionId).execute(environment);
        String startFormId = "";
        if(excution != null) {
            // A null activity name means this execution has children. The loop picks the child
            // whose activity name equals targetActivityName and rewrites executionId, so
            // IsLastDealUserCmd, the actor commands and secretFilter all target that child. If no
            // child matches, the parent is kept.
            if (null == excution.getActivityName()) {
                Collection<ExecutionImpl> executions = excution.getExecutions();
                for (Execution execution :executions) {
                    if (execution.getActivityName().equals(targetActivityName)) {
                        excution = (ExecutionImpl) execution;
                        executionId = excution.getId();
                        break;
                    }
                }
            }else{
                excution.getActivityName();
            }
            // Returns null when the current activity is not a task, so lastDealUser and
            // currentActivityAttr are left unset in that case.
            TaskDefinitionImpl currentTask = processDefinition.getTaskDefinition(excution.getActivityName());

            if (currentTask != null) {
                taskVo.setLastDealUser(new IsLastDealUserCmd(executionId).execute(environment));
                // Copying keeps later puts, and any reader of taskVo, from changing the map held
                // by the task definition.
                Map<String, String> metaMap = currentTask.getMetaMap() == null ? null : new HashMap<String, String>(currentTask.getMetaMap());
                String dealType = currentTask.getDealTypeDescription();
                String activityName = currentTask.getName();
                if (metaMap == null) {
                    metaMap = new HashMap<String, String>();

                }
                // The entries are added to a copy of the definition's meta map, which stays as
                // the process definition gave it.
                metaMap.put("dealType", dealType);
                metaMap.put("activityName", activityName);
                taskVo.setCurrentActivityAttr(metaMap);
            }
            // startFormId stays "" when no execution was found or the variable is missing.
            if (excution.getVariable(BpmVariableKey.STARTFORM_ID) != null) {
                startFormId = excution.getVariable(BpmVariableKey.STARTFORM_ID) + "";
            }
        }
        // Submit path: targets are resolved first, carbon-copy users are appended after them, and
        // the step-defined override runs last so it sees the full list.
        if (type == null || type.equals("") || type.equals("dosubmit")) {//提交
            //查询目标节点
            Map<String, Activity> targetActivityMap = new GetNextTaskActivityCmd(processInstanceId, executionId, outcome).execute(environment);
            // With an empty or null target map neither target parsing nor carbon copy runs, but
            // the step-defined check below still does.
            if (targetActivityMap != null && targetActivityMap.size() > 0) {
                parseTargetActivity(taskVo, targetActivityMap, processDefinition, userId, startFormId, environment);
                // parseTargetActivity has already set taskVo's next-task list, so the add below
                // appends to that same list. Only the first carbon-copy entry is taken, and it
                // ends up after all target activities.
                TaskUserSelect carbonCopyActors = new CarbonCopyActorCmd(processInstanceId, taskId, userId).execute(environment);
                if (carbonCopyActors.getNextTask().size() > 0) {
                    taskVo.getNextTask().add(carbonCopyActors.getNextTask().get(0));
                }
            }
            // 判断后续节点是否自定义步骤人员
            parseUserDefinedActivity(taskVo, processDefinition, environment);

        } else if (type.equals("doretreattoprev")) {//退回上一步
            // Each non-submit branch replaces the whole next-task list with the delegate's list;
            // currentActivityAttr from the execution lookup above is kept.
            TaskUserSelect taskVoActors = new RejectToPrevActActorCmd(processInstanceId, executionId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("doretreattodraft")) {//退回第一步
            TaskUserSelect taskVoActors = new RejectToFirstActActorCmd(processInstanceId, executionId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("doretreattowant")) {// 退回制定步
            TaskUserSelect taskVoActors = new RejectToWantActActorCmd(processInstanceId, executionId, targetActivityName, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("doretreattoactivity")) { // 退回指定节点
            TaskUserSelect taskVoActors = new RejectToActivityActActorCmd(processInstanceId, executionId, targetActivityName, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("dotransmit")) {// 转办

            TaskUserSelect taskVoActors = new TransmitActorCmd(processInstanceId, taskId, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("dosupersede")) {

            TaskUserSelect taskVoActors = new SupersedeActorCmd(processInstanceId, executionId, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("dostartsubprocess")) {// 启动子流程

            TaskUserSelect taskVoActors = new StartSubProcessActorCmd(processInstanceId, executionId, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("doadduser")) { //加签

            TaskUserSelect taskVoActors = new AddUserActorCmd(processInstanceId, executionId, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("doadduserandsubmit")) { // 加签并提交

            TaskUserSelect taskVoActors = new AddUserAndSubmitActorCmd(processInstanceId, executionId, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("doglobaljump")) { // 全局跳转

            TaskUserSelect taskVoActors = new JumpActorCmd(processInstanceId, executionId, targetActivityName, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("dowithdraw")) {  //提交单退

            // 与  退回上一步 原则一致

            TaskUserSelect taskVoActors = new RejectToPrevActActorCmd(processInstanceId, executionId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("doglobalreader")) { // 全局传阅

            TaskUserSelect taskVoActors = new ReaderActorCmd(processInstanceId, executionId, targetActivityName, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("dotaskreader")) { // 任务传阅

            TaskUserSelect taskVoActors = new TaskReaderActorCmd(processInstanceId, taskId, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("doglobaltransmit")) { // 全局转办

            TaskUserSelect taskVoActors = new GlobalTransmitActorCmd(processInstanceId, executionId, targetActivityName, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("dowithdrawassignee")) { //撤销活动节点指定

            TaskUserSelect taskVoActors = new WithdrawActAssigneeActorCmd(processInstanceId, executionId, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("dosupplement")) { //补签

            TaskUserSelect taskVoActors = new SupplementAssigneeActorCmd(processInstanceId, executionId, userId).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        } else if (type.equals("dostepuserdefined")) {// 步指定

            TaskUserSelect taskVoActors = new UserDefinedActorCmd(processInstanceId, executionId, userId, targetActivityName).execute(environment);
            taskVo.setNextTask(taskVoActors.getNextTask());

        }
        // Set for every type, including unrecognised ones; this line dereferences
        // processDefinition, so both lookups above must have found it.
        taskVo.setProcessKey(processDefinition.getKey());
        taskVo.setIsUflow(processDefinition.getIsUflow());
        // Runs after the branches, so filtering applies to whichever next-task list the chosen
        // branch produced.
        this.secretFilter(taskVo, environment);
        ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
        return taskVo;
    }

    /**
     * Filters only the first entry of the next-task list. The filterUser flag comes from the
     * current activity's attributes, while isSecret and secretVar come from that first next task's
     * attributes.
     */
    protected void secretFilter(TaskUserSelect taskVo, Environment environment) throws Exception {
        if (taskVo == null) {
            return;
        }
        String isSecret = "";
        String secretVar = "";
        String filterUser = null;
        // currentActivityAttr is only set when the execution sat on a task, so filterUser stays
        // null otherwise and no per-user filtering happens.
        if (taskVo.getCurrentActivityAttr() != null) {
            filterUser = taskVo.getCurrentActivityAttr().get("filterUser");
        }
        List<TaskUserSelect> nextTaskList = taskVo.getNextTask();
        if (nextTaskList != null && nextTaskList.size() > 0) {
            TaskUserSelect nextTaskVo = nextTaskList.get(0);
            Map<String, String> metaMap = nextTaskVo.getCurrentActivityAttr();
            if (metaMap != null) {
                // Map.get can return null here despite the "" start values, which is why the
                // condition below checks isSecret and secretVar for null.
                isSecret = (String) metaMap.get("isSecret");
                secretVar = (String) metaMap.get("secretVar");
            }

            // Example: attributes {isSecret: "yes", secretVar: some expression} take the
            // expression branch; {isSecret: "no"} or a missing secretVar take the history-instance
            // branch with no secret level.
            if (isSecret != null && isSecret.equals("yes") && secretVar != null) {//步配置密级表达式
                try {
                    //从环节实例找到用户id，判断是否有步密级
                    Execution execution = new FindExecutionCmd(executionId).execute(environment);
                    ExecutionImpl executionImpl = (ExecutionImpl) execution;
                    Expression expression = Expression.create(secretVar);
                    // Only String and Integer results become a secret level; for example an
                    // Integer 3 becomes "3", and any other type or null leaves secretValue as "".
                    Object secretValueObj = expression.evaluateInScope(executionImpl);
                    String secretValue = "";
                    if (secretValueObj instanceof String) {
                        secretValue = (String) secretValueObj;
                    } else if (secretValueObj instanceof Integer) {
                        Integer secretValueInt = (Integer) secretValueObj;
                        secretValue = String.valueOf(secretValueInt);
                    }
                    // The form id passed to the filter is the execution variable "id", and the
                    // same value is stored as taskVo's form id.
                    List<User> userList = SecretFilter.doFilter(nextTaskVo.getUserList(), secretValue, (String) (executionImpl.getVariable("id")));
                    nextTaskVo.setUserList(userList);
                    taskVo.setSecretLevel(secretValue);
                    nextTaskVo.setSecretLevel(secretValue);
                    taskVo.setFormId((String) (executionImpl.getVariable("id")));
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                try {
                    // The history record is matched by its dbid against processInstanceId; if none
                    // is found, users and form id are left unchanged.
                    HistoryProcessInstanceImpl historyProcessInstance = (HistoryProcessInstanceImpl) environment.get(DbSession.class)
                            .createHistoryProcessInstanceQuery().dbid(processInstanceId).uniqueResult();
                    if (historyProcessInstance != null) {
                        List<User> userList = SecretFilter.doFilter(nextTaskVo.getUserList(), null, historyProcessInstance.getFormId());
                        nextTaskVo.setUserList(userList);
                        taskVo.setFormId(historyProcessInstance.getFormId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            // Applied after the secret filter, on the already narrowed list, and keyed on the
            // acting userId.
            if (filterUser != null && "yes".equals(filterUser)) {
                List<User> userList = SecretFilter.doFilterUser(nextTaskVo.getUserList(), userId);
                nextTaskVo.setUserList(userList);
            }
        }
    }


    /**
     * Builds one TaskVoForUserSelect per entry of targetActivityMap in the map's iteration order
     * and sets the growing list as taskVo's next tasks on each pass. taskVo's activityType ends as
     * the type of the last entry processed. The return value is taskVo itself, and execute ignores
     * it.
     */
    protected TaskUserSelect parseTargetActivity(TaskUserSelect taskVo, Map<String, Activity> targetActivityMap, ProcessDefinitionImpl processDefinition,
                                                 String userId, String startFormId, Environment environment) {
        DbSession dbSession = environment.get(DbSession.class);
        List<TaskUserSelect> targetTaskList = new ArrayList<TaskUserSelect>();
        if (targetActivityMap != null) {
            for (Iterator it = targetActivityMap.keySet().iterator(); it.hasNext(); ) {
                String outcomeTask = (String) it.next();
                Activity act = (Activity) targetActivityMap.get(outcomeTask);
                TaskUserSelect targetTaskVo = new TaskVoForUserSelect();
                // Order is copied from the activity so a caller can sort the targets independently
                // of the map's iteration order.
                targetTaskVo.setOrder(act.getOrder());
                AssignableDefinitionImpl assignableDefinitionImpl = null;
                Map<String, String> metaMap1 = null;
                // Only "task", "sub-process", "foreach" and "end" are recognised. For "end" or any
                // other type no definition is found, so activityName and activityAlias become ""
                // and no actors are resolved.
                if (act.getType().equals("task")) {
                    taskVo.setActivityType("task");
                    targetTaskVo.setActivityType("task");
                    assignableDefinitionImpl = processDefinition.getTaskDefinition(act.getName());
                    TaskDefinitionImpl tdf = (TaskDefinitionImpl) assignableDefinitionImpl;
                    String dealType = tdf.getDealTypeDescription();
                    tdf.getName();
                    // Copied for the same reason as in execute: dealType and the activity keys
                    // must not be written into the definition's own map.
                    metaMap1 = tdf.getMetaMap() == null ? null : new HashMap<String, String>(tdf.getMetaMap());
                    if (metaMap1 == null) {
                        metaMap1 = new HashMap<String, String>();
                    }
                    metaMap1.put("dealType", dealType);
                } else if (act.getType().equals("sub-process")) {
                    taskVo.setActivityType("sub-process");
                    targetTaskVo.setActivityType("sub-process");
                    assignableDefinitionImpl = processDefinition.getSubProcessDefinition(act.getName());
                    // Sub-processes get no dealType entry, unlike tasks.
                    metaMap1 = assignableDefinitionImpl.getMetaMap() == null ? null : new HashMap<String, String>(assignableDefinitionImpl.getMetaMap());
                } else if (act.getType().equals("foreach")) {
                    taskVo.setActivityType("foreach");
                    targetTaskVo.setActivityType("foreach");
                    assignableDefinitionImpl = processDefinition.getForEachDefinition(act.getName());
                    // When the foreach definition has no alias, the activity's alias is written
                    // into the definition object itself, so the definition keeps it for later
                    // reads too.
                    if (null != assignableDefinitionImpl) {
                        String alias = assignableDefinitionImpl.getAlias();
                        if (null == alias || "".equals(alias)) {
                            assignableDefinitionImpl.setAlias(act.getAlias());
                        }
                    }
                    metaMap1 = assignableDefinitionImpl == null || assignableDefinitionImpl.getMetaMap() == null ? null : new HashMap<String, String>(assignableDefinitionImpl.getMetaMap());
                } else if (act.getType().equals("end")) {
                    taskVo.setActivityType("end");
                    targetTaskVo.setActivityType("end");
                }
                if (metaMap1 == null) {
                    metaMap1 = new HashMap<String, String>();
                }
                Map<String, Actors> actorsMap = null;
                Expression exp = null;
                if (assignableDefinitionImpl == null) {
                    metaMap1.put("activityName", "");
                    metaMap1.put("activityAlias", "");
                } else {
                    metaMap1.put("activityName", assignableDefinitionImpl.getName());
                    metaMap1.put("activityAlias", assignableDefinitionImpl.getAlias());
                    // actorsMap holds the configured actor groups; the candidate-users expression
                    // chooses which group applies.
                    actorsMap = assignableDefinitionImpl.getActorsMap();
                    exp = assignableDefinitionImpl.getCandidateUsersExpression();
                }
                targetTaskVo.setCurrentActivityAttr(metaMap1);

                Actors actors = null;

                if (exp != null) {
                    // The expression result is turned into a string key by concatenation, so an
                    // Integer 2 looks up "2" and a null result looks up "null". When no group
                    // matches, the target keeps no user lists.
                    actors = (Actors) actorsMap.get(exp.evaluate() + "");
                    if (actors != null) {

                        //任务配置密级表达式
                        String isSecret = "";
                        String secretVar = "";
                        // Defaults to "no" only when the definition has no meta map; otherwise a
                        // missing key gives null, which the "yes".equals check below treats as
                        // off.
                        String isAutoGetUser = "no";
                        Map<String, String> metaMap = assignableDefinitionImpl.getMetaMap();
                        if (metaMap != null) {
                            isSecret = (String) metaMap.get("isSecret");
                            secretVar = (String) metaMap.get("secretVar");
                            isAutoGetUser = metaMap.get("isAutoGetUser");
                        }
                        Set<String> tempSet = new HashSet<String>();
                        List<Object> users = new ArrayList<Object>();
                        // Auto-get reuses earlier assignees of the same activity in this instance,
                        // taken from finished history tasks matching the query filters. Tasks
                        // whose history activity instance equals the current execution's are
                        // skipped. Example: past assignees A, B, A give users [A, B], since
                        // tempSet drops repeats.
                        if("yes".equals(isAutoGetUser)) {
                            List<HistoryTask> list = dbSession.createHistoryTaskQuery().taskName(act.getName()).taskFinished("1").processInstanceId(processInstanceId).taskState("1").taskType("0").takeState("done").list();
                            // Loaded by executionId, which may be the child id chosen in execute;
                            // its history activity instance dbid is the one excluded above.
                            ExecutionImpl executionImpl = (ExecutionImpl)dbSession.createExecutionQuery().executionId(executionId).uniqueResult();
                            SysUserAPI sysUserAPI = SpringFactory.getBean(SysUserAPI.class);
                            SysDeptAPI sysDeptAPI = SpringFactory.getBean(SysDeptAPI.class);
                            for(HistoryTask historyTask : list) {
                                HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)historyTask;
                                if(!historyTaskImpl.getHistoryActivityInstanceDbid().equals(executionImpl.getHistoryActivityInstanceDbid()) && !tempSet.contains(historyTaskImpl.getAssignee())){
                                    User user = new UserImpl();
                                    user.setId(historyTaskImpl.getAssignee());
                                    user.setName(sysUserAPI.getSysUserNameById(historyTaskImpl.getAssignee()));
                                    user.setDeptId(historyTaskImpl.getAssigneeDept());
                                    // Department names are fetched in the language of the current
                                    // session, so the same data can show different names per
                                    // caller.
                                    user.setDeptName(sysDeptAPI.getSysDeptNameBySysDeptId(historyTaskImpl.getAssigneeDept(), SessionHelper.getCurrentLanguageCode()));
                                    users.add(user);
                                    tempSet.add(historyTaskImpl.getAssignee());
                                }
                            }
                        }
                        // Any auto-found user replaces configured actor parsing entirely; only
                        // when none are found are the configured actors resolved.
                        if(users.size() > 0){
                            targetTaskVo = ActorParseHelper.parseTaskActor(targetTaskVo, users);
                        }else {
                            // These keys are the context ActorParserProxy receives for resolving
                            // actor definitions into users, departments and other entries.
                            HashMap<String, Object> parameterMap = new HashMap<>();
                            parameterMap.put("processInstanceId", processInstanceId);
                            parameterMap.put("executionId", executionId);
                            parameterMap.put("activityName", act.getName());
                            parameterMap.put("loginUserId", userId);
                            parameterMap.put("isSecret", isSecret);
                            parameterMap.put("secretVar", secretVar);
                            parameterMap.put("isAutoGetUser", isAutoGetUser);
                            parameterMap.put("startFormId", startFormId);
                            List<Object> actorList = new ArrayList<>();
                            ActorParserProxy.parseToList(actors, actorList, parameterMap);
                            targetTaskVo = ActorParseHelper.parseTaskActor(targetTaskVo, actorList);
                        }
                    }
                }
                // Each target is added even when no actors were resolved, so an end activity still
                // appears with empty attributes.
                targetTaskList.add(targetTaskVo);
                taskVo.setNextTask(targetTaskList);

            }
        }
        return taskVo;
    }


    /**
     * When any task in the definition carries a "stepUserDefined" magic entry, each next task is
     * checked for a stored selection. Next tasks with a BpmSelectPerson record for this instance
     * and activity get their users replaced by the stored ones, and those without a record are
     * kept unchanged. Entries whose activityName is null or "" are left out of the rebuilt list,
     * and the list replaces the old one only if it is not empty.
     */
    protected void parseUserDefinedActivity(TaskUserSelect taskVo, ProcessDefinitionImpl processDefinition,
                                            Environment environment) {
        boolean isUserDefiened = false;
        List<? extends Activity> actList = processDefinition.getActivities();


        // realActList gathers the definition's activities and, for group activities, the tasks
        // reached from the preceding activity through getActivitiesInGroup, so tasks inside groups
        // are also checked for the magic entry.
        List<Activity> realActList = new ArrayList<Activity>();
        Activity preGroupActivity = null;
        for (Activity act : actList) {
            if (act.getType() == "group") {
                getActivitiesInGroup(preGroupActivity, realActList, act.getParentActivity());
                continue;
            }
            realActList.add(act);
            preGroupActivity = act;
        }

        for (Activity act : realActList) {
            // The flag is tested at the top of each pass, so the scan ends on the pass after the
            // first task with the magic entry.
            if (isUserDefiened) {
                break;
            } else {
                if (act.getType().equals("group")) {


                }

            }
            String tempTask = act.getName();
            // Only activities whose name contains "task" are inspected; for example "task3" is
            // checked and "approve" is skipped.
            if (tempTask != null && tempTask.contains("task")) {
                TaskDefinitionImpl stepTask = processDefinition.getTaskDefinition(tempTask);
                List<MagicDefinition> magicList = stepTask.getMagic();
                if (magicList != null) {
                    for (MagicDefinition md : magicList) {
                        String magicType = md.getType();
                        if (magicType != null && "stepUserDefined".equals(magicType)) {
                            isUserDefiened = true;
                            break;
                        }
                    }
                }
            }
        }
        if (isUserDefiened) {
            List<TaskUserSelect> tempTaskList = taskVo.getNextTask();
            List<TaskUserSelect> targetTaskList = new ArrayList<TaskUserSelect>();
            DbSession dbSession = environment.get(DbSession.class);
            if (tempTaskList != null && tempTaskList.size() > 0) {
                for (TaskUserSelect t : tempTaskList) {
                    Map<String, String> nextTaskVar = t.getCurrentActivityAttr();
                    String nextActName = (String) nextTaskVar.get("activityName");
                    if (nextActName == null || "".equals(nextActName)) {
                        continue;
                    }
                    // Only the first stored record is used when several exist for the same
                    // instance and activity.
                    List<BpmSelectPerson> bspmList = dbSession.findBpmStepPerson(processInstanceId, nextActName);
                    BpmSelectPerson bspm = null;
                    if (bspmList != null && bspmList.size() > 0) {
                        bspm = (BpmSelectPerson) bspmList.get(0);
                    }

                    if (bspm == null) {
                        targetTaskList.add(t);
                        continue;
                    }


                    String jsonString = bspm.getSelectUserId();
                    // The stored value is a JSON array of objects with userId, userName, deptId
                    // and deptName. Each value is turned into a string by concatenation and then
                    // passed through ComUtil.replaceNull2Space.
                    List<Map<String, Object>> userLists = JsonUtil.parseJSON2List(jsonString);
                    List<User> userList = new ArrayList<User>();
                    if (userLists != null && userLists.size() > 0) {
                        for (Map m : userLists) {
                            UserImpl user = new UserImpl();
                            user.setId(ComUtil.replaceNull2Space(m.get("userId") + ""));
                            user.setName(ComUtil.replaceNull2Space(m.get("userName") + ""));
                            user.setDeptId(ComUtil.replaceNull2Space(m.get("deptId") + ""));
                            user.setDeptName(ComUtil.replaceNull2Space(m.get("deptName") + ""));
                            userList.add(user);
                        }
                    }
                    // The other candidate lists are emptied so the stored users become the only
                    // choices for that step.
                    t.setUserList(userList);
                    t.setDeptList(new ArrayList<>());
                    t.setRoleList(new ArrayList<>());
                    t.setPositionList(new ArrayList<>());
                    t.setGroupList(new ArrayList<>());
                    t.setOrgList(new ArrayList<>());

                    targetTaskList.add(t);


                }
            }
            // If every entry was skipped for an empty activity name, the original list is left in
            // place.
            if (targetTaskList.size() > 0) {
                taskVo.setNextTask(targetTaskList);
            }
        }
    }


    /**
     * Walks outgoing transitions depth-first from act and adds each destination of type "task",
     * recursing from it. Within one transition list, the first destination whose parent activity
     * equals parent stops that level's scan. Callers above that level continue with their own
     * remaining transitions.
     */
    protected void getActivitiesInGroup(Activity act, List list, Activity parent) {
        List<Transition> transList = (List<Transition>) act.getOutgoingTransitions();
        for (Transition tran : transList) {
            Activity destAct = tran.getDestination();
            if (destAct.getParentActivity() == parent) {
                break;
            } else {
                if ("task" == destAct.getType()) {
                    list.add(destAct);
                    getActivitiesInGroup(destAct, list, parent);
                }
            }
        }
    }

}
