/*
 * Decides whether a user holds the transmit right on an execution. It answers false unless the
 * magic's type is transmit, the execution state is set and not "suspended", and the first history
 * activity record found by the execution's dbid has type "task". It then looks up the actor group
 * named by the magic's owner; a missing group, or one ParseConstant says to ignore, grants the
 * right. Otherwise the right holds only when the user, or the workhand value, is among the users
 * parsed from that group. Any exception is logged and turns into false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransmitRight {

	static Logger logger = LoggerFactory.getLogger(TransmitRight.class);

	protected ExecutionImpl execution;
	protected MagicDefinition magic;
	protected Map<String, Actors> actorsMap;
	protected String workhand;
	protected String userId;

	public TransmitRight(ExecutionImpl execution, MagicDefinition magic, Map<String, Actors> actorsMap,
			String workhand, String userId) {
		this.execution = execution;
		this.magic = magic;
		this.actorsMap = actorsMap;
		this.workhand = workhand;
		this.userId = userId;
	}

	public boolean execute(Environment environment) throws Exception {
		try {
			// The magic type is lowercased before the comparison, so the check does not depend on
			// its case; ParseConstant.TRANSMIT is compared as it stands.
			String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
			//判断权限是否是转办类型
			if (!ParseConstant.TRANSMIT.equals(magicType)) {
				return false;
			}
			//如果是处于挂起状态的 权限不同步
			String state = execution.getExecution().getState();
			// A null state is refused the same way as a suspended one.
			if (state == null || state.equals("suspended")) {
				return false;
			}
			DbSession dbSession = environment.get(DbSession.class);
			HistoryActivityInstanceQueryImpl historyActivityInstanceQueryImpl = (HistoryActivityInstanceQueryImpl) dbSession
					.createHistoryActivityInstanceQuery();
			historyActivityInstanceQueryImpl.setDbid(execution.getHistoryActivityInstanceDbid());
			List<HistoryActivityInstance> listHistAct = historyActivityInstanceQueryImpl.list();
			// Only the first query result is read; an empty result throws, and the catch below
			// turns that into false.
			String type = ((HistoryActivityInstanceImpl) listHistAct.get(0)).getType();
			//判断环节类型是不是自动的环节 如果是自动的 就不同步权限
			if(!"task".equals(type))
			{
				return false;
			}
			// The group key is the owner named in the magic's possess part, looked up in the
			// actors map passed in.
			Actors actors = actorsMap.get(magic.getPossess().getOwner());
			if (actors == null) {
				// When no group is configured for the owner, nobody is excluded, so the right is
				// granted.
				return true;
			}

			if (ParseConstant.ignoreUserRight(actors)) {
				return true;
			}

			List<User> userList = new ArrayList<User>();
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("loginUserId", userId);
			parameterMap.put("processInstanceId", (execution != null ? execution.getProcessInstanceId() : ""));
			parameterMap.put("executionId", (execution != null ? execution.getId() : ""));
			parameterMap.put("activityName", (execution != null ? execution.getActivityName() : ""));
			parameterMap.put("startFormId", (execution != null ? (String) execution.getVariable(BpmVariableKey.FORMID)
					: ""));
			ActorParserProxy.parseToUserList(actors, userList, (HashMap) parameterMap);
			for (User user : userList) {

				// A null userId throws here, which also ends in the catch and returns false.
				if (userId.equals(user.getId())) {
					return true;
				}
				//判断流程是否是被转办的状态 如果是返回true
				if (ComUtil.replaceNull2Space(workhand).equals(user.getId())) {
					return true;
				}
			}
			return false;
		} catch (Exception ex) {
			// Failures are logged at info level only, and the caller just sees that the right is
			// denied.
			logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
			return false;
		}
	}

}
