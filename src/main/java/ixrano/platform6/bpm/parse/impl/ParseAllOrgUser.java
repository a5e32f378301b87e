/*
 * Resolves a relation-type actor whose id is the all-organisation-user relation, either into the
 * users of every department or into the departments themselves. Both entry points check the same
 * actor type and id pair. parseToUserList goes through getAllDept and then asks the organ adapter
 * for each department's users, while parseToList adds the departments directly. Any exception is
 * logged and swallowed, so the caller's list keeps whatever was added before the failure.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Dept;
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
 * module:  ParseAllOrgUser 
 * 解析成全部部门的用户列表
 * Comment: 对象解析器
 ***********************************************************************/


public class ParseAllOrgUser implements ActorParser {

	Logger logger = LoggerFactory.getLogger(ParseAllOrgUser.class);
	/**
	 * The adapter is fetched from the Spring context when each instance is built, so the context
	 * must already be running at construction time.
	 */
	protected OrganAdapter organAdapter = ((OrganAdapter) SpringFactory
			.getBean("organregistration"));
	
	
	/**
	 * Returns null rather than an empty list when the actor is null, has another type or carries
	 * another relation id. The parameter map is not read.
	 */
	private List<Dept> getAllDept(Actor actor, HashMap<String,?> parameterMap) {
		if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
			String id = ComUtil.replaceNull2Space(actor.getId());
			if (ParseConstant.ACTOR_TYPE_RELATION_ALLORGUSER.equals(id)) {
				return organAdapter.getAllDept();
			}
		}
		return null;
	}

	@Override
	public void parseToUserList(Actor actor, List<User> userList,HashMap<String,?> parameterMap) {
		
		try {
			List<Dept> list = getAllDept(actor,parameterMap);
			if (list == null||list.size()==0)
				return ;
			// Users are appended one department at a time with no de-duplication, so a user who
			// belongs to two departments appears twice in userList.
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
				if (ParseConstant.ACTOR_TYPE_RELATION_ALLORGUSER.equals(id)) {
					// The object list gets every department, which the caller resolves to its users.
					objList.addAll(organAdapter.getAllDept());
				}
			}
		}catch(Exception ex){
				logger.error("method: ParseDept.parseToList execute error");
			}
		
	}

}
