/*
 * Decides whether the return-to-any-earlier-step action is offered for an execution. execute
 * passes only when four checks all pass. The magic type must equal RETREATTOWANT and the execution
 * state must be set and not suspended. The history step before the current one must not be a start
 * node, and some previous task activity must exist. No particular target activity is checked here.
 * Any Exception raised during the checks is logged and turned into false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任意退回权限
 */
@SuppressWarnings("unused")
public class RejectToWantActRight {

	static Logger logger = LoggerFactory.getLogger(RejectToWantActRight.class);

	/**
	 * 当前魔法定义。
	 */
	protected MagicDefinition magic;

	/**
	 * 流程执行类执行类
	 */
	protected ExecutionImpl execution;

	/**
	 * 机构接口
	 */
	protected OrganAdapter organregistration = (OrganAdapter) SpringFactory
			.getBean("organregistration");

	/**
	 * 构造函数
	 * 
	 * @param execution
	 * @param magic
	 */
	public RejectToWantActRight(ExecutionImpl execution, MagicDefinition magic) {
		this.execution = execution;
		this.magic = magic;
	}

	/**
	 * 执行
	 * 
	 * @param environment
	 * @return
	 * @throws Exception
	 */
	public boolean execute(Environment environment) throws Exception {
		try {
			// 检查操作类型
			String magicType = ComUtil.replaceNull2Space(magic.getType())
					.toLowerCase();
			if (!ParseConstant.RETREATTOWANT.equals(magicType))
				return false;

			// 检查是否被挂起
			String state = execution.getExecution().getState();
			// The state comes from execution.getExecution(); a null state is refused like a
			// suspended one.
			if (state == null || state.equals("suspended"))
				return false;

			// 检查当前节点的前连接节点是开始节点退回上一步无意义
			DbSession dbSession = environment.get(DbSession.class);
			// The current history instance is loaded only to reach its predecessor through
			// getHistActiPre.
			HistoryActivityInstanceImpl histActivityInst = dbSession.get(
					HistoryActivityInstanceImpl.class,
					this.execution.getHistoryActivityInstanceDbid());
			// 检查当前节点的前一个节点是否为开始节点，退回上一步无意义
			histActivityInst = dbSession.get(
					HistoryActivityInstanceImpl.class,
					histActivityInst.getHistActiPre());
			// A missing predecessor does not block; only a predecessor whose type is exactly start
			// does.
			if (histActivityInst != null
					&& "start".equals(histActivityInst.getType()))
				return false;

			// 查询该流程该执行流ID下最新的一个节点信息
			String histActDbId = execution.getHistoryActivityInstanceDbid();
			// The current history instance is loaded again; finding any previous task activity is
			// enough to allow the action.
			HistoryActivityInstanceImpl histActiInst = dbSession.get(
					HistoryActivityInstanceImpl.class, histActDbId);
			HistoryActivityInstanceImpl targetTaskAct = histActiInst.getPreviousTaskActivity(histActiInst);

			// 有回退的节点，说明有历史
			if (targetTaskAct != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			// A missing history row or other failure ends here as false, logged at info level.
			logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
			return false;
		}
	}
}
