/*
 * Moves an execution straight to a named activity as a global jump. The jump is wrapped by the
 * pre-processing and post-processing hooks inherited from AbstractProcessing. Only the process
 * definition's jump magic entry drives those hooks; task-level entries are not consulted.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.client.ClientExecution;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;
import java.util.Map;

/**
 * 将流程实例跳到指定节点
 *
 * 高级权限
 */
public class JumpCmd extends AbstractProcessing<ProcessInstance> {

    private static final long serialVersionUID = 1L;

    protected String executionId;

    protected String activityName;

    protected Map<String,?> parameters;

    /**
     * Only executionId is checked, and this happens at construction; activityName and parameters
     * are not validated.
     */
    public JumpCmd(String executionId, String activityName, Map<String,?> parameters) {
        if (executionId == null) {
            throw new BpmException("executionId is null");
        }
        this.executionId = executionId;
        this.activityName = activityName;
        this.parameters = parameters;
    }

    @SuppressWarnings("rawtypes")
    public ProcessInstance execute(Environment environment) throws Exception {
        ExecutionImpl execution = null;
        DbSession dbSession = environment.get(DbSession.class);
        execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        if (execution==null) {
          throw new BpmException("execution "+executionId+" does not exist");
        }

        // 处理前处理高级配置
        List<MagicDefinition> magicList = execution.getProcessDefinition().getMagicDefinitions();
        // Takes the JUMP entry from the process definition only, whereas JumpTaskCmd checks the
        // task definition first.
        MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.JUMP);

        // The order is fixed: pre-processing, then the jump, then post-processing, with the same
        // magic entry for both hooks.
        preProcessing(execution, magic);
        execute(execution);
        // 处理后处理高级配置
        postProcessing(execution, magic);
        return execution.getProcessInstance();
    }

    private void execute(ClientExecution execution) {
        // The jump is tagged doglobaljump and passes the caller's parameters through.
        execution.jump(activityName, "doglobaljump", parameters);
    }
}
