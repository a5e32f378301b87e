/*
 * Builds one focused-task record from values fixed at construction and persists it through the
 * environment's DbSession. The constructor only copies its arguments into fields. execute reads
 * them, maps each onto a FocusedTaskImpl setter and saves the entity, so the command's result
 * depends only on those captured values.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.FocusedTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.Date;

/**
 * Saves a focused task built from the given values.
 */
public class SaveFocusedTask extends AbstractCommand<Boolean> {

    /**
     * Each field is set once by the constructor and read only by execute. Several are stored under
     * different entity property names, as the setter calls in execute show.
     */
    protected String userId;
    protected String priority;
    protected String taskType;
    protected String id;
    protected String title;
    protected String formUrl;
    protected String taskSendDept;
    protected String taskSendUser;
    protected String appId;
    protected String processName;
    protected String processIns;
    protected String executionId;
    protected String businessId;
    protected Date createTime;
    protected Date endTime;
    protected String taskState;
    protected String assiDept;
    protected String taskName;
    protected String histInsId;


    /**
     * Eighteen of the nineteen parameters are positional Strings, so swapping two arguments still
     * compiles and silently stores values in the wrong columns. Callers must follow this exact
     * order.
     */
    public SaveFocusedTask(String userId,
                           String priority,
                           String taskType,
                           String id,
                           String title,
                           String formUrl,
                           String taskSendDept,
                           String taskSendUser,
                           String appId,
                           String processName,
                           String processIns,
                           String executionId,
                           String businessId,
                           Date createTime,
                           Date endTime,
                           String taskState,
                           String assiDept,
                           String taskName,
                           String histInsId) {
        super();
        this.userId = userId;
        this.priority = priority;
        this.taskType = taskType;
        this.id = id;
        this.title = title;
        this.formUrl = formUrl;
        this.taskSendDept = taskSendDept;
        this.taskSendUser = taskSendUser;
        this.appId = appId;
        this.processName = processName;
        this.processIns = processIns;
        this.executionId = executionId;
        this.businessId = businessId;
        this.createTime = createTime;
        this.endTime = endTime;
        this.taskState = taskState;
        this.histInsId = histInsId;
        this.assiDept = assiDept;
        this.taskName = taskName;
    }

    @Override
    public Boolean execute(Environment environment) throws Exception {
        boolean bool = false;
        // The command only works where the environment supplies a DbSession. That session performs
        // the save at the end.
        DbSession dbSession = environment.get(DbSession.class);
        FocusedTaskImpl ftTask = new FocusedTaskImpl();
        // The caller-supplied id becomes the entity's dbid. No identifier is generated here, so a
        // null or duplicate id is handed straight to the save.
        ftTask.setDbid(this.id);
        ftTask.setAppId(this.appId);
        // userId and assiDept describe the assignee. taskSendUser and taskSendDept describe the
        // sender and are kept separately.
        ftTask.setAssignee(this.userId);
        ftTask.setPriority(this.priority);
        ftTask.setTaskType(this.taskType);
        ftTask.setTaskTitle(this.title);
        ftTask.setFormResourceName(this.formUrl);
        ftTask.setTaskSendDept(this.taskSendDept);
        ftTask.setTaskSendUser(this.taskSendUser);
        ftTask.setProcessDefName(this.processName);
        ftTask.setProcessInstance(this.processIns);
        ftTask.setExecutionId(this.executionId);
        ftTask.setBusinessId(this.businessId);
        ftTask.setCreateTime(this.createTime);
        ftTask.setEndTime(this.endTime);
        ftTask.setTaskState(this.taskState);
        ftTask.setHistoryActivityInstanceDbid(this.histInsId);
        ftTask.setAssigneeDept(this.assiDept);
        ftTask.setTaskName(this.taskName);
        // Any exception thrown by the save propagates out of execute, so false is never returned.
        dbSession.save(ftTask);
        // The result is true whenever the save returns normally.
        return true;
    }

}
