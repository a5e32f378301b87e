/*
 * Resolves a relation actor that stands for the users who carried out a given step of the process.
 * getSomeActTask acts only when the actor is a relation whose id is the some-activity marker. It
 * then casts the actor to SomeActivityActor and asks the organisation adapter for the users of
 * that step id, passing the parameter map through. Both public methods append those users to the
 * caller's list and log any failure rather than throw it.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.task.actor.SomeActivityActor;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析执行过某一节点的用户
 */
public class ParseSomeActivity implements ActorParser{
	
	Logger logger = LoggerFactory.getLogger(ParseSomeActivity.class);
	protected OrganAdapter organAdapter = (OrganAdapter)SpringFactory.getBean("organregistration");
	
	/**
	 * 查找执行过某一节点的用户
	 * @param actor
	 * @param parameterMap
	 * @return
	 */
	private List<User> getSomeActTask(Actor actor,HashMap<String, ?> parameterMap){
		
		List<User> userList = null;
		if(actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())){
			String id = ComUtil.replaceNull2Space(actor.getId());
			if(ParseConstant.ACTOR_TYPE_RELATION_SOMEACTIVE.equals(id)){
				// The cast relies on the id marker; an actor with that id but of another class
				// throws ClassCastException, which the callers log.
				SomeActivityActor someActivityActor = (SomeActivityActor)actor;
				String stepId = someActivityActor.getStepId();
				userList = organAdapter.getUserListBySomeActivity(stepId, parameterMap);
			}
		}
		
		return userList;
	}

	@Override
	public void parseToUserList(Actor actor,List<User> userList,HashMap<String, ?> parameterMap) {
		try{
			List<User> _userList = getSomeActTask(actor, parameterMap);
			// Null and empty results return early, so the caller's list is left untouched.
			if(_userList == null || _userList.size() == 0){
				return;
			}
			userList.addAll(_userList);
		}catch(Exception ex){
			logger.error("method: ParseSomeActivity.parseToList execute error");
		}
	}

	@Override
	public void parseToList(Actor actor,List<Object> objList,HashMap<String, ?> parameterMap) {
		try{
			List<User> _userList = getSomeActTask(actor, parameterMap);
			if(_userList == null || _userList.size() == 0){
				return;
			}
			objList.addAll(_userList);
		}catch(Exception ex){
			ex.printStackTrace();
			logger.error("method: ParseSomeActivity.parseToList execute error");
		}
	}
}
