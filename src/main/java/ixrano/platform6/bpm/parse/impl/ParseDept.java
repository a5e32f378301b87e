/*
 * Resolves a department-type process actor either into the users who should handle a task or into
 * the objects shown in a tree-select picker. Both public methods first require the actor's type to
 * equal ParseConstant.ACTOR_TYPE_DEPT and cast it to DeptLevelPositonActor. That actor's id names
 * the department, and its optional position id narrows which members are returned. All lookups go
 * through the OrganAdapter bean "organregistration", and exceptions from either public method are
 * logged and not rethrown.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.task.actor.DeptLevelPositonActor;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 部门级别类型的角色的解析类
 */
public class ParseDept implements ActorParser {

    /**
     * Looked up by bean name in each instance's field initializer, so the Spring context must be
     * available whenever a ParseDept is created.
     */
    protected OrganAdapter organAdapter = (OrganAdapter) SpringFactory.getBean("organregistration");

    Logger logger = LoggerFactory.getLogger(ParseDept.class);

    /**
     * 根据流程部门级别实体接口类型，返回根据流程处理人关联获取的具体部门信息
     * @param actor 流程处理人实体接口
     * @param parameterMap 动态参数
     * @return 部门
     */
    private Dept getDept(Actor actor, HashMap<String, ?> parameterMap) {
        Dept dept = null;
        if (actor != null && ParseConstant.ACTOR_TYPE_DEPT.equals(actor.getType())) {
            DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
            String deptId = ComUtil.replaceNull2Space(deptLevelActor.getId());
            dept = organAdapter.getDeptById(deptId);//查询部门
        }
        return dept;
    }

    /**
     * 根据部门和职位，获得部门中的该职位用户列表
     * @param actor 部门级别
     * @param parameterMap 动态参数
     * @param noName true：不需要用户姓名，false：需要用户姓名
     * @return 用户列表
     */
    private List<User> getUserListByDeptAndPosition(Actor actor, HashMap<String, ?> parameterMap, boolean noName) {
        List<User> list = null;
        if (actor != null && ParseConstant.ACTOR_TYPE_DEPT.equals(actor.getType())) {
            DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
            String deptId = ComUtil.replaceNull2Space(deptLevelActor.getId());
            String positionId = ComUtil.replaceNull2Space(deptLevelActor.getPositionId());

            // This empty-string test is what makes an empty position id mean "the whole
            // department".
            if (positionId != null && !positionId.equals("")) {//如果职位不为空，根据部门和职位，获得部门中的该职位用户列表
                if (noName) {
                    list = organAdapter.getUserListByDeptIdAndPositionIdNoName(deptId, positionId);
                } else {//需要用户姓名
                    list = organAdapter.getUserListByDeptIdAndPositionId(deptId, positionId);
                }
            } else {//如果职位为空，根据部门ID，获得部门中用户列表
                if (noName) {
                    list = organAdapter.getUserListByDeptIdNoName(deptId);
                } else {//需要用户姓名
                    list = organAdapter.getUserListByDeptId(deptId);
                }
            }
        }
        return list;
    }

    /**
     * 把流程处理人信息解析成用户列表
     * @param actor 角色实体接口类型
     * @param userList 结果用户列表
     * @param parameterMap 动态参数
     */
    @Override
    public void parseToUserList(Actor actor, List<User> userList, HashMap<String, ?> parameterMap) {
        try {
            Dept dept = getDept(actor, parameterMap);
            // noName is true here, so the adapter's NoName queries are used, unlike parseToList,
            // which asks for users with names.
            List<User> _userList = getUserListByDeptAndPosition(actor, parameterMap, true);
            if (_userList != null && _userList.size() > 0) {//如果用户列表不为空，则添加进结果列表中
                userList.addAll(_userList);
            } else {//如果用户列表为空，则把部门的整个用户列表加进来
                if (dept != null) {
                    userList.addAll(organAdapter.getUserListByDeptIdNoName(dept.getId()));
                }
            }
        }catch (Exception ex) {
            // Failures are logged with the exception and swallowed; userList keeps anything
            // added before the failure.
            logger.error("method: ParseDept.parseToUserList execute error", ex);
        }
    }

    /**
     * 把流程处理人信息解析成页面treeselect部门对象
     * @param actor 角色实体接口类型
     * @param objList 部门对象列表
     * @param parameterMap 动态参数
     */
    @Override
    public void parseToList(Actor actor, List<Object> objList, HashMap<String, ?> parameterMap) {
        try {
            if (actor != null && ParseConstant.ACTOR_TYPE_DEPT.equals(actor.getType())) {
                DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
                String positionId = ComUtil.replaceNull2Space(deptLevelActor.getPositionId());
                // With a position, the picker receives the matching users with names; without one
                // it receives the department object itself.
                if (positionId != null && !positionId.equals("")) {//如果岗位不为空，得到部门岗位下用户列表
                    List<User> userList = getUserListByDeptAndPosition(actor, parameterMap, false);
                    if (userList != null) {
                        objList.addAll(userList);
                    }
                } else {//如果岗位为空，获得部门对象
                    String deptId = ComUtil.replaceNull2Space(deptLevelActor.getId());
                    // Unlike parseToUserList, no null check is made on the department returned, so
                    // whatever getDeptById yields is appended as is.
                    objList.add(organAdapter.getDeptById(deptId));
                }
            }
        } catch (Exception ex) {
            logger.error("method: ParseDept.parseToList execute error", ex);
        }
    }
}
