/*
 * Jumps the execution of a task to a named activity on behalf of a user. Before the jump it stores
 * the caller's variables, picks the JUMP magic entry from the task definition or else the process
 * definition, and runs pre-processing. It records a TaskJump history event, jumps, then runs
 * post-processing.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.TaskJump;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;
import java.util.Map;

/**
 * 将任务跳到指定节点
 *
 */
public class JumpTaskCmd extends AbstractProcessing {

    private static final long serialVersionUID = 1L;

    protected String executionId;

    protected boolean outcomeSpecified;

    protected User user;

    protected String activityName;

    @SuppressWarnings("rawtypes")
    protected Map variables;

    /**
     * No argument is validated here; execute rejects a null or empty executionId and an unknown
     * execution.
     */
    public JumpTaskCmd(String executionId, User user, String activityName, Map<String,?> variables) {
        this.executionId = executionId;
        this.outcomeSpecified = true;
        this.user = user;
        this.activityName = activityName;
        this.variables = variables;
    }

    public Void execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        if (null == executionId || "".equals(executionId)) {
            throw new BpmException("Cannot complete a task with a null or empty executionId");
        }
        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        if (null == execution) {
            throw new BpmException("Cannot find execution with id " + executionId);
        }
        // Variables are stored before the magic lookup and pre-processing, so the hooks run after
        // the execution already holds them.
        execution.setVariables(variables);

        List<MagicDefinition> magicList = null;
        MagicDefinition magic = null;

        // 获取当前活动高级配置
        if (execution.getTaskDefinition() == null) {
            // 无任务定义，取全局定义
            magicList = execution.getProcessDefinition().getMagicDefinitions();
            magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.JUMP);
        } else {
            // A task-level JUMP entry takes precedence over the process-wide one.
            magicList = execution.getTaskDefinition().getMagic();
            magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.JUMP);
            // When the task definition has no JUMP entry, the process definition's entry is used,
            // which may also be absent.
            if (null == magic) {
                magicList = execution.getProcessDefinition().getMagicDefinitions();
                magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.JUMP);
            }
        }

        preProcessing(execution, magic);

        jump(execution, dbSession);

        postProcessing(execution, magic);

        return null;
    }

    /**
     * Fires the TaskJump history event with the user and variables before moving, and then jumps
     * with null parameters, since the variables were already set on the execution.
     */
    public void jump(ExecutionImpl execution, DbSession dbSession) throws Exception {
        if (null != execution) {
            HistoryEvent.fire(new TaskJump("doglobaljump",user,variables), execution);
        }
        execution.jump(activityName, "doglobaljump", null);
    }

}
