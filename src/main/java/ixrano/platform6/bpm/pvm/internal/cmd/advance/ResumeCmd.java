/*
 * Resumes a suspended process instance and puts its open tasks back into the to-do list. It loads
 * the history record for the id, then resumes the execution named by that record's process
 * instance id. It marks the record "active" and saves it. Last, it passes each unfinished task of
 * the instance to the to-do interceptor. A blank id, or an id with no history record, returns null
 * before anything changes.
 */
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

import java.util.List;

/**
 * 流程实例唤醒命令
 */
public class ResumeCmd extends AbstractProcessing<Object> {
	
	private static final long serialVersionUID = 1L;
	
	protected String processInstanceId;

	public ResumeCmd(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	@Override
	public Object execute(Environment environment) throws Exception {
		DbSession dbSession = environment.get(DbSession.class);
		// The repository session is fetched here, but the rest of this method never reads it.
		RepositorySessionImpl repositorySession = EnvironmentImpl.getFromCurrent(RepositorySessionImpl.class);

		// 无效参数
		if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))) {
			// A blank or null id ends the command at once: no lookup, no state change and no
			// recorder entry.
			return null;
		}

		// 找出要唤醒的流程实例
		HistoryProcessInstance historyProcessInstance = dbSession.get(HistoryProcessInstanceImpl.class,
				processInstanceId);

		// An id with no history record is treated the same as a blank id: null is returned and
		// nothing is resumed.
		if (historyProcessInstance == null) {
			return null;
		}

		// 找出流程实例|根流程实例
		ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(historyProcessInstance
				.getProcessInstanceId());

		// The execution is resumed before the history state is written, so the saved "active"
		// state follows the runtime state.
		execution.resume();

		historyProcessInstance.setState("active");
		dbSession.save(historyProcessInstance);
		
		// One fresh id is passed to both startRecord and endRecord so the two calls pair up for
		// this single resume.
		String ShardingSphereId = ComUtil.getId();
		ShardRecorder.getInstance().startRecord(processInstanceId,   "调用待办拦截器增加接口",this.getClass().getName(),ShardingSphereId);
		try{
			// The query is keyed by the history record's dbid, not by the external id. It keeps
			// tasks with state "1" that are not finished ("0"); these are the ones sent to the
			// interceptor as inserts.
			List<HistoryTask> historyTaskIds = dbSession.createHistoryTaskQuery().processInstanceId(historyProcessInstance.getDbid()).taskState("1").taskFinished("0").list();
			for(HistoryTask historyTask:historyTaskIds){
				TodoInterceptorUtil.TodoInterForInsert((HistoryTaskImpl) historyTask);
			}
		}catch (Exception e) {
			throw e;
		}finally {
			// endRecord sits in the finally block, so the recorder entry is closed even when the
			// query or the interceptor throws.
			ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId,ShardingSphereId);
		}
		return null;
	}
	
	private void execute(RepositorySessionImpl repositorySession, DeploymentImpl deployment) {
		repositorySession.cascadeDeploymentResume(deployment);
	}

}
