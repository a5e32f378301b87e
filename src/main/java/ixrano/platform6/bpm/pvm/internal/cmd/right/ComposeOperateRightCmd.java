package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 描述：按当前用户,获取组合操作权限：全局意见挂接权限、全局流程挂接权限、当前办理人取回、其他办理人取回、加签权限、作废权限、跳转权限
 * </pre>
 */
public class ComposeOperateRightCmd implements Command<List<MagicDefinition>> {
    private static final long serialVersionUID = 1L;

    protected String processInstanceId;
    protected String executionId;
    protected String taskId;
    protected String userId;
    /**
     * User's open tasks on the execution; when null, execute fills it by query, and a null or
     * empty result skips the current-step pass.
     */
    protected List<HistoryTask> historyTaskImplList;
    /**
     * Set by execute from taskId; the process-level pass returns without adding anything while it
     * is null.
     */
    private HistoryTaskImpl htask;
    /**
     * Set only when the task's workhand type is "s". Passed to the checkers as a second id that
     * can match a resolved user.
     */
    private String workhand;
    private List<ButtonVo> buttonList;

    /**
     * htask and workhand are not set here; they stay null until execute runs.
     */
    public ComposeOperateRightCmd(String processInstanceId, String executionId, String taskId, String userId, List<HistoryTask> historyTaskImplList, List<ButtonVo> buttonList) {
        this.executionId = executionId;
        this.taskId = taskId;
        this.processInstanceId = processInstanceId;
        this.userId = userId;
        this.historyTaskImplList = historyTaskImplList;
        this.buttonList = buttonList;
    }

    /**
     * <pre>
     * 执行顺序:
     * 1、全局权限
     * 2、当前步骤当前用户权限
     * 3、其他步骤操作权限
     * </pre>
     */
    @Override
    public List<MagicDefinition> execute(Environment environment) throws Exception {
        List<MagicDefinition> magicList = new ArrayList<MagicDefinition>();
        DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        // If no history task has this id, execute returns an empty list and none of the three
        // passes run.
        HistoryTaskImpl htask = (HistoryTaskImpl) dbSession.createHistoryTaskQuery().taskId(taskId).uniqueResult();
        if (htask == null) {
            return magicList;
        }
        this.htask = htask;

        String whtype = ComUtil.replaceNull2Space(htask.getWorkhandType());
        String whuser = ComUtil.replaceNull2Space(htask.getWorkhandUser());

        // For any other workhand type, workhand keeps its previous value, which is null on a fresh
        // command.
        if ("s".equals(whtype))
            this.workhand = whuser;

        // 全局权限取得（流程挂接的权限）
        this.getGlobalOperateRights(environment, magicList);

        // A missing execution skips only the current-step pass; the other-step pass still looks up
        // executions by processInstanceId.
        if (execution != null) {
            if (historyTaskImplList == null) {
                // Only tasks matching all four column values and assigned to userId are counted as
                // the user's current work.
                HashMap<String, Object> whereMap = new HashMap<String, Object>();
                whereMap.put("TASK_TYPE_", "0");
                whereMap.put("TASK_FINISHED_", "0");
                whereMap.put("TASK_STATE_", "1");
                whereMap.put("ASSIGNEE_", userId);
                historyTaskImplList = dbSession.createHistoryTaskQuery().getHistoryTask((String) execution.getId(), whereMap);
            }

            // 当前操作人若是当前步骤办理人，能看到的权限为当前步骤所有的权限
            if (historyTaskImplList != null && historyTaskImplList.size() > 0) {
                // 取得当前步骤办理人权限和当前办理人权限
                this.getCurrentStepOperateRights(environment, magicList, execution);
            }
        }

        // 其他操作权限如：取回、补签等
        this.getOtherStepOperateRight(environment, magicList);

        // Order is process-level, current-step, other-step. One definition can appear several
        // times because each checker that passes adds it again.
        return magicList;
    }

    /**
     * 全局操作权限取得（流程挂接的权限）
     */
    private void getGlobalOperateRights(Environment environment, List<MagicDefinition> magicList) throws Exception {
        // Both ids are required; a blank either one means no process-level rights.
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId)) || ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(taskId))) {
            return;
        }
        DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        List<Execution> executions = dbSession.createExecutionQuery().getExecutionByProcessInstanceId(processInstanceId);
        // The first execution of the instance is handed to the checkers; it stays null when there
        // is none, and the checkers must cope with that.
        ExecutionImpl execution = null;
        if (executions != null && executions.size() > 0) {
            execution = (ExecutionImpl) executions.get(0);
        }

        RepositoryService repositoryService = (RepositoryService) environment.get(RepositoryService.class);
        // The history instance supplies the process definition id, which is then resolved through
        // the repository cache.
        HistoryProcessInstanceImpl processInstance = dbSession.get(HistoryProcessInstanceImpl.class, processInstanceId);
        if (processInstance == null) {
            return;
        }
        ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(processInstance.getProcessDefinitionId());
        if (processDefinition == null) {
            return;
        }

        Map<String, Actors> globalActorsMap = processDefinition.getActorsDefinitions();
        List<MagicDefinition> globalMagicDef = processDefinition.getMagicDefinitions();

        // Rights come from the process definition itself; with none defined this pass adds
        // nothing.
        if (globalMagicDef == null || globalMagicDef.isEmpty()) {
            return;
        }

        if (htask == null) {
            return;
        }

        String state = ComUtil.replaceNull2Space(htask.getState());
        boolean boolr = true; // 默认都有
        boolean boolt = true; // 默认都有
        // Example: state "reader" sets boolr and therefore bool to false, so in the loop only
        // GlobalReaderRight, gated by boolt, can still add a definition; boolt is never cleared
        // here.
        if ("reader".equals(state)) {
            boolr = false;
        }

        if (ParseConstant.TRANSMIT.equals(state)) {
        }

        boolean bool = true;
        if (!boolr || !boolt) {// 有一个不为真就不能取回
            bool = false;
        }

        for (MagicDefinition magicDef : globalMagicDef) {
            // A definition already in the list, for example added earlier in this loop by an
            // identical entry, is removed and not re-checked.
            if (magicList.contains(magicDef)) {// 去掉同按钮
                magicList.remove(magicDef);
            } else {
                // 1、意见挂接权限
                if (bool && new IdeaRight(execution, magicDef, globalActorsMap, workhand, userId).execute(environment)) {
                    magicList.add(magicDef);
                }

                // 2、跳转权限
                if (bool && new JumpRight(execution, magicDef, globalActorsMap, workhand, userId).execute(environment)) {
                    magicList.add(magicDef);
                }

                // 3、流程作废权限
                if (bool && new WorkflowEndRight(execution, magicDef, globalActorsMap, workhand, userId).execute(environment)) {
                    magicList.add(magicDef);
                }

                // 4、流程挂起权限
                if (bool && new WorkflowSuspendedRight(execution, magicDef, globalActorsMap, workhand, userId).execute(environment)) {
                    magicList.add(magicDef);
                }

                // 5、流程恢复运行权限
                if (bool && new WorkflowResumeRight(execution, magicDef, globalActorsMap, workhand, userId).execute(environment)) {
                    magicList.add(magicDef);
                }

                // 6、传阅权限(汇报)
                if (boolr && new GlobalTransmitRight(execution, magicDef, globalActorsMap, workhand, userId).execute(environment)) {
                    magicList.add(magicDef);
                }

                // 7、阅读权限(督办)
                if (boolt && new GlobalReaderRight(execution, magicDef, globalActorsMap, workhand, userId).execute(environment)) {
                    magicList.add(magicDef);
                }
            }
        }
    }

    /**
     * 当前操作人若是当前步骤办理人，能看到的权限为当前步骤所有的权限
     */
    private void getCurrentStepOperateRights(Environment environment, List<MagicDefinition> magicList, ExecutionImpl execution) throws Exception {
        //当前业务配置的权限
        ProcessDefinition processDefinition = execution.getProcessDefinition();
        // The task definition is looked up by the execution's current activity name; no match
        // means no step rights.
        TaskDefinitionImpl currentStepTaskDefinition = ((ProcessDefinitionImpl) processDefinition).getTaskDefinition(execution.getActivityName());  // 防空指针
        if (currentStepTaskDefinition == null) {
            return;
        }
        Map<String, Actors> currentStepActorsMap = currentStepTaskDefinition.getActorsMap();
        if (currentStepActorsMap == null) {
            return;
        }
        List<MagicDefinition> _magicList = currentStepTaskDefinition.getMagic();
        if (_magicList == null || _magicList.size() < 1) {
            return;
        }
        DbSession dbSession = (DbSession) environment.get(DbSession.class);

        // A user who reached this step through a transmit gets none of the step rights below.
        if (isTransmitUser(dbSession, execution)) {  // 此时用户为汇报人，不显示汇报下面的功能权限
            return;
        }

        // The three reject checkers get only the execution and the definition, not the actors or
        // user ids.
        for (MagicDefinition magic : _magicList) {
            // 退回首环节
            if (new RejectToFirstActRight(execution, magic).execute(environment)) {
                magicList.add(magic);
            }

            // 退回上一步
            if (new RejectToPrevActRight(execution, magic).execute(environment)) {
                magicList.add(magic);
            }

            // 退回指定环节
            if (new RejectToActivityActRight(execution, magic).execute(environment)) {
                magicList.add(magic);
            }

            // 取回（只能是当前步骤的办理人取回）
            if (new WithdrawActAssigneeRight(execution, magic, currentStepActorsMap, workhand, userId).execute(environment)) {
                magicList.add(magic);
            }

            // 作废
            if (new SupersedeRight(execution, magic, currentStepActorsMap, workhand, userId).execute(environment)) {
                magicList.add(magic);
            }

            // 汇报（只能是当前步骤的办理人）
            if (new TransmitRight(execution, magic, currentStepActorsMap, workhand, userId).execute(environment)) {
                magicList.add(magic);
            }

            // 督办（只能是当前步骤的办理人）
            if (new ReaderRight(execution, magic, currentStepActorsMap, workhand, userId).execute(environment)) {
                magicList.add(magic);
            }

            // 加签（只能是当前步骤的办理人）
            if (new AddUserRight(execution, magic, currentStepActorsMap, workhand, userId).execute(environment)) {
                magicList.add(magic);
            }

            // 加签并转交（只能是当前步骤的办理人）
            if (new AddUserAndSubmitRight(execution, magic, currentStepActorsMap, workhand, userId).execute(environment)) {
                magicList.add(magic);
            }

            // 改派（只能是当前步骤的办理人）
            if (new StepUserDefinedRight(execution, magic, currentStepActorsMap, workhand, userId).execute(environment)) {
                magicList.add(magic);
            }
        }
    }

    /**
     * 当前的操作人是否是从当前步骤汇报到当前步骤的人
     */
    private boolean isTransmitUser(DbSession dbSession, ExecutionImpl execution) {
        // Returns the result for the last matching task only; earlier tasks' states are
        // overwritten, and an empty result gives false. Example: states "transmit" then "open"
        // give false.
        boolean flag = false;
        HashMap<String, Object> whereMap = new HashMap<String, Object>();
        whereMap.put("TASK_TYPE_", "0");
        whereMap.put("TASK_FINISHED_", "0");
        whereMap.put("ASSIGNEE_", userId);
        List<HistoryTask> historyTaskImplList = (List<HistoryTask>) dbSession.createHistoryTaskQuery().getHistoryTask((String) execution.getId(), whereMap);
        for (HistoryTask task : historyTaskImplList) {
            flag = "transmit".equals(task.getState());
        }
        return flag;
    }

    /**
     * 发送催办
     */
    private void getPressTodoRight(List<ButtonVo> buttonList, String executionId) throws Exception {
        // 发送催办
        ButtonVo button = new ButtonVo();
        // Suffixing the current millisecond time keeps ids apart across calls made at different
        // moments.
        button.setId("presstodo" + System.currentTimeMillis());
        button.setExecutionId(executionId);
        button.setEvent("dopresstodo");
        button.setLable("发送催办");
        buttonList.add(button);
    }

    /**
     * 其他操作权限取得
     * 如：催办、当前办理人取回、补签
     */
    private void getOtherStepOperateRight(Environment environment, List<MagicDefinition> magicList) throws Exception {
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))) {
            return;
        }
        DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        List<Execution> executions = dbSession.createExecutionQuery().getExecutionByProcessInstanceId(processInstanceId);
        if (executions == null || executions.size() == 0) {
            return;
        }
        ExecutionImpl execution = null;
        // Every pass reads index 0, so execution ends as the first element whatever the list size.
        for (int i = 0; i < executions.size(); i++) {
            execution = (ExecutionImpl) executions.get(0);
        }

        ProcessDefinition processDefinition = execution.getProcessDefinition();
        // The rights here come from the activity returned by this lookup, not from the execution's
        // current activity.
        HistoryActivityInstanceImpl histTaskActiInst = ComCommonUtil.getTaskNearTaskActivity(execution,
                dbSession);
        if (histTaskActiInst == null) {
            return;
        }
        TaskDefinitionImpl taskDefinition = ((ProcessDefinitionImpl) processDefinition).getTaskDefinition(histTaskActiInst
                .getActivityName());
        if (taskDefinition == null) {
            return;
        }
        // The button depends on the current task definition's "handHastenTask" meta value being
        // exactly "yes", and it is added before the magic list is checked, so it appears even when
        // no rights follow.
        if (execution.getTaskDefinition() != null) {
            String handHastenTask = (String) execution.getTaskDefinition().getMetaMap().get("handHastenTask");
            if (handHastenTask != null && handHastenTask.equals("yes")) {
                getPressTodoRight(buttonList, execution.getId());
            }
        }

        List<MagicDefinition> _magicList = taskDefinition.getMagic();
        if (_magicList == null || _magicList.size() == 0) {
            return;
        }
        // These two checkers get the activity instance from the lookup and the user id, but not
        // the actors map or workhand.
        for (MagicDefinition magic : _magicList) {
            // 当前办理人取回
            if (new WithdrawCurrActRight(execution, histTaskActiInst, magic, userId).execute(environment)) {
                magicList.add(magic);
            }

            // 补签操作
            if (new SupplementAssigneeRight(execution, histTaskActiInst, magic, userId).execute(environment)) {
                magicList.add(magic);
            }

        }
    }

    /**
     * 按类型从权限列表中取得权限对象
     *
     * @return magicdefinition 权限对象
     */
    public static MagicDefinition parseToMagic(List<MagicDefinition> list, String type) {
        // A null or empty list, or a null or blank type, gives null.
        if (list == null || list.size() == 0) {
            return null;
        }
        if (ComUtil.replaceNull2Space(type).equals("")) {
            return null;
        }
        for (MagicDefinition magic : list) {
            // Only the definition's type is lower-cased. Example: argument "jump" matches
            // definition type "JUMP", but argument "JUMP" matches nothing. The first match wins,
            // and definitions with a null type are skipped.
            if (magic.getType() != null && type.equals(magic.getType().toLowerCase())) {
                return magic;
            }
        }
        return null;
    }
}
