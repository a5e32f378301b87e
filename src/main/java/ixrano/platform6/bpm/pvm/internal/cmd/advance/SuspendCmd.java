package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.pvm.internal.repository.RepositorySessionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * <p>Description: 流程挂起的服务类</p>
 */
public class SuspendCmd extends AbstractProcessing<Object> {

    private static final long serialVersionUID = 1L;
    String processInstanceId;

    /**
     * 构造方法
     *
     * @param processInstanceId
     */
    public SuspendCmd(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public Object execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        RepositorySessionImpl repositorySession = EnvironmentImpl.getFromCurrent(RepositorySessionImpl.class);
        // A null id is turned into a blank string first, so null and blank ids both return early.
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))) {
            return null;
        }
        HistoryProcessInstance historyProcessInstance = dbSession
                .get(HistoryProcessInstanceImpl.class, processInstanceId);
        if (historyProcessInstance == null) {
            return null;
        }
        // The execution is found by the history record's processInstanceId, not by the id the
        // command received.
        ExecutionImpl execution = (ExecutionImpl) dbSession
                .findExecutionById(historyProcessInstance.getProcessInstanceId());
        execution.suspend();
        historyProcessInstance.setState("suspended");
        dbSession.save(historyProcessInstance);

        // The same id is passed to startRecord and endRecord so the two calls pair up.
        String id = ComUtil.getId();
        ShardRecorder.getInstance().startRecord(processInstanceId, "调用待办拦截器删除接口", getClass().getName(), id);
        // 删除所有待办任务
        try {
            List<HistoryTask> historyTaskIds = dbSession.createHistoryTaskQuery()
                    .processInstanceId(historyProcessInstance.getDbid()).taskState("1").taskFinished("0").list();
            List<HistoryTaskImpl> historyTaskImplIds = new ArrayList<HistoryTaskImpl>();
            for (HistoryTask historyTask : historyTaskIds) {
                historyTaskImplIds.add((HistoryTaskImpl) historyTask);
            }
            //节点删除通知接口
            TodoInterceptorUtil.TodoInterForDel(historyTaskImplIds);
        } catch (Exception e) {
            // Any failure is rethrown unchanged; the finally block closes the record on both
            // success and failure.
            throw e;
        } finally {
            ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId, id);
        }

        return null;
    }

    /**
     * Suspends a deployment by cascading through the repository session.
     */
    private void doSuspend(RepositorySessionImpl repositorySession, DeploymentImpl deployment) {
        repositorySession.cascadeDeploymentSuspend(deployment);
    }


}
