/*
 * Resolves relation actors with the current-user-group id into the login user's custom user
 * groups, or into the members of those groups. getMyGroup reads loginUserId from the parameter map
 * and asks the organ adapter for that user's groups. parseToList adds the groups themselves, while
 * parseToUserList adds their members. Exceptions are printed and logged without details, then
 * swallowed.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Group;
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

/***********************************************************************
 * module:  ParseDefinedGroup 
 * 解析当前登录用户所在的自定义用户组
 ***********************************************************************/


public class ParseDefinedGroup implements ActorParser {

	protected OrganAdapter organAdapter = ((OrganAdapter) SpringFactory
			.getBean("organregistration"));
	
	
	Logger logger = LoggerFactory.getLogger(ParseDefinedGroup.class);

	/**
	 * 获取当前登录用户的分组
	 * 
	 * @param actor
	 * @param parameterMap
	 * @return
	 */
	private List<Group> getMyGroup(Actor actor, HashMap<String,?> parameterMap) {
		if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
			String id = ComUtil.replaceNull2Space(actor.getId());
			if (ParseConstant.ACTOR_TYPE_RELATION_CURRENTUSERGROUP.equals(id)) {
				// A null or empty parameter map returns null, so nothing is added. A map without
				// loginUserId passes null to the adapter.
				if (parameterMap != null && parameterMap.size() > 0) {
					String userId = (String) parameterMap.get("loginUserId");
					return organAdapter.getUserGroupListByUserId(userId);
				}
			}
		}
		return null;
	}

	@Override
	public void parseToUserList(Actor actor, List<User> userList,HashMap<String,?> parameterMap) {
		try {
			// The members of the login user's groups, as ParseGroup gives the members of one group.
			List<Group> list = getMyGroup(actor, parameterMap);
			// Members are appended group by group with no de-duplication, so a user in two of the
			// groups appears twice.
			if (list != null)
				for (Group group : list)
					userList.addAll(organAdapter.getUserListByGroupIdNoName(group.getId()));
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("method: ParseDefinedGroup.parseToList execute error");
		}
	}

	@Override
	public void parseToList(Actor actor, List<Object> objList,HashMap<String,?> parameterMap) {
		try {
			// The raw list holds Group objects, which are added to objList unchanged.
			List list = getMyGroup(actor, parameterMap);
			if (list != null)
				objList.addAll(list);
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("method: ParseDefinedGroup.parseToList execute error");
		}
	}

}
