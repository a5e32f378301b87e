/*
 * Resolves an expression relation actor by evaluating a list of conditions against the current
 * process execution. It then delegates to the actors attached to the first condition that holds.
 * The execution is located through the processEngine bean using the "executionId" entry of
 * parameterMap. Each ExprUserSelect pairs an expression with an Actors set, which is handed back
 * to ActorParserProxy so any actor kind can be nested. Both public methods share this flow and
 * differ only in whether they fill a user list or a picker list.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.task.actor.ExprActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.ExprUserSelect;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表达式类型的角色的解析类
 */
public class ParseExpr implements ActorParser {
	
    protected OrganAdapter organAdapter = (OrganAdapter) SpringHelper.getBean("organregistration");

    /**
     * Used to look up the execution that the expressions are evaluated in.
     */
    protected ProcessEngineImpl processEngine = (ProcessEngineImpl) SpringHelper.getBean("processEngine");
    
	Logger logger = LoggerFactory.getLogger(ParseExpr.class);
	
	/**
	 * 把流程处理人信息解析成用户列表
	 * @param actor 角色实体接口类型
	 * @param userList 结果用户列表
	 * @param parameterMap 动态参数
	 */
	@Override
	public void parseToUserList(Actor actor, List<User> userList,
			HashMap<String, ?> parameterMap) {
		try{
			if(actor!=null&&ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())){
				String id = ComUtil.replaceNull2Space(actor.getId());
				if(ParseConstant.ACTOR_TYPE_RELATION_EXPR.equals(id)){
					ExprActor exprActor = (ExprActor)actor;
					List<ExprUserSelect> exprList = exprActor.getExprList(); 
					//表达式用
			        String executionId = (String) parameterMap.get("executionId");
			        // The execution is fetched once and reused for every expression in the list.
			        ExecutionImpl execution = (ExecutionImpl) processEngine.getExecutionService().findExecutionById(executionId);
					// Conditions are tried in list order and the loop stops at the first true one.
					// For example, with results false, true, true, only the second entry's actors
					// are resolved; if none is true, nothing is added.
					for(int i=0;i<exprList.size();i++){
						ExprUserSelect eus = exprList.get(i);
						String expr = eus.getExpr();
						 Expression expression = Expression.create(expr);
						 // Each expression must evaluate to a Boolean; any other result type fails
						 // the cast, and the exception is caught below, leaving the list as it was
						 // filled so far.
						 Boolean b = (Boolean)expression.evaluateInScope(execution);
						 if(b){
							 Actors acts = eus.getActors();
							 // Delegation goes back through the proxy with the same result list
							 // and parameterMap, so nested actors append directly into the
							 // caller's list.
							 ActorParserProxy.parseToUserList(acts, userList, parameterMap);
							 break;
						 }
					}
				}
			}
		}catch (Exception ex) {
            logger.error("method: ParseExpr.ParseExpr execute error", ex);
        }
	}
	
	/**
	 * 把流程处理人信息解析成页面treeselect对象
	 * @param actor 角色实体接口类型
	 * @param objList 对象列表
	 * @param parameterMap 动态参数
	 */
	@Override
	public void parseToList(Actor actor, List<Object> objList,
			HashMap<String, ?> parameterMap) {
		try{
			if(actor!=null&&ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())){
				String id = ComUtil.replaceNull2Space(actor.getId());
				if(ParseConstant.ACTOR_TYPE_RELATION_EXPR.equals(id)){
					ExprActor exprActor = (ExprActor)actor;
					List<ExprUserSelect> exprList = exprActor.getExprList(); 
					//表达式用
			        String executionId = (String) parameterMap.get("executionId");
			        ExecutionImpl execution = (ExecutionImpl) processEngine.getExecutionService().findExecutionById(executionId);
					for(int i=0;i<exprList.size();i++){
						ExprUserSelect eus = exprList.get(i);
						String expr = eus.getExpr();
						 Expression expression = Expression.create(expr);
						 Boolean b = (Boolean)expression.evaluateInScope(execution);
						 if(b){
							 Actors acts = eus.getActors();
							 // Same first-match rule as parseToUserList, but the nested actors
							 // contribute picker objects instead of users.
							 ActorParserProxy.parseToList(acts, objList, parameterMap);
							 break;
						 }
					}
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
            logger.error("method: ParseExpr.ParseExpr execute error");
        }
	}
}
