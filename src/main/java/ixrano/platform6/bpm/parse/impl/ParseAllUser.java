/*
 * Handles relation actors whose id is the all-user relation. parseToUserList collects the users of
 * every department from the organ adapter, one department at a time. parseToList instead adds a
 * single Org: the one the adapter returns for the loginUserId in the parameter map. Both methods
 * log exceptions with their stack trace and do not rethrow them.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Org;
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
 * module:  ParseAllUser 
 * 解析成全部用户列表
 * Comment: 对象解析器
 ***********************************************************************/


public class ParseAllUser implements ActorParser {

	Logger logger = LoggerFactory.getLogger(ParseAllUser.class);
	protected OrganAdapter organAdapter = ((OrganAdapter) SpringFactory
			.getBean("organregistration"));
	
	
	private List<Dept> getAllDept(Actor actor, HashMap<String,?> parameterMap) {
		if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
			String id = ComUtil.replaceNull2Space(actor.getId());
			// Only this relation id selects the all-department path. Every other id falls through
			// to null, and parseToUserList then adds nothing.
			if (ParseConstant.ACTOR_TYPE_RELATION_ALLUSER.equals(id)) {
				return organAdapter.getAllDept();
			}
		}
		return null;
	}

	@Override
	public void parseToUserList(Actor actor, List<User> userList,HashMap<String,?> parameterMap) {
		
		try {
			List<Dept> list = getAllDept(actor,parameterMap);
			// A null list and an empty list both end the method with userList unchanged.
			if (list == null||list.size()==0)
				return ;
			for(Dept dept:list){
				userList.addAll(organAdapter.getUserListByDeptIdNoName(dept.getId()));
			}
		} catch (Exception ex) {
			logger.error("method: ParseDept.parseToList execute error", ex);
		}
	}
	
	
	
	@Override
	public void parseToList(Actor actor, List<Object> objList,HashMap<String,?> parameterMap) {
		try {
			if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
				String id = ComUtil.replaceNull2Space(actor.getId());
				if (ParseConstant.ACTOR_TYPE_RELATION_ALLUSER.equals(id)) {
					// parameterMap must be non-null here. A missing loginUserId key yields null,
					// which is passed straight to getOrgByUserId. A non-String value throws
					// ClassCastException, which the catch below logs.
					String loginUserId = (String) parameterMap
							.get("loginUserId");
					Org org = organAdapter.getOrgByUserId(loginUserId);
					// The adapter's result is added even when it is null, so objList can receive a
					// null entry.
					objList.add(org);
				}
			}
		}catch(Exception ex){
				logger.error("method: ParseDept.parseToList execute error", ex);
			}
		
	}

}
