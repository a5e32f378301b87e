/*
 * Decides whether the login user, or the work handover person, may use the relate-parent-process
 * action on an execution. execute checks the magic type against RELATIONPARENTPROCESS and requires
 * a non-null, non-suspended execution. It then takes the Actors configured for the magic's owner.
 * With no Actors entry the action is allowed. Otherwise the actors are resolved into users with
 * parameters from the execution, and the result is true when userId or workhand is among them. Any
 * Exception is logged and gives false.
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

/**
 * 关联上级流程执行人权限
 */
@SuppressWarnings("unused")
public class RelationParentProcessRight {

	static Logger logger = LoggerFactory.getLogger(RelationParentProcessRight.class);

	/**
	 * 当前魔法定义。
	 */
	protected MagicDefinition magic;

	/**
	 * 执行人集合。
	 */
	@SuppressWarnings("JavaDoc")
	protected Map<String, Actors> actorsMap;

	/**
	 * 流程执行类执行类
	 */
	protected ExecutionImpl execution;

	/**
	 * 要检查的工作交接人
	 */
	protected String workhand;

	/**
	 * 登陆用户
	 */
	protected String userId;

	/**
	 * 构造函数
	 *
	 * @param execution
	 * @param magic
	 * @param actorsMap
	 * @param workhand
	 * @param userId
	 */
	public RelationParentProcessRight(ExecutionImpl execution,
			MagicDefinition magic, Map<String, Actors> actorsMap,
			String workhand, String userId) {
		this.execution = execution;
		this.magic = magic;
		this.actorsMap = actorsMap;
		this.workhand = workhand;
		this.userId = userId;
	}

	/**
	 * 执行
	 * 
	 * @param environment
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("JavaDoc")
	public boolean execute(Environment environment) throws Exception {
		try {
			// 检查操作类型
			String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
			if (!ParseConstant.RELATIONPARENTPROCESS.equals(magicType))
				return false;

			// 检查当前执行流是否存在
			if (execution == null)
				return false;

			// 检查当前执行流是否被挂起
			String state = execution.getExecution().getState();
			// The state comes from execution.getExecution(); a null state is refused like a
			// suspended one.
			if (state == null || state.equals("suspended"))
				return false;

			// A null actorsMap or missing possess throws here and ends as false through the catch.
			Actors actors = actorsMap.get(magic.getPossess().getOwner());

			// No actors configured for the owner means no restriction, so the action is allowed.
			if (actors == null)
				return true;

			List<User> userList = new ArrayList<User>();
			Map<String, String> parameterMap = new HashMap<String, String>();
			// Values the actor parser can use to resolve dynamic actors: login user, execution,
			// process instance, current activity and the FORMID variable.
			parameterMap.put("loginUserId", userId);
			parameterMap.put("executionId", execution.getId());
			parameterMap.put("processInstanceId", execution != null ? execution.getProcessInstanceId() : "");
			parameterMap.put("activityName", execution != null ? execution.getActivityName() : "");
			parameterMap.put("startFormId", execution != null ? (String) execution.getVariable(BpmVariableKey.FORMID) : "");

			// userList is filled in place by the parser.
			ActorParserProxy.parseToUserList(actors, userList, (HashMap) parameterMap);

			// A match on either the login user or the handover person grants the right; an empty
			// userList gives false. A null userId throws and ends as false.
			for (User user : userList) {
				if (userId.equals(user.getId()))
					return true;
				// A null workhand is passed through replaceNull2Space before comparing.
				if (ComUtil.replaceNull2Space(workhand).equals(user.getId()))
					return true;
			}

			return false;

		} catch (Exception ex) {
			logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
			return false;
		}
	}
}
