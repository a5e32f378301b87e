/*
 * Decides whether the acting user may use the add-and-submit action on an execution. execute
 * returns false unless the magic's type matches ParseConstant.ADDUSERANDSUBMIT, the execution's
 * state is set and not "suspended", and its history activity instance is of type "task". After
 * that it returns true if the owner's actors ignore user rights or are absent. Otherwise it
 * returns true only if the user id or the workhand id equals the id of a resolved user. Any
 * exception is logged and turned into false.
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

public class AddUserAndSubmitRight 
{
	static Logger logger = LoggerFactory.getLogger(AddUserAndSubmitRight.class);
	protected ExecutionImpl execution;
	protected MagicDefinition magic ;
	protected Map<String,Actors> actorsMap;
	protected String workhand;
    protected String userId;
	public AddUserAndSubmitRight(ExecutionImpl execution, MagicDefinition magic, Map<String,Actors> actorsMap,String workhand,String userId)
	{
		this.execution = execution;
		this.magic = magic;
		this.actorsMap = actorsMap;
		this.workhand = workhand;
        this.userId = userId;
	}
	public boolean execute(Environment environment) throws Exception 
	{
		try{
			String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
			if(!ParseConstant.ADDUSERANDSUBMIT.equals(magicType)){
				return false;
			}
			
			// The state is read from the execution returned by getExecution, not from this object
			// directly.
			String state = execution.getExecution().getState();
			if(state == null || state.equals("suspended")){
				return false;
			}	
			
			DbSession dbSession = environment.get(DbSession.class);
			HistoryActivityInstanceQueryImpl historyActivityInstanceQueryImpl = dbSession.createHistoryActivityInstanceQuery();
			historyActivityInstanceQueryImpl.setDbid(this.execution.getHistoryActivityInstanceDbid());
			List<HistoryActivityInstance> listHistAct = historyActivityInstanceQueryImpl.list();
			// Only the first query result is inspected; an empty result throws and ends in the
			// catch, giving false.
			String type = ((HistoryActivityInstanceImpl)listHistAct.get(0)).getType();
			if(!"task".equals(type)){
				//按钮只允许在待办中执行
				return false;
			}
	        
	        // The actor set is chosen by the owner key of the magic's possess entry.
	        Actors actors = actorsMap.get(magic.getPossess().getOwner());
	        if (ParseConstant.ignoreUserRight(actors)) {
	          return true;
	        }
	        List<User> userList = new ArrayList<User>();
	        Map<String,String> parameterMap = new HashMap<String,String>();
	        parameterMap.put("loginUserId", this.userId);
	        parameterMap.put("processInstanceId", this.execution!=null?this.execution.getProcessInstanceId():"");
	        parameterMap.put("executionId",  this.execution!=null?this.execution.getId():"");
	        parameterMap.put("activityName",this.execution!=null?this.execution.getActivityName():"");
	        parameterMap.put("startFormId",execution!=null?(String)this.execution.getVariable(BpmVariableKey.FORMID):"");
	        // Users are resolved before the null check on actors, so parseToUserList receives null
	        // when the owner has no actor entry.
	        ActorParserProxy.parseToUserList(actors, userList,(HashMap) parameterMap);
	        if(actors == null)
	        {
	        	return true;
	        }
	        else 
	        {
	          for (User user : userList) 
	          {
	            // Example: userId "u1" with resolved ids ["u2", "u1"] returns true at the second
	            // user; a null userId throws here and yields false through the catch.
	            if (this.userId.equals(user.getId())) {
	              return true;
	            }
	            // A match on the workhand id also grants the right, checked for each user
	            // alongside userId.
	            if(ComUtil.replaceNull2Space(this.workhand).equals(user.getId())){
		            return true;
		        }
	          }
	        }
	
	      return false;
		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
			return false;
		}
		
	}
}
