/*
 * Returns a process instance to its first step after the initial activity. The current execution
 * jumps to the target of the initial activity's default outgoing transition and other child
 * executions are ended. History predecessor records other than start records are then deleted and
 * rebuilt from the remaining executions. The order is: task track update, jump, ending siblings,
 * rebuilding predecessors. Both execute methods open a ShardRecorder record and close it in a
 * finally block.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActInstPrevio;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.UpdateTaskTrack;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActInstPrevioIdImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActInstPrevioImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.query.ExecutionQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityPrevQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 退回到首节点：跳转到初始节点之后的节点，结束其他子分支，
 * 并删除除初始节点以外的历史前驱记录后按当前分支重建
 */
public class RejectToFirstActCmd extends AbstractProcessing<ProcessInstance> {

	private static final long serialVersionUID = 1L;

	protected String executionId;

	protected Map<String, ?> parameters;

	protected String processInstanceId;

	public RejectToFirstActCmd(String executionId, Map<String, ?> parameters, String processInstanceId) {
		if (executionId == null) {
			throw new BpmException("executionId is null");
		}
		this.executionId = executionId;
		this.parameters = parameters;
		this.processInstanceId = processInstanceId;
	}

	@Override
	public ProcessInstance execute(Environment environment) throws Exception {
		ShardRecorder.getInstance().startRecord(this.processInstanceId,"RejectToFirstActCmd",this.getClass().getName());
		ExecutionImpl execution = null;
		DbSession dbSession = environment.get(DbSession.class);
		
		execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
		// The recorder is closed here because this throw happens before the try whose finally
		// would close it.
		if (execution == null) {
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
			throw new BpmException("execution " + executionId + " does not exist");
		}
		
		try {
		// Parameters become variables directly, without CURRENTEXECUTION being added. The private
		// step later reads the user from this map, so it must be non-null.
		execution.setVariables(parameters);
		MagicDefinition magic = null;
		// A null task definition, or no matching magic, leaves magic null, and both hooks are then
		// skipped.
		if(execution.getTaskDefinition() != null){
			List<MagicDefinition> magicList = execution.getTaskDefinition().getMagic();
			magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.RETREATTODRAFT);
		}
		if(magic != null){
			preProcessing(execution, magic);
		}
		
		execute(execution, dbSession);
		
		if(magic!=null){
			postProcessing(execution, magic);
		}
		} finally {
		
		ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);

		}
		return execution.getProcessInstance();

	}

	private void execute(ExecutionImpl execution, DbSession dbSession) {
		ShardRecorder.getInstance().startRecord(this.processInstanceId,"RejectToFirstActCmd",this.getClass().getName());
		try {
		ProcessDefinitionImpl processDefinitionImpl = (ProcessDefinitionImpl) execution.getProcessDefinition();
		// The jump target is the initial activity's default outgoing transition, so the initial
		// activity must have one.
		ActivityImpl initialActivity = processDefinitionImpl.getInitial();// 获得最开始节点
		TransitionImpl tran = (TransitionImpl) initialActivity.getDefaultOutgoingTransition();

		String to = tran.getTo(); // 初始节点默认流出转移的目标节点
		String processInstance = execution.getProcessInstance().getDbid();
		// Child executions of the process instance other than the current one are collected with
		// their activity names before the jump changes any state.
		List<ExecutionImpl> list = new ArrayList<ExecutionImpl>();// 记录当前退回流程的其他子分支
		ExecutionQueryImpl executionQueryImpl = (ExecutionQueryImpl) dbSession.createExecutionQuery();
		executionQueryImpl.parent(processInstance + "");
		List<Execution> tempList = executionQueryImpl.list();
		Set<String> _tempSet = new HashSet<String>();// 除当前分支外其他子分支的活动名称
		for (Execution temp : tempList) {
			if (!(temp.getId().equals(execution.getId()))) {
				list.add((ExecutionImpl) temp);
				_tempSet.add(temp.getActivityName());
			}
		}
		String taskId = null; // 待办任务Id
		User user = (User) parameters.get(BpmVariableKey.USER);
		
		// The track is keyed by the last task of this execution assigned to the user in
		// parameters. With no user or no match, it is keyed by the execution instead.
		List<HistoryTask> historyTaskImpls = execution.getTask(execution);
		if (user != null && historyTaskImpls != null) {
			for (HistoryTask task : historyTaskImpls) {
				if (task.getAssignee() != null && (task.getAssignee()).equals(user.getId())) {
					taskId = task.getId();
				}
			}
		}
		if (taskId != null) {
			// The track update fires before the jump, while the execution is still at the activity
			// being left.
			HistoryEvent.fire(new UpdateTaskTrack(null, taskId, "doretreattodraft", null, null, null, null), execution);
		} else {
			HistoryEvent.fire(new UpdateTaskTrack(execution, null, "doretreattodraft", null, null, null, null), execution);
		}
		execution.jump(to, "doretreattodraft", parameters);
		
		// Each collected sibling whose activity name was recorded gets a history end with the
		// "doretreattodraft" reason and is then ended. The local execution variable is reused to
		// point at it.
		for (ExecutionImpl executionImpl : list) {
			if(_tempSet.contains(executionImpl.getActivityName())){//结束其他子分支
				execution = executionImpl;
				executionImpl.historyActivityEnd("doretreattodraft");
				execution.end(executionImpl);
			}
		}
		
		renewHistPrev(dbSession,processInstance,executionQueryImpl);
		} finally {
		ShardRecorder.getInstance().endRecord(this.getClass().getName(), this.processInstanceId);
		}
	}

	/**
	 * Deletes every predecessor record of the instance except those of type "start". Then each
	 * execution of the instance that has a history activity instance gets one new record keyed by
	 * that dbid, with previousid "0" and the activity's type. Example: records of types start,
	 * task, task and two remaining executions leave the start record and add two new ones.
	 */
	public void renewHistPrev(DbSession dbSession,String processInstance,ExecutionQueryImpl executionQueryImpl){
		HistoryProcessInstance historyProcessInstance = null;
		HistoryActivityPrevQueryImpl historyActivityPrevQueryImpl = (HistoryActivityPrevQueryImpl) dbSession.createHistoryActivityPrevQuery();
		historyActivityPrevQueryImpl.setHistoryProcessInstance(processInstance);

		List<HistoryActInstPrevio> listpriv = historyActivityPrevQueryImpl.list();

		for (HistoryActInstPrevio histPrev : listpriv) {
			// New records take the history process instance from the last listed record, start
			// records included. If the list is empty it stays null.
			historyProcessInstance = histPrev.getHistoryProcessInstance();
			// 删除历史前驱记录
			if (!(("start").equals(histPrev.getType()))) {// 初始节点除外
				dbSession.delete(histPrev);
			}
		}

		// A fresh query replaces the passed one, which still carried the parent filter from the
		// caller.
		executionQueryImpl = dbSession.createExecutionQuery();
		executionQueryImpl.processInstanceId(processInstance + "");
		executionQueryImpl.parent(null);
		List<Execution> exeList = executionQueryImpl.list();
		for (Execution exe : exeList) {
			ExecutionImpl exeImpl = (ExecutionImpl) exe;
			// Executions without a history activity instance get no predecessor record.
			if (exeImpl.getHistoryActivityInstanceDbid() == null) {
				continue;
			}
			HistoryActInstPrevioImpl historyActinstPrevioImpl = new HistoryActInstPrevioImpl();
			HistoryActInstPrevioIdImpl historyActinstPrevioIdImpl = new HistoryActInstPrevioIdImpl();
			historyActinstPrevioIdImpl.setDbid(exeImpl.getHistoryActivityInstanceDbid());
			historyActinstPrevioIdImpl.setPreviousid("0");
			historyActinstPrevioImpl.setExecutionId(exeImpl.getId());// 记录所在的执行分支
			historyActinstPrevioImpl.setHistoryProcessInstance(historyProcessInstance);
			historyActinstPrevioImpl.setId(historyActinstPrevioIdImpl);
			HistoryActivityInstanceImpl hai = dbSession.get(HistoryActivityInstanceImpl.class, exeImpl.getHistoryActivityInstanceDbid());
			historyActinstPrevioImpl.setType(hai.getType());
			dbSession.save(historyActinstPrevioImpl);
		}
	}
}
