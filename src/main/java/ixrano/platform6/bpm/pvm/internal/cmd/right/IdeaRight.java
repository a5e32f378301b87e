/*
 * Decides whether a user may use the idea operation defined by a magic definition on an execution.
 * It follows the same steps as the global transmit check, except for the state. The state is read
 * from execution.getExecution(), and a null state denies the right as a suspended one does. A
 * missing or ignorable actors entry grants the right. Otherwise the user or the workhand must
 * match a user resolved from the owner's actors. Exceptions are logged and give false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdeaRight {

	static Logger logger = LoggerFactory.getLogger(IdeaRight.class);

	protected ExecutionImpl execution;
	protected MagicDefinition magic;
	protected Map<String, Actors> actorsMap;
	protected String workhand;
	protected String userId;

	public IdeaRight(ExecutionImpl execution, MagicDefinition magic,
			Map<String, Actors> actorsMap, String workhand, String userId) {
		this.execution = execution;
		this.magic = magic;
		this.actorsMap = actorsMap;
		this.workhand = workhand;
		this.userId = userId;
	}

	public boolean execute(Environment environment) throws Exception {
		try {
			// The type is lowercased and must equal ParseConstant.IDEA. Any other type returns
			// false before the execution is examined.
			String magicType = ComUtil.replaceNull2Space(magic.getType())
					.toLowerCase();
			if (!ParseConstant.IDEA.equals(magicType)) {
				return false;
			}
			if (execution == null) {
				return false;
			}
			// The state comes from the execution returned by getExecution(), not from this
			// object's own getState().
			String state = execution.getExecution().getState();
			if (state != null && !state.equals("suspended")) {
				// The possess owner keys the actors map. A missing entry or actors passing
				// ParseConstant.ignoreUserRight grant the right outright.
				Actors actors = actorsMap.get(magic.getPossess().getOwner());
				if (actors == null) {
					return true;
				}
				if (ParseConstant.ignoreUserRight(actors)) {
					return true;
				}
				List<User> userList = new ArrayList<User>();
				// The parser receives the login user, execution and process instance ids, the
				// current activity and the start form id.
				Map<String, String> parameterMap = new HashMap<String, String>();
				parameterMap.put("loginUserId", userId);
				parameterMap.put("executionId", execution.getId());
				parameterMap.put("processInstanceId",(execution != null) ? execution.getProcessInstanceId() : "");
				parameterMap.put("activityName", (execution != null) ? execution.getActivityName() : "");
				parameterMap.put("startFormId", (execution != null) ? (String) execution.getVariable(BpmVariableKey.FORMID) : "");
				ActorParserProxy.parseToUserList(actors, userList, (HashMap)parameterMap);
				if (userList != null) {
					// The first resolved user whose id equals userId or workhand grants the right.
					// If no user matches, or the list is empty, the method ends with false.
					for (User user : userList) {
						if (userId.equals(user.getId())) {
							// 当前用户在指定人员中
							return true;
						} else if (ComUtil.replaceNull2Space(workhand).equals(user.getId())) {
							return true;
						}
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception ex) {
			// A failure anywhere above, including one thrown during actor parsing, is logged at
			// info level and the result is false.
			logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
		}
		return false;
	}

}
