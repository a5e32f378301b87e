/*
 * Resolves a relation actor whose assignees are held in a process variable. parseToList evaluates
 * the actor's variable expression as EL against the execution named by the "executionId"
 * parameter. It splits the resulting string on semicolons and looks each part up as a user,
 * department, role, group or position, according to the actor's type id. parseToUserList runs
 * parseToList into a fresh list and hands the collected objects to
 * ActorParserProxy.parseActorToUsers, which turns them into users. Both methods log exceptions
 * instead of propagating them.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.task.actor.VariableActor;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过流程变量值解析Actor
 */
public class ParseVariable implements ActorParser{
	
	/**
	 * Both beans are fetched by name at construction, so the Spring context must be ready when the
	 * parser is created.
	 */
	protected OrganAdapter organAdapter = (OrganAdapter)SpringFactory.getBean("organregistration");
	protected ProcessEngineImpl processEngine = (ProcessEngineImpl)SpringFactory.getBean("processEngine");
	
	Logger logger = LoggerFactory.getLogger(ParseVariable.class);
	

	/**
	 * 通过流程变量值获取对应的Actor，再解析为用户
	 * 支持用户，部门，角色，组，岗位
	 * @param actor
	 * @param userList
	 * @param parameterMap
	 */
	@Override
	public void parseToUserList(Actor actor,List<User> userList,
			HashMap<String, ?> parameterMap) {
		try{
			if(actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())){
				String id = ComUtil.replaceNull2Space(actor.getId());
				if(ParseConstant.ACTOR_TYPE_RELATION_VARIABLE.equals(id)){
					// A local list keeps the intermediate organisation objects apart from the
					// caller's user list.
					List<Object> objList = new ArrayList<Object>();
					parseToList(actor,objList,parameterMap);
					userList.addAll(ActorParserProxy.parseActorToUsers(objList,parameterMap));
				}
			}
		}catch(Exception ex){
			logger.error("method: ParseVariable.parseToList execute error", ex);
		}
	}

	@Override
	public void parseToList(Actor actor,List<Object> objList,
			HashMap<String, ?> parameterMap) {
		try{
			if(actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())){
				String id = ComUtil.replaceNull2Space(actor.getId());
				if(ParseConstant.ACTOR_TYPE_RELATION_VARIABLE.equals(id)){
					// The cast relies on the variable id marker; an actor with that id but of
					// another class throws, and the exception is logged.
					VariableActor variableActor = (VariableActor)actor;
					String variable = ComUtil.replaceNull2Space(variableActor.getVariableId());    //变量表达式
					String type = ComUtil.replaceNull2Space(variableActor.getTypeId());    //执行人类型
					
					//根据executionId获取流程实例对象
					String executionId = (String)parameterMap.get("executionId");
					ExecutionImpl execution = (ExecutionImpl)processEngine.getExecutionService().findExecutionById(executionId);

					Expression exp = Expression.create(variable); //使用EL表达式获取值
					// The value must be a String; any other type throws ClassCastException, which
					// the catch below logs.
					String variableValue = (String)exp.evaluateInScope(execution);
					// An empty type or value, including a null evaluation result, adds nothing.
					if(type != null && !type.equals("") && variableValue != null && !variableValue.equals(""))
					{
						// For example "u1;u2" gives two ids looked up in that order. Java's split
						// drops trailing empty parts, so "u1;" gives just "u1", while "u1;;u2"
						// keeps an empty middle id that is still passed to the adapter.
						String[] variableValues = variableValue.split(";");
						// The type picks a single lookup, and each result found is added in id
						// order; ids that resolve to nothing are skipped. An unrecognised type adds nothing.
						if(type.equals(ParseConstant.ACTOR_TYPE_USER)){
							for(int i = 0;i<variableValues.length;i++){
								addIfFound(objList, organAdapter.getUserById(variableValues[i]));
							}
						}
						if(type.equals(ParseConstant.ACTOR_TYPE_DEPT)){
							for(int i = 0;i<variableValues.length;i++){
								addIfFound(objList, organAdapter.getDeptById(variableValues[i]));
							}
						}
						if(type.equals(ParseConstant.ACTOR_TYPE_ROLE)){
							for(int i = 0;i<variableValues.length;i++){
								addIfFound(objList, organAdapter.getRoleById(variableValues[i]));
							}
						}
						if(type.equals(ParseConstant.ACTOR_TYPE_GROUP)){
							for(int i = 0;i<variableValues.length;i++){
								addIfFound(objList, organAdapter.getGroupById(variableValues[i]));
							}
						}
						if(type.equals(ParseConstant.ACTOR_TYPE_POSITION)){
							for(int i = 0;i<variableValues.length;i++){
								addIfFound(objList, organAdapter.getPositionById(variableValues[i]));
							}
						}
					}
				}
			}
		}catch(Exception ex){
			logger.error("method: ParseVariable.parseToList execute error", ex);
		}
	}

	/**
	 * Null lookups are dropped, so objList only receives objects the adapter actually found.
	 */
	private void addIfFound(List<Object> objList, Object obj){
		if(obj != null){
			objList.add(obj);
		}
	}

}
