/*
 * Resolves a user actor to the single user with its id, fetched from the organisation adapter.
 * Both public methods append that user when it is found and log any exception.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析用户Actor
 */
public class ParseUser implements ActorParser {
	
	Logger logger = LoggerFactory.getLogger(ParseUser.class);
	protected OrganAdapter organAdapter = (OrganAdapter)SpringFactory.getBean("organregistration");
	
	/**
	 * 通过userId获取对应的user
	 * @return 
	 */
	private User getUser(Actor actor,HashMap<String, ?> parameterMap){
		
		User user = null;
		// There is no null check on actor here, so a null actor throws at this point and the
		// callers catch and log it.
		if(ParseConstant.ACTOR_TYPE_USER.equals(actor.getType())){
			String userId = ComUtil.replaceNull2Space(actor.getId());
			// An id equal to the empty string skips the lookup and leaves user null, so nothing is
			// appended.
			if(!"".equals(userId)){
				user = organAdapter.getUserById(userId);
			}
		}
		
		return user;
	}

	@Override
	public void parseToUserList(Actor actor,List<User> userList,HashMap<String, ?> parameterMap){
		try{
			User _user = getUser(actor, parameterMap);
			if(_user != null){
				userList.add(_user);
			}
		}catch(Exception ex){
			logger.error("method: ParseUser.parseToList execute error");
		}
	}

	@Override
	public void parseToList(Actor actor,List<Object> objList,HashMap<String, ?> parameterMap) {
		try{
			User _user = getUser(actor, parameterMap);
			if(_user != null)
				objList.add(_user);
		}catch(Exception ex){
			logger.error("method: ParseUser.parseToList execute error");
		}
	}
}
