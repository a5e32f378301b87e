/*
 * Creates read-only circulation copies of a task for a list of target users. The public execute
 * returns null when the instance id or activity name is blank, or when the history process
 * instance is missing. Otherwise it takes the TASKREADER magic from the current execution's task
 * definition and runs the private execute between preProcessing and postProcessing. The private
 * execute copies a matching history task once per non-blank target id, marked as a reader task.
 * When a target has delegated work, it saves a second, mirrored record as well. A ShardRecorder
 * record is opened on entry and closed on each return and catch path.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc : 传阅/阅知功能 <br/>
 */
public class TaskReaderCmd extends AbstractProcessing<Map<String, Object>> {

    private static final long serialVersionUID = 1L;

    /**
     * 流程实例ID
     */
    protected String processInstanceId;

    /**
     * 流程执行ID
     */
    protected String executionId;

    /**
     * 当前节点名称
     */
    protected String activityName;

    /**
     * 源用户ID
     */
    protected String from;

    /**
     * 目标用户ID数组<br>可以发送给一个人/部门/角色
     */
    protected List<String> to;

    /**
     * 业务参数
     */
    protected Map<String, ?> parameters;

    /**
     * Resolved by bean name when the command is constructed; used to turn the sender id into a
     * user name and a department name.
     */
    protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");


    /**
     * 构造方法
     *
     * @param processInstanceId
     * @param executionId
     * @param activityName
     * @param from
     * @param to
     * @param parameters
     */
    public TaskReaderCmd(String processInstanceId, String executionId, String activityName, String from,
            List<String> to, Map<String, ?> parameters) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.activityName = activityName;
        this.from = from;
        this.to = to;
        this.parameters = parameters;
    }

    public Map execute(Environment environment) throws Exception {
        // Every early return and both catch blocks call endRecord, so the record is closed on
        // those paths.
        ShardRecorder.getInstance().startRecord(processInstanceId, "TaskReaderCmd", getClass().getName());
        try {
            Map resMap = new HashMap<String, String>();
            DbSession dbSession = environment.get(DbSession.class);

            if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))) {
                ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
                return null;
            }

            if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(activityName))) {
                ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
                return null;
            }

            RepositoryService repositoryService = environment.get(RepositoryService.class);

            HistoryProcessInstanceImpl historyProcessInstance = dbSession
                    .get(HistoryProcessInstanceImpl.class, processInstanceId);
            if (historyProcessInstance == null) {
                ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
                return null;
            }

            // The magic comes from the task of this execution, while the copies are built from a
            // history task found by activity name.
            ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);

            List<MagicDefinition> magicList = execution.getTaskDefinition().getMagic();
            MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.TASKREADER);

            /* ************************************** 前置表达式的上下文 **********************************************/
            this.preProcessing(execution, magic);
            String repeatUser = execute(dbSession);
            this.postProcessing(execution, magic);

            // "info" is "" once reader tasks are created, and null when no history task matches
            // the activity name.
            resMap.put("info", repeatUser);
            resMap.put("res", "success");

            ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
            return resMap;
        } catch (BpmException bpme) {
            ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
            throw new BpmException("系统错误", bpme);
        } catch (RuntimeException re) {
            ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
            throw re;
        }
    }

    private String execute(DbSession dbSession) {
        String repeatUser = "";

        // Selects the history tasks of this instance whose task name equals the current activity
        // name.
        List<HistoryTask> histtaskList = dbSession.createHistoryTaskQuery().processInstanceId(processInstanceId)
                .taskName(activityName).list();
        if (histtaskList == null || histtaskList.size() == 0) {
            return null;
        }
        HistoryTaskImpl histTask = null;
        // Tasks with a null execution id are skipped, and the loop stops at the first non-blank
        // one. For example, ids [null, "", "e1"] skip null, hold "" without stopping, then stop at
        // "e1".
        for (HistoryTask t : histtaskList) {
            if (t.getExecutionId() == null) {
                continue;
            }
            histTask = (HistoryTaskImpl) t;
            if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(histTask.getExecutionId()))) {
                break;
            }
        }

        // These values are copied unchanged onto every reader task, so each copy opens the same
        // form and business record as the source task.
        String executionId = histTask.getExecutionId();
        String priority = histTask.getPriority();
        String desc = histTask.getDescription();
        String businessId = histTask.getBusinessId();
        String appId = histTask.getAppId();
        String title = histTask.getTaskTitle();
        String form = histTask.getFormResourceName();
        String mobileApp = histTask.getMobileApproval();
        String formUrlMobile = histTask.getFormUrlMobile();
        String formCode = histTask.getFormCode();
        String processDefname = histTask.getProcessDefName();
        String histinstid = histTask.getHistoryActivityInstanceDbid();

        // The delegation list is looked up once and checked for each target below.
        List<WorkHandUsers> workHandUsers = (List<WorkHandUsers>) parameters.get(BpmVariableKey.WORKHAND_LIST);

        // 执行传阅
        for (int i = 0; i < to.size(); i++) {
            // 目标用户ID
            String toUserId = to.get(i);

            // Null or blank target ids are skipped without creating a task.
            if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(toUserId))) {
                continue;
            }
            HistoryTaskImpl historyTask = new HistoryTaskImpl();
            String dbid = UuidGenerator.getNextId();
            historyTask.setDbId(dbid);
            historyTask.setExecutionId(executionId);
            historyTask.setPriority(priority);
            historyTask.setDescription(desc);
            historyTask.setHistoryActivityInstanceDbid(histinstid);
            historyTask.setAssignee(toUserId);
            // State "reader" and task type "1" mark the copy as circulated. taskFinished "0" and
            // taskState "1" match the open-task filter SuspendCmd uses.
            historyTask.setState("reader");
            historyTask.setCreateTime(Clock.getTime());
            historyTask.setTakeState("receive");
            historyTask.setProcessInstance(processInstanceId);
            //设置成传阅节点
            historyTask.setTaskType("1");
            historyTask.setBusinessId(businessId);
            historyTask.setTaskTitle(title);
            historyTask.setFormResourceName(form);
            historyTask.setMobileApproval(mobileApp);
            historyTask.setFormUrlMobile(formUrlMobile);
            historyTask.setFormCode(formCode);
            historyTask.setAppId(appId);
            historyTask.setTaskSendUser(organregistration.getUserById(from).getName());
            historyTask.setTaskSendDept(organregistration.getDeptByUserId(from).getName());
            historyTask.setProcessDefName(processDefname);
            historyTask.setTaskFinished("0");
            historyTask.setTaskState("1");
            //任务名称
            historyTask.setTaskName(activityName);

            // 可能存在委托的情况
            MembershipImpl membership = ParseConstant.getWorkHandGrantUser(toUserId, workHandUsers);

            // For a delegated target, the target becomes the workhand user, the grantee becomes
            // the assignee, and the type is "s".
            if (membership != null) {
                // 委托人
                historyTask.setWorkhandUser(historyTask.getAssignee());
                // 被授权人
                historyTask.setAssignee(membership.getUser().getId());
                // 委托类型
                historyTask.setWorkhandType("s");
            }
            dbSession.save(historyTask);

            if (membership != null) {
                // The mirror record swaps the two users back. For example, u1 delegated to u2
                // gives assignee u2 with workhand user u1 and type "s", then assignee u1 with
                // workhand user u2 and type "w".
                HistoryTaskImpl workhand = historyTask.workhandReader(historyTask, from);
                workhand.setAssignee(historyTask.getWorkhandUser());
                workhand.setWorkhandUser(historyTask.getAssignee());
                workhand.setWorkhandType("w");
                dbSession.save(workhand);
            }
        }
        // repeatUser is never changed, so "" is returned whenever a source task was found.
        return repeatUser;
    }

}
