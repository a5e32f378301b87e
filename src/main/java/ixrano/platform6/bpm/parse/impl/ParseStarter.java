/*
 * Resolves the relation actor for the user who started the current process instance. getStarter
 * checks for a relation actor whose id is the draft-user marker. It then reads the execution id
 * from the parameter map under the key "executionId" and has the organisation adapter look up the
 * starter. Both public methods append the returned users and log any exception instead of
 * rethrowing it.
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
 * 流程启动者
 */
public class ParseStarter implements ActorParser {
	
	Logger logger = LoggerFactory.getLogger(ParseStarter.class);
	protected OrganAdapter organAdapter = (OrganAdapter)SpringFactory.getBean("organregistration");
	


	/**
	 * 得到启动当前流程实例的用户
	 * @param actor
	 * @param parameterMap
	 * @return
	 */
	private List<User> getStarter(Actor actor,HashMap<String, ?> parameterMap) {
		if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())){
			String id = ComUtil.replaceNull2Space(actor.getId());
			if (ParseConstant.ACTOR_TYPE_RELATION_DRAFTUSER.equals(id)){
				// The cast assumes a String value; a missing key gives null, which is passed to
				// the adapter as is.
				String executionId = (String)parameterMap.get("executionId");
				return organAdapter.getStarter(executionId);
			}
		}
		return null;
	}

	@Override
	public void parseToUserList(Actor actor,List<User> userList,
			HashMap<String, ?> parameterMap) {
		try{
			List<User> list = getStarter(actor, parameterMap);
			if(list != null) {
				userList.addAll(list);
			}
		}catch(Exception ex){
			logger.error("method: ParseStarter.parseToUserList execute error", ex);
		}
	}

	@Override
	public void parseToList(Actor actor,List<Object> objList,
			HashMap<String, ?> parameterMap) {
		try{
			List<User> list = getStarter(actor, parameterMap);
			if(list != null)
				objList.addAll(list);
		}catch(Exception ex){
			logger.error("method: ParseStarter.parseToList execute error", ex);
		}
	}
}
