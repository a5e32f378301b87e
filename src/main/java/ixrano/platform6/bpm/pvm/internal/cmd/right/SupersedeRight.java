/*
 * Decides whether a user holds the supersede right that one magic definition grants on an
 * execution. It refuses magics of other types, executions whose state is null or suspended, and
 * current activities whose history type is not "task". Otherwise it allows the action when the
 * possess owner has no actor set, when ParseConstant.ignoreUserRight accepts that set, or when the
 * users resolved from it include the user or the workhand value. Failures are logged and reported
 * as false.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupersedeRight {
	
	static Logger logger = LoggerFactory.getLogger(SupersedeRight.class);
	protected MagicDefinition magic;
	protected ExecutionImpl execution;
	protected Map<String, Actors> actorsMap;
	protected String workhand;
	protected String userId;

	public SupersedeRight(ExecutionImpl execution,
			MagicDefinition magic, Map<String, Actors> actorsMap,
			String workhand, String userId) {
		this.execution = execution;
		this.magic = magic;
		this.actorsMap = actorsMap;
		this.workhand = workhand;
		this.userId = userId;
	}

	public boolean execute(Environment environment) throws Exception {
		try {
			// Compares the lower-cased type, a null type being first replaced by
			// replaceNull2Space.
			String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
			if (!ParseConstant.SUPERSEDE.equals(magicType)) {
				//非替办权限
				return false;
			}
			String state = execution.getExecution().getState();
			// Null or suspended states bypass the block and reach the final return false.
			if (state != null && !state.equals("suspended")) {

				DbSession dbSession = environment.get(DbSession.class);
				HistoryActivityInstanceQueryImpl historyActivityInstanceQueryImpl = dbSession.createHistoryActivityInstanceQuery();
				historyActivityInstanceQueryImpl.setDbid(execution.getHistoryActivityInstanceDbid());
				List<HistoryActivityInstance> listHistAct = historyActivityInstanceQueryImpl.list();

				// Reads the type from the first history row for the execution's dbid; an empty
				// list throws and the catch returns false.
				String type = ((HistoryActivityInstanceImpl)listHistAct.get(0)).getType();
				if (!"task".equals(type)) {
					//不是任务节点
					return false;
				}
				
				Actors actors = actorsMap.get(magic.getPossess().getOwner());
				// No actor set for the owner leaves the right open to everyone.
				if (actors == null) {
					return true;
				}
				
				if(ParseConstant.ignoreUserRight(actors)){
					return true;
				}
				
				List<User> userList = new ArrayList<User>();
				Map<String, String> parameterMap = new HashMap<String, String>();
				parameterMap.put("loginUserId", userId);// 当前登录用户
				parameterMap.put("processInstanceId", execution != null ? execution.getProcessInstanceId() : "");
				parameterMap.put("executionId", execution != null ? execution.getId() : "");
				parameterMap.put("activityName", execution != null ? execution.getActivityName() : "");
				parameterMap.put("startFormId", execution != null ?(String)execution.getVariable(BpmVariableKey.FORMID):"");
				// Fills userList from the actor set using these values as context.
				ActorParserProxy.parseToUserList(actors, userList, (HashMap)parameterMap);

				for (Iterator<User> iterator = userList.iterator(); iterator.hasNext();) {
					User user = iterator.next();
					// Example: userId "a" with users [b, a] returns true at the second user; a
					// null userId throws and the result is false.
					if (userId.equals(user.getId())) {
						return true;
					} else {
						if (ComUtil.replaceNull2Space(workhand).equals(user.getId())) {
							return true;
						}
					}
				}
				return false;
			}

		} catch (Exception ex) {
			logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex) ;
			return false;
		}
		return false;
	}
}
