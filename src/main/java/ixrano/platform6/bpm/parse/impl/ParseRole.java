/*
 * Resolves a role actor for the process engine through the organisation adapter. parseToList looks
 * the role up by id and adds the role itself. parseToUserList adds every user the adapter lists
 * for that role id. Both methods catch and log any exception instead of passing it to the caller.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.task.actor.ActorDefinitionImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析角色Actor
 */
public class ParseRole implements ActorParser {
	
	Logger logger = LoggerFactory.getLogger(ParseRole.class);
	/**
	 * Fetched by bean name when the parser is constructed, so the Spring context must already be
	 * available at that point.
	 */
	protected OrganAdapter organAdapter = (OrganAdapter)SpringFactory.getBean("organregistration");
	
	/**
	 * 通过actorId获取对应的role
	 * @param	actor
	 * @param   parameterMap
	 * @return 
	 */
	private Role getRole(Actor actor,HashMap<String, ?> parameterMap){
		
		Role role = null;
		// A null actor, or an actor of any other type, yields null without calling the adapter.
		if(actor != null && ParseConstant.ACTOR_TYPE_ROLE.equals(actor.getType())){
			String roleId = ComUtil.replaceNull2Space(actor.getId());
			if(!"".equals(roleId)){
				role = organAdapter.getRoleById(roleId);
			}
		}
		return role;
	}
	
	/**
	 * 通过roleId获取相关用户
	 * @param	actor
	 * @param   parameterMap
	 * @return 
	 */
	private List<User> getUserListByRoleIdAndScopeAndPosition(Actor actor,HashMap<String, ?> parameterMap){
		
		String roleId = actor.getId();

		// The type is not checked here and the id is passed as given; a null actor throws, and
		// parseToUserList catches and logs that.
		List<User> userList = organAdapter.getUserListByRoleIdNoName(roleId);
		return userList;
	}
	
	private ActorDefinitionImpl getDeptOrPositionActor(Actor actor) {
		ActorDefinitionImpl target = null;
		return target;
	}
	
	/**
	 * 遍历Users
	 */
	@Override
	public void parseToUserList(Actor actor,List<User> userList,HashMap<String, ?> parameterMap) {
		try{
			List<User> _userList = getUserListByRoleIdAndScopeAndPosition(actor, parameterMap);
			if(_userList != null && _userList.size() > 0){
				userList.addAll(_userList);
			}
		}catch(Exception ex){
			logger.error("method: ParseRole.parseToList execute error", ex);
		}
	}

	/**
	 * 遍历
	 */
	@Override
	public void parseToList(Actor actor,List<Object> objList,HashMap<String, ?> parameterMap) {
		try{
			Role role = getRole(actor, parameterMap);
			// The result is added without a null check, so an actor that is not a role, or has an
			// id equal to the empty string, adds null to objList.
			objList.add(role); 
		}catch(Exception ex){
			logger.error("method: ParseRole.parseToList execute error");
		}

	}
}
