/*
 * Resolves relation actors with the current-department id, which carry a department level and an
 * optional position, into departments or users. getDept finds departments at that level starting
 * from the department stored in the thread context. When no department is stored there, it starts
 * from every department of the login user instead. getUserListByDeptAndPosition narrows the result
 * to holders of the position. parseToUserList prefers position-matched users and otherwise falls
 * back to all users of the departments. parseToList returns users when a position id is set and
 * departments when it is not.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.impl.SysUserDeptPositionAPImpl;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.task.actor.DeptLevelPositonActor;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***********************************************************************
 * module:  ParseCurrentDept 
 * 根据包容级别的角色解析成用户列表
 * Comment: 对象解析器
 ***********************************************************************/


public class ParseCurrentDept implements ActorParser {

	protected OrganAdapter organAdapter = ((OrganAdapter) SpringFactory
			.getBean("organregistration"));
	/**
	 * This bean is looked up by its implementation class, whereas the other two API beans are
	 * looked up by interface.
	 */
	protected SysUserDeptPositionAPI sysUserDeptPositionAPImpl = SpringHelper.getBean(SysUserDeptPositionAPImpl.class);
	protected SysDeptAPI sysDeptAPI = SpringHelper.getBean(SysDeptAPI.class);
	protected SysUserAPI sysUserAPI = SpringHelper.getBean(SysUserAPI.class);

	Logger logger = LoggerFactory.getLogger(ParseCurrentDept.class);

	/**
	 * 获得包容部门列表
	 * 
	 * @param actor
	 * @param parameterMap
	 * @return
	 */
	private List<Dept> getDept(Actor actor, HashMap<String,?> parameterMap) {
		if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
			String id = ComUtil.replaceNull2Space(actor.getId());
			if (ParseConstant.ACTOR_TYPE_RELATION_CURRENTDEPT.equals(id)) {
				// The cast assumes every actor with this relation id is a DeptLevelPositonActor;
				// an actor of any other class throws ClassCastException.
				DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
				String deptLevelId = deptLevelActor.getDeptLevelId();
				deptLevelActor.getPositionId();
				String loginUserId = (String) parameterMap.get("loginUserId");
				String currentDeptId = (String)ContextCommonHolder.getAttribute("deptId");
				List<Dept> allDeptList = new LinkedList<>();
				List<Dept> deptList = null;
				// A department id stored in the thread context takes precedence, and the login
				// user's other departments are then not considered at all.
				if(currentDeptId != null&& !"".equals(currentDeptId)){//使用当前登录的部门
					deptList = organAdapter.getCurrentDept(deptLevelId, currentDeptId);
					if(null != deptList  && deptList.size() > 0 ){
						allDeptList.addAll(deptList);
					}
				}else{//遍历登录用户所在的所有部门

					// With no context department, the results for each of the login user's
					// departments are concatenated in order. If getCurrentDept returns the same
					// department for two of them, that department is listed twice.
					List<SysDept> sysDeptList  = sysUserDeptPositionAPImpl.getSysDeptListBySysUserId(loginUserId);
					for(SysDept sysDept : sysDeptList){
						deptList = organAdapter.getCurrentDept(deptLevelId,sysDept.getId());
						if(null != deptList  && deptList.size() > 0 ) {
							allDeptList.addAll(deptList);
						}
					}

				}
				// Returns an empty list, not null, when nothing matched; null is returned only for
				// actors outside this case.
				return allDeptList;
			}
		}
		return null;
	}

	/**
	 * 获得包容部门下所有匹配岗位的用户列表
	 * 
	 * @param actor
	 * @param parameterMap
	 * @return
	 */
	private List<User> getUserListByDeptAndPosition(Actor actor, HashMap<String, ?> parameterMap) {
		List<Dept> deptList = getDept(actor, parameterMap);
		List<User> userList = new ArrayList<>();
		if (deptList != null) {
			DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
			String positionId = ComUtil.replaceNull2Space(deptLevelActor.getPositionId());
			// A blank position id leaves the user list empty, even when departments were found.
			if (positionId != null && !positionId.equals("")) {
				for(Dept dept:deptList){
					userList.addAll(organAdapter.getUserListByDeptIdAndPositionId(dept.getId(), positionId));
				}
			}
		}
		return userList;
	}

	@Override
	public void parseToUserList(Actor actor, List<User> userList,HashMap<String,?> parameterMap) {
		try {
			List<Dept> depts = getDept(actor, parameterMap);
			// If a position is set but nobody holds it, the fallback below adds every user of the
			// found departments. For example, two departments with no holder of the position yield
			// all members of both.
			List<User> _userList = getUserListByDeptAndPosition(actor, parameterMap);
			if (_userList != null && _userList.size() > 0) {
				userList.addAll(_userList);
			} else if (depts != null && depts.size() > 0) {
				for (Dept dept : depts) {
					userList.addAll(organAdapter.getUserListByDeptIdNoName(dept.getId()));
				}
			}
		} catch (Exception ex) {
			logger.error("method: ParseCurrentDept.parseToUserList execute error", ex);
		}
	}

	@Override
	public void parseToList(Actor actor, List<Object> objList,HashMap<String,?> parameterMap) {
		try {
			if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
				String id = ComUtil.replaceNull2Space(actor.getId());
				if (ParseConstant.ACTOR_TYPE_RELATION_CURRENTDEPT.equals(id)) {
					DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
					String positionlId = deptLevelActor.getPositionId();
					// A blank position yields departments here, whereas parseToUserList always
					// ends in users.
					if (positionlId != null && !positionlId.equals("")) {
						List<User> userList = getUserListByDeptAndPosition(actor, parameterMap);
						objList.addAll(userList);
					} else {
						List<Dept> deptList = getDept(actor, parameterMap);
						if (deptList != null) {
							objList.addAll(deptList);
						}
					}
				}
			}
		} catch (Exception ex) {
			logger.error("method: ParseDraftDept.parseToDom execute error", ex);
		}
	}

}
