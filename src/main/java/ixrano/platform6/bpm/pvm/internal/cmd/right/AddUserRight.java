/*
 * Decides whether the login user may use an add-user magic operation on the current execution.
 * execute() first checks the magic type, the execution state and that the current history activity
 * is a task. It then expands the actor set kept under the magic's possess owner into concrete
 * users. It grants the right when that list contains the login user or the workhand. A missing or
 * ignorable actor set also grants it, while any exception is logged and yields false.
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

public class AddUserRight
{

	static Logger logger = LoggerFactory.getLogger(AddUserRight.class);
	protected ExecutionImpl execution;
	protected MagicDefinition magic;
	protected Map<String, Actors> actorsMap;
	protected String workhand;
	protected String userId;

	/**
	 * Only stores its inputs; nothing is checked until execute() reads them.
	 */
	public AddUserRight(ExecutionImpl execution,MagicDefinition magic,Map<String, Actors> actorsMap,String workhand,String userId)
	{
		this.execution = execution;
		this.magic = magic;
		this.actorsMap = actorsMap;
		this.workhand = workhand;
		this.userId = userId;
	}

	public boolean execute(Environment environment) throws Exception
	{
		try
		{
			// The type is normalised through ComUtil and lowercased, so "ADDUSER" and "adduser" in
			// the definition are treated alike before the ADDUSER comparison.
			String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();

			if (!ParseConstant.ADDUSER.equals(magicType))
			{
				return false;
			}

			String state = execution.getExecution().getState();
			// A null state and the literal "suspended" both refuse the right before any database
			// work is done.
			if(state==null||state.equals("suspended")){
				return false;
			}
			DbSession dbSession = environment.get(DbSession.class);

			HistoryActivityInstanceQueryImpl historyActivityInstanceQueryImpl =dbSession.createHistoryActivityInstanceQuery();
			historyActivityInstanceQueryImpl.setDbid(execution.getHistoryActivityInstanceDbid());
			List<HistoryActivityInstance> listHistAct = historyActivityInstanceQueryImpl.list();
			// Only the first record for the execution's history activity dbid is inspected. An
			// empty result throws here, and the catch below turns that into false.
			String type = ((HistoryActivityInstanceImpl)listHistAct.get(0)).getType();
			if(!"task".equals(type)){
				return false;
			}

			Actors actors = actorsMap.get(magic.getPossess().getOwner());

			// No actor set under the owner key means the operation is unrestricted, so the right
			// is granted.
			if(actors==null)
			{
				return true;
			}

			if(ParseConstant.ignoreUserRight(actors))
			{
				return true;
			}

			List<User> userList = new ArrayList<User>();
			// Context handed to the actor parser, so actor definitions can resolve users relative
			// to this user, instance, form and activity.
			HashMap<String,String> parameterMap = new HashMap<String,String>();
			parameterMap.put("loginUserId", userId);
			parameterMap.put("executionId", execution.getId());
			parameterMap.put("processInstanceId", (execution!=null?execution.getProcessInstanceId():""));
			parameterMap.put("startFormId", (execution!=null?(String)execution.getVariable(BpmVariableKey.FORMID):""));
			parameterMap.put("activityName", (execution!=null?execution.getActivityName():""));

			ActorParserProxy.parseToUserList(actors,userList,parameterMap);


			// The first match on either the login user id or the workhand grants the right. A null
			// workhand is normalised by ComUtil before it is compared.
			for(User user : userList)
			{
				if(userId.equals(user.getId()))
				{
					return true;
				}
				else if(ComUtil.replaceNull2Space(workhand).equals(user.getId()))
				{
					return true;
				}
			}

		}
		catch (Exception e)
		{
			// Only the message is logged; execution falls through to the final false.
			logger.error(e.getMessage());
		}

		return false;
	}

}
