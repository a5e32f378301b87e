/*
 * Grants or denies a "*_attribute" action on the current activity. The magic's lowercased type
 * must end in "_attribute", and the outer execution's state must be non-null and not "suspended".
 * The first history activity instance found by the execution's history dbid must also be of type
 * "task". The actors entry named by the magic's possess owner then decides: a missing entry, or
 * one that ParseConstant.ignoreUserRight accepts, grants access. Otherwise the actors are expanded
 * into users, and access is granted when either the login user or the delegate (workhand) is among
 * them.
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

/**
 * 权限业务处理类：任务超级属性（*_attribute）
 * 1、检查流程实例是否挂起；
 * 2、查看当前活动是否为任务；
 * 3、查看登录用户或委托人是否在操作对象表达式的用户中
 */
public class TaskAttributeButRight {
    
    static Logger logger = LoggerFactory.getLogger(TaskAttributeButRight.class);
    
    protected ExecutionImpl execution;
    protected MagicDefinition magic;
    protected Map<String, Actors> actorsMap;//处理人对象
    protected String workhand;//流程委托人
    protected String userId;//登陆用户Id
    
    public TaskAttributeButRight(ExecutionImpl execution, MagicDefinition magic, Map<String, Actors> actorsMap, String workhand, String userId) {
    	this.execution = execution;
        this.magic = magic;
        this.actorsMap = actorsMap;
        this.workhand = workhand;
        this.userId = userId;
    }

    public boolean execute(Environment environment) throws Exception {
    	boolean flag = false;
		try {
			//--- 从魔术上取得任务属性动词
	        String type = ComUtil.replaceNull2Space(magic.getType());
	        type = type.toLowerCase();
	
			/////////////////////////////////////////////////////////////////////////////////////////////////
			//重要的参数检查步骤
			/////////////////////////////////////////////////////////////////////////////////////////////////
	        //--- 1、检查是否为活动属性。
	        if(type != null && type.endsWith("_attribute")){
	        	// 1、查看实例，检查最外层流程实例是否挂起
		        String executionState = execution.getExecution().getState();
		        //--- 当前实例状态为挂起时则不能进行动作操作
		        if(executionState!=null && !executionState.equals("suspended")){
		            DbSession dbSession = environment.get(DbSession.class);
		            // 查询获取活动实例
		            HistoryActivityInstanceQueryImpl historyActivityInstanceQueryImpl = dbSession.createHistoryActivityInstanceQuery();
		            // The query is filtered only by this dbid, and the code reads element 0. An
		            // empty result throws IndexOutOfBoundsException, which the catch below turns
		            // into false.
		            historyActivityInstanceQueryImpl.setDbid(execution.getHistoryActivityInstanceDbid());
		            List<HistoryActivityInstance> listHistAct = historyActivityInstanceQueryImpl.list();
		            //获取活动类型
		    	    String activityInstanceType = ((HistoryActivityInstanceImpl) listHistAct.get(0)).getType();
		    	  //2、查看当前活动中是否为任务；如果不是任务则直接返回false。
		    	  if(!"task".equals(activityInstanceType)){
		    		  return false;
		    	  }
		    	 //3、查看操作对象是否能看见（查看表达式中的用户是否能看见）
		    	  Actors actors = this.actorsMap.get(this.magic.getPossess().getOwner());
		    	  // With no actor restriction configured for the owner, the action is allowed to
		    	  // anyone who passed the state and type checks.
		    	  if (null == actors) {
		    		  return true;
		    	  }
		    	  if (ParseConstant.ignoreUserRight(actors)) {
		    		  return true;
		    	  }

		          List<User> userList = new ArrayList<User>();
		          Map<String, String> parameterMap = new HashMap<String, String>();
		          parameterMap.put("loginUserId", this.userId);
		          parameterMap.put("executionId", execution.getId());
		          parameterMap.put("processInstanceId", execution != null ? execution.getProcessInstanceId() : "");
		          parameterMap.put("activityName", execution != null ? execution.getActivityName() : "");
		          parameterMap.put("startFormId", execution != null ? (String) execution.getVariable(BpmVariableKey.FORMID) : "");

		          // The raw cast lets this String-valued map be passed to the parser's HashMap
		          // parameter; the parser fills userList in place.
		          ActorParserProxy.parseToUserList(actors, userList, (HashMap)parameterMap);

		        // For each candidate user, both the login id and the delegate id are compared with
		        // the user's id, so either one matching grants access.
		        for(User user : userList){
		        	if(this.userId.equals(user.getId())){
		        		return true;
		        	}

		        	//增加委托人判断
		                if( ComUtil.replaceNull2Space(workhand).equals(user.getId())) {
		                    return true;
		                }
		        }
		    	  
		        }
               // Reached when the state is null or "suspended", or when no user matched; flag is
               // never changed, so the result is false.
               return flag;
	        }else{
	        	return flag;
	        }
		} catch (Exception ex) {
			logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
		}
		// Only reached after an exception has been caught and logged.
		return false;
    }
    

}
