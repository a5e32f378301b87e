/*
 * Hands the active task that user "from" holds on an execution over to the comma-separated users
 * in "to". execute first finds the execution and the task, and returns an error map if either is
 * absent. Then it runs the SUPERSEDE pre-processing, creates one new task per target, deletes the
 * old task and runs the post-processing. New tasks copy most fields from the old task and get type
 * "dosupersede". Each one also fires a start event and a track event. In transmit mode the old
 * holder's history task is left open. Otherwise completeFormUser closes it according to the
 * activity's deal type.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AddTaskTrack;
import ixrano.platform6.bpm.pvm.internal.cmd.UpdateTaskTrack;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.TaskActivityStart;
import ixrano.platform6.bpm.pvm.internal.history.events.TaskComplete;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;

public class SupersedeCmd extends AbstractProcessing<Map<String, Object>> {
    
    private static final long serialVersionUID = 1L;

    /**
     * The organ adapter is looked up from Spring each time an instance is built. It supplies the
     * names and departments of the target users and of the sender.
     */
    protected OrganAdapter organregistration = (OrganAdapter) SpringFactory
            .getBean("organregistration");

    protected String executionId;

    protected String from;

    protected String to;

    protected Map<String, ?> parameters;

    /**
     * When true, the new tasks fire their start event with the extra flag and the former holder's
     * history task is not completed.
     */
    protected boolean isTransmit = false;
    
    public boolean isTransmit() {
        return isTransmit;
    }

    public void setTransmit(boolean isTransmit) {
        this.isTransmit = isTransmit;
    }

    /**
     * Transmit mode stays false with this constructor.
     */
    public SupersedeCmd(String executionId, String from, String to,
            Map<String, ?> parameters) {
        this.executionId = executionId;
        this.from = from;
        this.to = to;
        this.parameters = parameters;
    }

    public SupersedeCmd(String executionId, String from, String to,
            Map<String, ?> parameters, boolean isTransmit) {
        this.executionId = executionId;
        this.from = from;
        this.to = to;
        this.parameters = parameters;
        this.isTransmit = isTransmit;
    }

    @Override
    public Map<String, Object> execute(Environment environment) throws Exception {
        try {
            // A null or blank "from" returns null rather than an error map, so callers must handle
            // both.
            if (from == null
                    || ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(from))) {
                return null;
            }
            
            Map<String, Object> resMap = new HashMap<String, Object>();
            // 历史数据保存
            DbSession dbSession = environment.get(DbSession.class);
            // 更新当前执行流
            ExecutionImpl execution = (ExecutionImpl) dbSession
                    .findExecutionById(this.executionId);
            
            // A missing execution is reported in the map, not thrown.
            if (execution == null) { 
                resMap.put("info", "流程实例错误");
                resMap.put("res", "error");
                return resMap;
            }
            // 设置执行流程变量
            execution.setVariables(this.parameters);
            String targetActivityName = (String) parameters.get("activityName");
            // 在子执行流中查找目标节点所在的执行流
            Collection<ExecutionImpl> executions = execution.getExecutions();
            // The first child execution whose activity name matches replaces both the local
            // execution and the executionId field. The task query and the duplicate check in the
            // private execute then use the child's id. If no child matches, the given execution is
            // kept.
            for (Execution exec : executions) {
                if (exec.getActivityName().equals(targetActivityName)) {
                    execution = (ExecutionImpl) exec;
                    this.executionId = execution.getId();
                    break;
                }
            }
            // 更新当前任务
            List<Task> taskList = dbSession.createTaskQuery()
                    .executionId(this.executionId).assignee(from).taskState("1")
                 .list();
            // Only the first matching task is superseded, even if "from" holds several active
            // tasks on this execution.
            TaskImpl task = (taskList == null || taskList.isEmpty()) ? null
                    : (TaskImpl) taskList.get(0);

            // The query already filters on task state "1". If `from` holds no such task on this
            // execution, task is null and the error is returned.
            if (task == null || !ComUtil.replaceNull2Space(task.getTaskState()).equals("1")) {
                resMap.put("info", "当前人不在流程中");
                resMap.put("res", "error");
                return resMap;
            }

            // 寻找当前任务节点的重定向信息
            List<MagicDefinition> magicList = execution.getTaskDefinition()
                    .getMagic();
            // The same SUPERSEDE entry is passed to both preProcessing and postProcessing around
            // the redirect.
            MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(
                    magicList, ParseConstant.SUPERSEDE);

            // 前置动作
            this.preProcessing(execution, magic);

            // 重定向
            String repeatUser = this.execute(execution, dbSession, task);
            // 删除旧任务
            dbSession.delete(task);

            // 后置动作
            this.postProcessing(execution, magic);
            
            // "info" holds the string returned by the private execute, which starts empty and is
            // not changed there.
            resMap.put("info", repeatUser);
            resMap.put("res", "success");

            return resMap;
        } catch (BpmException bpme) {
            // Any BpmException is replaced by one with a generic message that keeps the original as
            // its cause. Other exceptions propagate unchanged.
            throw new BpmException("系统错误", bpme);
        }
    }

    /**
     * <li>重定向
     */
    private String execute(ExecutionImpl execution, DbSession dbSession,
            TaskImpl taskImpl) {
        // The history row of the old task is needed for its form code, which the runtime task copy
        // does not supply.
        HistoryTaskImpl historyTask = (HistoryTaskImpl) dbSession
                .createHistoryTaskQuery().taskId(taskImpl.getDbid())
                .uniqueResult();

        // 返回值
        String repeatUser = "";

        // 有可能一次重定向多人
        String[] toUserIdArr = ComUtil
                .replaceNull2Space(this.to).split(",");

        // 为下一任务设置变量
        Map<String, List<MembershipImpl>> membershipMap = new HashMap<String, List<MembershipImpl>>();
        // With "u1,u2" in "to", split gives two ids, and each becomes one membership with that
        // user's name and department from the organ adapter. All of them are stored as TRANSACTOR
        // under the current activity name.
        List<MembershipImpl> membershipList = new ArrayList<MembershipImpl>();
        for (String toUserId : toUserIdArr) {
            MembershipImpl membership = new MembershipImpl();
            UserImpl u = new UserImpl();
            DeptImpl d = new DeptImpl();
            u.setId(toUserId);
            u.setName(organregistration.getUserById(toUserId).getName());
            d.setId(organregistration.getDeptByUserId(toUserId).getId());
            d.setName(organregistration.getDeptByUserId(toUserId).getName());
            membership.setUser(u);
            membership.setDept(d);
            membershipList.add(membership);
        }
        //用户为活动名称添加代理人。
        membershipMap.put(execution.getActivityName(), membershipList);
        // 任务转办人
        execution.setTempVariable(BpmVariableKey.TRANSACTOR, membershipMap);
        // 会签任务接收人 在taskimpl中设置assignee
        execution.setTempVariable(BpmVariableKey.WORKHAND_LIST, this.parameters
                .get(BpmVariableKey.WORKHAND_LIST));
        // 创建重定向任务Task
        for (MembershipImpl membership : membershipList) {
            // 判断正在流程中的任务
            List<Task> existTaskList = dbSession.createTaskQuery()
                    .executionId(this.executionId)
                    .assignee(membership.getUser().getId())
                    .taskState("1").list();
            // A target who already has a state "1" task on this execution gets no new task, but
            // their membership stays in the TRANSACTOR map.
            if (existTaskList != null && existTaskList.size() > 0) {
                // 如果流程中已存在该任务，则不生成新的任务
                continue;
            }

            // 生成新的Task
            TaskImpl newTask = dbSession.createTask();
            newTask.setExecution(execution);
            newTask.setName(taskImpl.getName());
            newTask.setDescription(taskImpl.getDescription());
            newTask.setState(taskImpl.getState());
            newTask.setAssignee(membership.getUser().getId());
            newTask.setFormResourceName(taskImpl.getFormResourceName());
            newTask.setFormUrlMobile(taskImpl.getFormUrlMobile());
            newTask.setFormCode(historyTask.getFormCode());
            newTask.setPriority(taskImpl.getPriority());
            newTask.setSignalling(true);
            newTask.setExecutionDbid(taskImpl.getExecutionDbid());
            newTask.setActivityName(taskImpl.getActivityName());
            newTask.setExecution(execution);
            newTask.setTaskDefinition(taskImpl.getTaskDefinition());
            newTask.setSuperTask(taskImpl.getSuperTask());
            newTask.setSuperTaskDbid(taskImpl.getSuperTaskDbid());
            newTask.setAppId(taskImpl.getAppId());
            taskImpl.getSubTasks();
            // The new task gets its own empty set of subtasks rather than the old task's set.
            Set<TaskImpl> setTaskImpl=new HashSet<TaskImpl>();
            newTask.setSubTasks(setTaskImpl);
            newTask.setProcessInstance(taskImpl.getProcessInstance());
            newTask.setSwimlane((SwimlaneImpl) taskImpl.getSwimlane());
            // 任务有序则设置该属性，代表动态会签
            if (taskImpl.getTaskOrder() != null) {
                // For ordered tasks, the order value becomes the new task's own dbid as text. For
                // example, dbid 57 gives "57".
                newTask.setTaskOrder(newTask.getDbid() + "");
            }
            // The state is copied from the old task, which the query guaranteed to be "1", so each
            // new task is active too.
            newTask.setTaskState(taskImpl.getTaskState());
            newTask.setType("dosupersede");
            dbSession.save(newTask);
            // 设置任务名称为流程名称
            String title = (String) execution
                    .getVariable(BpmVariableKey.TITLE);
            newTask.setTaskTitle(ComUtil.replaceNull2Space(title));
            // 发送人、发送人部门
            String taskSendUser = organregistration.getUserById(this.from)
                    .getName();
            String taskSendDept = organregistration.getDeptByUserId(this.from)
                    .getName();
            newTask.setTaskSendUser(taskSendUser);
            newTask.setTaskSendDept(taskSendDept);

            // 设置任务的表单URL
            String formUrl = (String) execution
                    .getVariable(BpmVariableKey.FORMURL);
            // This replaces the form resource name copied from the old task with the FORMURL
            // variable.
            newTask.setFormResourceName(ComUtil.replaceNull2Space(formUrl));

            // 产生任务开始事件历史数据
            if (isTransmit) {
            	// Both branches record "from" as the sender; transmit mode only adds the true flag
            	// to the start event.
            	HistoryEvent.fire(new TaskActivityStart(newTask, this.from, true),
                        execution);
            } else {
            	HistoryEvent.fire(new TaskActivityStart(newTask, this.from),
                        execution);
            }
            // 产生任务前进日志历史数据,即为插入轨迹数据信息。
            User user = (User) execution.getVariable(BpmVariableKey.USER);
            Dept dept = (Dept) execution.getVariable(BpmVariableKey.DEPT);
            // The track is written with the USER and DEPT variables of the execution and the
            // target's membership, with the action "dosupersede".
            HistoryEvent.fire(new AddTaskTrack(newTask.getId(), user, dept,
            		membership, "dosupersede", null),
                    execution);
        }
        // Only a non-transmit supersede closes the former holder's history data.
        if (!isTransmit) {
            this.completeFormUser(execution, dbSession, taskImpl);
        }
        return repeatUser;
    }

    /**
     * Loads the history activity of the execution and acts on its deal type. Types "1" and "3"
     * complete the single history task of "from" and close the activity. Types "2" and "4" fire a
     * TaskComplete for the old task's assignee. Any other type changes nothing. In every case the
     * tracks of the collected history tasks are then updated.
     */
    public void completeFormUser(ExecutionImpl execution, DbSession dbSession,
            TaskImpl taskImpl) {

        String historyActivityInstanceDbId = execution
                .getHistoryActivityInstanceDbid();
        HistoryActivityInstanceImpl historyTaskInstance = dbSession
                .get(HistoryActivityInstanceImpl.class,
                        historyActivityInstanceDbId);

        Session session = EnvironmentImpl.getFromCurrent(Session.class);
        List<HistoryTask> histTaskList = new ArrayList<HistoryTask>();
        if ("1".equals(historyTaskInstance.getDealType())
                || "3".equals(historyTaskInstance
                        .getDealType())) {
            List<HistoryTask> list = dbSession.createHistoryTaskQuery()
                    .getHistoryTaskAll(execution.getId(), this.from);
            // The history task is completed only when exactly one exists for this execution and
            // "from", and it is assigned to "from". Zero or several matches leave it open.
            if (list != null && list.size() == 1) {
                HistoryTaskImpl historyTask = (HistoryTaskImpl) list.get(0);
                String assignee = ComUtil.replaceNull2Space(historyTask
                        .getAssignee());
                if (assignee.equals(this.from)) {
                    histTaskList.addAll(list);
                    // 完成当前任务
                    this.processHistTask(historyTask, session);
                    // 更新历史活动
                    this.processHistInstance(historyTaskInstance, session);
                }
            }
        } else if ("2".equals(historyTaskInstance
                .getDealType())
                || "4".equals(historyTaskInstance
                        .getDealType())) {
            // 完成流程实例当前执行流已有的任务
            // 产生任务完成事件
            HistoryEvent.fire(new TaskComplete(null, taskImpl.getAssignee(),
                    "dosupersede", taskImpl.getId()),
                    execution);
        }
        // The list is empty unless the type "1"/"3" branch completed a task, so at most one track
        // update is fired.
        this.completeTrack(histTaskList, execution);
    }

    /**
     * 更新历史活动信息
     * 
     * @param historyTaskInstance
     * @param session
     */
    public void processHistInstance(
            HistoryActivityInstanceImpl historyTaskInstance, Session session) {
        // The activity is closed at the current time with "dosupersede" as its transition name.
        historyTaskInstance.setEndTime(Clock.getTime());
        historyTaskInstance.setTransitionName("dosupersede");
        session.update(historyTaskInstance);
    }

    /**
     * 完成当前任务
     * 
     * @param historyTask
     * @param session
     */
    public void processHistTask(HistoryTaskImpl historyTask, Session session) {
        // The history task is finished with outcome "dosupersede" and state "completed". After the
        // session update, the to-do interceptor gets an update notice for it.
        historyTask.setOutcome("dosupersede");
        historyTask.setEndTime(Clock.getTime());
        historyTask.setState("completed");
        historyTask.setTaskFinished("1");
        session.update(historyTask);
        TodoInterceptorUtil.TodoInterForUpdate(historyTask);
    }

    /**
     * 更新全部轨迹并固化时间
     * 
     * @param histTaskList
     * @param execution
     */
    private void completeTrack(List<HistoryTask> histTaskList,
            ExecutionImpl execution) {
        // One UpdateTaskTrack event with action "dorefer" and the task's name is fired for each
        // collected history task; a null or empty list fires none.
        if (histTaskList != null && histTaskList.size() > 0) {
            for (HistoryTask histTask : histTaskList) {
                HistoryTaskImpl taskImpl = (HistoryTaskImpl) histTask;
                // 产生轨迹更新历史事件
                HistoryEvent.fire(
                        new UpdateTaskTrack(null, taskImpl.getId(),
                                "dorefer", null, null,
                                taskImpl.getTaskName(), null)
                        , execution);
            }
        }
    }

}
