/*
 * Builds the list of buttons a user may press for the current state of a process instance. execute
 * loads the execution and the user's unfinished main tasks. For each task it adds either per-route
 * submit buttons or one default submit button, then adds document-right and magic-right buttons
 * from the rights commands, the track and focus buttons, and sorts the result. currentTaskId is
 * shared state: the task loop writes it and getAdvanceOperateRight reads it, so the loop must run
 * before the magic rights are turned into buttons. ShardRecorder brackets the whole call.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeDocRightCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTransitionByConditionsCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.IsLastDealUserCmd;
import ixrano.platform6.bpm.pvm.internal.model.Condition;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.JScriptCondition;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取当前活动可操作权限列表
 */
public class GetOperateRightCmd implements Command<List<ButtonVo>> {
    private static final long serialVersionUID = 1L;

    /**
     * Used for shard recording and the history task query, and written as procinstDbid on the
     * advanced, track and focus buttons.
     */
    protected String processInstanceId;

    protected String executionId;

    /**
     * The taskId passed in by the caller, not the ids of the queried history tasks. It goes to the
     * rights commands and onto the document-right, magic and focus buttons.
     */
    protected String taskId;

    protected String userId;

    /**
     * Set from each non-transmit history task in the loop, so the last one processed wins. It
     * stays null when there is none, and only add-user magic buttons read it.
     */
    protected String currentTaskId;

    private BpmLoader bpmLoader = SpringHelper.getBean(BpmLoader.class);

    /**
     * Nothing is validated here; a null or empty executionId is rejected only when execute runs.
     */
    public GetOperateRightCmd(String processInstanceId, String executionId, String taskId, String userId) {
        this.processInstanceId = processInstanceId;
        this.executionId = executionId;
        this.taskId = taskId;
        this.userId = userId;
    }

    /**
     * The result always ends with the track and focus buttons added, unless an exception is
     * thrown, and is then sorted by ButtonVo's natural ordering.
     */
    @SuppressWarnings("unchecked")
    public List<ButtonVo> execute(Environment environment) throws Exception {
        // Recording starts before the executionId check, which throws outside the try block, so
        // that path must end the record itself.
        ShardRecorder.getInstance().startRecord(processInstanceId, "获得流程按钮", getClass().getName());
        DbSession dbSession = environment.get(DbSession.class);
        if (null == executionId || "".equals(executionId)) {
            ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
            throw new BpmException("Cannot complete a task with a null or empty executionId");
        }
        // The execution may be null if no such id exists; the advanced-right helpers then use an
        // empty execution id.
        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        List<ButtonVo> buttonList = new ArrayList<ButtonVo>();
        try {
            // 获得当前活动任务的操作权限
            HashMap whereMap = new HashMap();
            whereMap.put("TASK_TYPE_", "0");// 只取主办任务
            whereMap.put("TASK_FINISHED_", "0");// 只取未完成任务
            // Together with the two filters above and the assignee filter below, this restricts
            // the query to the caller's own open main tasks.
            whereMap.put("TASK_STATE_", "1");
            // Tasks held by other users are never matched, so such a user gets no current-handler
            // or submit buttons, only advanced rights, track and focus.
            whereMap.put("ASSIGNEE_", userId);
            List<HistoryTask> historyTaskImplList = dbSession.createHistoryTaskQuery()
                    .getHistoryTaskForShard(processInstanceId, executionId, whereMap);
            // A null or empty result skips every submit button, but the code still computes
            // advanced rights.
            if (null != historyTaskImplList && historyTaskImplList.size() > 0) {

                // 创建流程当前处理人按钮
                ButtonVo button = new ButtonVo();
                // Added once, however many matching tasks there are.
                button.setId("_currentOperUser");
                button.setName("流程当前处理人");
                buttonList.add(button);

                boolean bool = true;
                for (HistoryTask historyTask : historyTaskImplList) {
                    // Transmit tasks get a plain submit button built from the history task itself.
                    // They skip the last-handler check and leave currentTaskId unchanged.
                    if ("transmit".equals(historyTask.getState())) {
                        this.getCurrentActivitySubmitButtonForTransmitAndEnd(buttonList, historyTask);
                        continue;
                    }
                    this.currentTaskId = historyTask.getId();
                    // This check is given only executionId and userId, not the task being looped
                    // over.
                    bool = new IsLastDealUserCmd(executionId, this.userId).execute(environment);
                    if (bool) {
                        // 获取流出路由
                        List<Transition> outgoingTransitions = new GetTransitionByConditionsCmd(executionId)
                                .execute(environment);
                        // One button per outgoing route; for example, two routes yield two submit
                        // buttons, each targeting its own activity.
                        this.getNextActivityOpButtons(buttonList, execution, outgoingTransitions, historyTask.getId());
                    } else {
                        // Another handler still has to act, so the user only gets the default
                        // submit button for the current activity.
                        this.getCurrentActivitySubmitButton(buttonList, execution, historyTask.getId());
                    }
                }

            }

            // 获取高级配置，权限
            List<DocRightDefinition> docRightList = new ComposeDocRightCmd(processInstanceId, executionId, taskId, userId,
                                                                           historyTaskImplList).execute(environment);
            // The null and size check is repeated inside getAdvanceDocRight.
            if (docRightList != null && docRightList.size() > 0) {
                this.getAdvanceDocRight(buttonList, execution, dbSession, docRightList);
            }
            // 获取高级配置，魔法权限
            List<MagicDefinition> magicList = new ComposeOperateRightCmd(processInstanceId, executionId, taskId, userId,
                    historyTaskImplList, buttonList).execute(environment);
            if (magicList != null && magicList.size() > 0) {
                this.getAdvanceOperateRight(environment, buttonList, execution, dbSession, magicList);
            }
            //创建流程跟踪按钮
            this.createTrackOperateButton(buttonList);

            //增加关注按钮
            createFocusButton(buttonList);

            // 排序
            Collections.sort(buttonList);
        } catch (Exception ex) {
            // Every failure inside the try, including a NumberFormatException from a route order,
            // is wrapped. The finally block still ends the shard record exactly once.
            throw new Exception(ex);
        } finally {
            ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
        }

        return buttonList;

    }

    /**
     * 得到当前活动缺省的提交按钮
     */
    private void getCurrentActivitySubmitButton(List<ButtonVo> buttonList, ExecutionImpl execution, String taskId) {
        // A missing or suspended execution gets no default submit button.
        if (null == execution || execution.getState().equals("suspended")) {
            // 当前活动已挂起
            return;
        }

        Map<String, String> metaMap = null;
        // 从任务定义中获取直接提交的按钮名称
        TaskDefinitionImpl taskDef = execution.getTaskDefinition();
        if (null == taskDef) {
            return;
        }
        // The task definition's meta map supplies the optional label (transitionName) and the
        // isAutoOpen flag.
        metaMap = taskDef.getMetaMap();

        String lable = "", isAutoOpen = "";
        if (null != metaMap && metaMap.size() > 0) {
            lable = ComUtil.replaceNull2Space(metaMap.get("transitionName"));
            isAutoOpen = ComUtil.replaceNull2Space(metaMap.get("isAutoOpen"));
        }

        ButtonVo button = new ButtonVo();
        // The fixed id submit_tj is shared with the transmit button, so several tasks can yield
        // buttons with equal ids.
        button.setId("submit_" + "tj");
        button.setName("submit");
        // A blank or missing transitionName gives the default label 填写意见.
        button.setLable(ComUtil.EMPTY.equals(lable) ? "填写意见" : lable);
        button.setType(ParseConstant.SUBMIT);
        button.setExecutionId(execution.getId());
        button.setProcinstDbid(execution.getProcessInstanceId() + "");
        button.setTargetName("");
        button.setTargetActivityName("");
        button.setTaskId(taskId);
        button.setEvent("do" + ParseConstant.SUBMIT);
        button.setIsAutoOpen(isAutoOpen);

        buttonList.add(button);
    }
    /**
     * Builds the same fixed-id submit button as the default one, but takes the execution, process
     * instance and task ids from the history task. It uses the fixed label and leaves isAutoOpen
     * unset.
     */
    private void getCurrentActivitySubmitButtonForTransmitAndEnd(List<ButtonVo> buttonList, HistoryTask historyTask) {
        ButtonVo button = new ButtonVo();
        button.setId("submit_" + "tj");
        button.setName("submit");
        button.setLable("填写意见");
        button.setType(ParseConstant.SUBMIT);
        button.setExecutionId(historyTask.getExecutionId());
        button.setProcinstDbid(historyTask.getProcessInstance());
        button.setTargetName("");
        button.setTargetActivityName("");
        button.setTaskId(historyTask.getId());
        button.setEvent("do" + ParseConstant.SUBMIT);
        buttonList.add(button);
    }


    /**
     * 得到下一活动提交按钮集合
     *
     * @param buttonList
     * @param execution
     * @param outgoingTransitions
     */
    private void getNextActivityOpButtons(List<ButtonVo> buttonList, ExecutionImpl execution,
                                          List<Transition> outgoingTransitions, String taskId) {
        // Without a task definition no route buttons are produced, even when routes exist.
        TaskDefinitionImpl taskDef = execution.getTaskDefinition();
        if (null == taskDef) {
            return ;
        }
        Map<String, String> metaMap = taskDef.getMetaMap();
        String transitionName = "";
        String result = "";
        if (null != metaMap) {
            result = ComUtil.replaceNull2Space(metaMap.get("isAutoOpen"));
            // autoOpenTransitionName is read only when isAutoOpen is exactly yes; otherwise
            // transitionName stays empty.
            if ("yes".equals(result)) {
                transitionName = ComUtil.replaceNull2Space(metaMap.get("autoOpenTransitionName"));
            }
        }

        if (null != outgoingTransitions && outgoingTransitions.size() > 0) {
            TransitionImpl trans = null;
            for (Transition transition : outgoingTransitions) {
                trans = (TransitionImpl) transition;
                ButtonVo button = new ButtonVo();
                // An unnamed route gives the id submit_null, while the name falls back to the
                // target activity.
                button.setId("submit_" + trans.getName() + "");
                button.setName(trans.getName() == null ? trans.getTo() : trans.getName());
                button.setLable(trans.getAlias() == null ? trans.getTo() : trans.getAlias());

                button.setType(ParseConstant.SUBMIT);
                button.setExecutionId(execution.getId());
                button.setProcinstDbid(execution.getProcessInstanceId() + "");
                button.setTargetName(trans.getTo());
                button.setTargetActivityName(trans.getDestination().getName());
                button.setTaskId(taskId);
                button.setEvent("do" + ParseConstant.SUBMIT);
                // 处理自启动逻辑，如果自启动路由名称等于当前路由，则自启动此路由
                if (transitionName.equals(trans.getName())) {
                    button.setIsAutoOpen("yes");
                } else {
                    button.setIsAutoOpen("false");
                }
                String order = ComUtil.replaceNull2Space(trans.getOrder());
                // A blank order becomes -1. Otherwise the text must parse as an int, so order 3
                // gives 3, and a non-numeric order throws and aborts the whole command.
                button.setOrderBy( ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(order)) ? -1 : Integer.parseInt(order) );
                // Only the first JScriptCondition's expression is attached to the button; later
                // script conditions are ignored.
                if (null != trans.getConditions() && null != trans.getConditions().getCondititons()) {
                    for (Condition condition : trans.getConditions().getCondititons()) {
                        if (condition instanceof JScriptCondition) {
                            button.setjScript(((JScriptCondition) condition).getExpression());
                            break;
                        }
                    }
                }
                buttonList.add(button);
            }
        }
    }


    /**
     * 得到自定义文档权限
     */
    private void getAdvanceDocRight(List<ButtonVo> buttonList, ExecutionImpl execution, DbSession dbSession,
                                    List<DocRightDefinition> docRightList) {
        // Returns without adding anything when there are no document rights.
        if (null == docRightList || docRightList.size() == 0) {
            return;
        }

        for (DocRightDefinition docRight : docRightList) {
            ButtonVo button = new ButtonVo();
            if (null != execution) {
                // The id joins the execution id, the right type and the current time in
                // milliseconds, so two rights of the same type built in one millisecond get equal
                // ids.
                button.setId(execution.getId() + docRight.getType() + System.currentTimeMillis() + "");
                button.setExecutionId(execution.getId());
            } else {
                button.setId(docRight.getType() + System.currentTimeMillis() + "");
                button.setExecutionId("");
            }

            button.setLable(docRight.getName());
            button.setType(docRight.getType());
            button.setProcinstDbid(processInstanceId);
            button.setTargetName("");
            // The event is do plus the lowercased type; for example, type PRINT gives doprint, and
            // a null type gives just do.
            button.setEvent("do" + ComUtil.replaceNull2Space(docRight.getType()).toLowerCase());
            // Uses the command's taskId, not the id of any queried history task.
            button.setTaskId(taskId);

            buttonList.add(button);
        }

    }

    /**
     * 得到自定义魔法权限
     */
    private void getAdvanceOperateRight(Environment environment, List<ButtonVo> buttonList, ExecutionImpl execution,
                                        DbSession dbSession, List<MagicDefinition> magicList) {
        if (null == magicList || magicList.size() == 0) {
            return;
        }

        // The history service is looked up once and reused for every retreat-type magic entry.
        HistoryService historyService = environment.get(HistoryService.class);
        for (MagicDefinition magic : magicList) {
            String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            // The type is lowercased before comparing, so this branch expects
            // ParseConstant.RETREATTOACTIVITY in lower case.
            if (ParseConstant.RETREATTOACTIVITY.equals(magicType)) {
                if (null == magic.getActivityAlias() || null == magic.getActivityName()) {
                    continue;
                }
                // Aliases and activity names are comma-separated lists paired by position; for
                // example, alias A,B with names n1,n2 gives the candidates A to n1 and B to n2.
                List<String> alias = Arrays.asList(magic.getActivityAlias().split(","));
                List<String> names = Arrays.asList(magic.getActivityName().split(","));
                // An empty split, such as a lone comma, or lists of different length make the
                // whole entry be skipped.
                if (alias.size() == 0 || alias.size() != names.size()) {
                    continue;
                }
                // All history activity instances of the process instance are queried again for
                // each retreat entry.
                List<HistoryActivityInstance> historyActivityList = historyService
                        .createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).list();

                for (int i = 0; i < alias.size(); i++) {
                    boolean isCompleted = false;
                    for (HistoryActivityInstance historyActivityInstance : historyActivityList) {
                        // A target qualifies only if some history instance of that activity name
                        // has an end time, meaning it was completed at least once.
                        if (historyActivityInstance.getEndTime() != null
                                && names.get(i).equals(historyActivityInstance.getActivityName())) {
                            isCompleted = true;
                            break;
                        }
                    }
                    if (isCompleted) {
                        ButtonVo button = new ButtonVo();
                        // A null execution gives an empty execution id prefix.
                        button.setId((null != execution ? execution.getId() : "") + magic.getType() + names.get(i)
                                + System.currentTimeMillis() + "");
                        button.setExecutionId(null != execution ? execution.getId() : "");
                        // The label is 退回到 followed by the alias, while the target fields carry
                        // the activity name.
                        button.setLable("退回到" + alias.get(i));
                        button.setType(magic.getType());
                        button.setProcinstDbid(processInstanceId);
                        button.setTargetName(names.get(i));
                        button.setTargetActivityName(names.get(i));
                        button.setEvent("do" + ComUtil.replaceNull2Space(magic.getType()).toLowerCase());
                        button.setTaskId(taskId);

                        buttonList.add(button);
                    }
                }

            } else {
                // Covers every magic type other than retreat-to-activity, producing exactly one
                // button per entry.
                ButtonVo button = new ButtonVo();
                if (null != execution) {
                    button.setId(execution.getId() + magic.getType() + System.currentTimeMillis() + "");
                    button.setExecutionId(execution.getId());
                } else {
                    button.setId(magic.getType() + System.currentTimeMillis() + "");
                    button.setExecutionId("");
                }

                button.setLable(magic.getName());
                // Unlike document-right buttons, these also carry the magic's alias and script.
                button.setAlias(magic.getAlias());
                button.setjScript(magic.getjScript());
                button.setType(magic.getType());
                button.setProcinstDbid(processInstanceId);
                button.setTargetName("");
                button.setEvent("do" + ComUtil.replaceNull2Space(magic.getType()).toLowerCase());
                button.setTaskId(taskId);
                // Add-user buttons carry currentTaskId instead of the command's taskId.
                if (magicType.equals(ParseConstant.ADDUSER)
                        || magicType.equals(ParseConstant.ADDUSERANDSUBMIT)) {
                    button.setTaskId(currentTaskId);
                }
                // Task-reader buttons target the current activity name, or an empty name when
                // there is no execution.
                if (magicType.equals(ParseConstant.TASKREADER)) {
                    button.setTargetActivityName(null != execution ? execution.getActivityName() : "");
                }

                buttonList.add(button);
            }
        }

    }
    //创建查看流程跟踪按钮
    private void createTrackOperateButton(List<ButtonVo> buttonList) {
        // The track button has no execution or task id; only procinstDbid ties it to the process
        // instance.
        ButtonVo button = new ButtonVo();
        button.setId("buttonTrack");
        button.setName("buttonTrack");
        button.setLable("流程跟踪");
        button.setType("");
        button.setExecutionId("");
        button.setProcinstDbid(processInstanceId);
        button.setTargetName("");
        button.setTargetActivityName("");
        button.setTaskId("");
        button.setEvent("doTrack");
        buttonList.add(button);
    }
    /**
     * 创建关注按钮
     *
     * @param buttonList
     */
    private void createFocusButton(List<ButtonVo> buttonList) {
        ButtonVo btn = new ButtonVo();
        btn.setId("focusTask");
        btn.setName("focusTask");
        btn.setLable("关注工作");
        btn.setType("");
        btn.setExecutionId("");
        btn.setProcinstDbid(processInstanceId);
        btn.setTargetName("");
        btn.setTargetActivityName("");
        // Unlike the track button, the focus button carries the command's taskId.
        btn.setTaskId(taskId);
        btn.setEvent("doFocus");
        buttonList.add(btn);
    }

}
