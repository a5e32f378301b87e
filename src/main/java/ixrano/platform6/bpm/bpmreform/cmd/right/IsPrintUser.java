package ixrano.platform6.bpm.bpmreform.cmd.right;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.GetHistoryVariablesByInstanceIdCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.ProcessDefinitionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetDocRightDefinitionByExecutionId;
import ixrano.platform6.bpm.pvm.internal.identity.impl.SecretFilter;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 是否打印人员：decides whether a user is among the print users that a document right of the task
 * definition names. The actors argument is the key of the participant set in the task definition's
 * actors map (the value of a "...PrintUser" sub document right).
 */
public class IsPrintUser extends AbstractCommand<Boolean> {

	private static final long serialVersionUID = 1L;

	//要验证的用户ID
	private String userId;

	//打印人员参与者的键
	private String actors;

	//流程实例ID
	private String entryId;

	//执行ID
	private String executionId;

	/**
	 * 
	 * @param userId
	 * @param actors
	 * @param entryId
	 * @param executionId
	 */
	public IsPrintUser(String userId, String actors, String entryId, String executionId) {
		this.userId = userId;
		this.actors = actors;
		this.entryId = entryId;
		this.executionId = executionId;
	}

	/**
	 * The participants are resolved the way the Word right resolves print users: with the login user,
	 * instance, execution, activity and form id as parameters, then narrowed to the users cleared
	 * for the instance's secret level. An unknown instance or actors key grants nothing.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Boolean execute(Environment environment) throws Exception {
		if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(userId))
				|| ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(actors))
				|| ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))) {
			return false;
		}
		// The doc right lookup needs the instance's process definition.
		if (new ProcessDefinitionCmd(entryId).execute(environment) == null) {
			return false;
		}
		Map<String, Object> docRightMap = new GetDocRightDefinitionByExecutionId(entryId, executionId).execute(environment);
		Map<String, Actors> actorsMap = (Map<String, Actors>) docRightMap.get("actorsMap");
		if (actorsMap == null) {
			return false;
		}
		Actors printActors = actorsMap.get(actors);
		if (printActors == null) {
			return false;
		}

		DbSession dbSession = environment.get(DbSession.class);
		ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
		String secretLevel = null;
		if (execution != null) {
			secretLevel = (String) execution.getVariable("secretLevel");
			if (secretLevel == null) {
				secretLevel = (String) execution.getVariable("SECRETLEVEL");
			}
		} else {
			Map<String, ?> variables = new GetHistoryVariablesByInstanceIdCmd(entryId,
					new HashSet<String>(Arrays.asList("secretLevel", "SECRETLEVEL"))).execute(environment);
			secretLevel = (String) variables.get("secretLevel");
			if (secretLevel == null) {
				secretLevel = (String) variables.get("SECRETLEVEL");
			}
		}

		List<User> userList = new ArrayList<User>();
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("loginUserId", userId);
		parameterMap.put("processInstanceId", execution != null ? execution.getProcessInstanceId() : "");
		parameterMap.put("executionId", execution != null ? execution.getId() : "");
		parameterMap.put("activityName", execution != null ? execution.getActivityName() : "");
		parameterMap.put("startFormId", execution != null ? (String) execution.getVariable(BpmVariableKey.FORMID) : "");
		ActorParserProxy.parseToUserList(printActors, userList, (HashMap) parameterMap);
		userList = SecretFilter.doFilter(userList, secretLevel, null);

		for (User user : userList) {
			if (user != null && userId.equals(user.getId())) {
				return true;
			}
		}
		return false;
	}
}
