/*
 * Resolves the drafting-department relation actor into the departments that
 * OrganAdapter.getDraftDept returns for the current execution and the actor's department level.
 * Both public methods require actor type ParseConstant.ACTOR_TYPE_RELATION with id
 * ACTOR_TYPE_RELATION_DRAFTDEPT, read "executionId" from parameterMap, and cast the actor to
 * DeptLevelPositonActor. parseToUserList collects every member of each returned department.
 * parseToList yields either the position holders in those departments or the department objects
 * themselves. Exceptions are logged and swallowed.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 部门级别类型的角色的解析类（拟稿人部门），发起人的部门信息
 */
public class ParseDraftDept implements ActorParser {

    /**
     * Looked up by bean name when each instance is created, so the Spring context must already be
     * available.
     */
    protected OrganAdapter organAdapter = (OrganAdapter) SpringFactory.getBean("organregistration");

    Logger logger = LoggerFactory.getLogger(ParseDraftDept.class);

    /**
     * 根据流程部门级别实体接口类型，返回根据流程处理人关联获取的具体部门信息
     *
     * @param actor        流程处理人实体接口
     * @param parameterMap 动态参数
     * @return 部门
     */
    private List<Dept> getDept(Actor actor, HashMap<String, ?> parameterMap) {
        List<Dept> deptList = null;
        if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
            String id = ComUtil.replaceNull2Space(actor.getId());
            if (ParseConstant.ACTOR_TYPE_RELATION_DRAFTDEPT.equals(id)) {
                DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
                String deptLevelId = deptLevelActor.getDeptLevelId();
                deptLevelActor.getPositionId();
                String executionId = (String) parameterMap.get("executionId");
                deptList = organAdapter.getDraftDept(executionId, deptLevelId);
            }

        }
        return deptList;
    }

    /**
     * 根据部门和职位，获得部门中的该职位用户列表
     *
     * @param actor        部门级别
     * @param parameterMap 动态参数
     * @return 用户列表
     */
    private List<User> getUserListByDeptAndPosition(Actor actor, HashMap<String, ?> parameterMap) {
        List<Dept> deptList = getDept(actor, parameterMap);
        List<User> userList = new ArrayList<User>();
        if (deptList != null) {
            DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
            String positionId = ComUtil.replaceNull2Space(deptLevelActor.getPositionId());

            if (positionId != null && !positionId.equals("")) {//如果职位不为空，根据部门和职位，获得部门中的该职位用户列表
                for (Dept dept : deptList) {
                    List<User> list = organAdapter.getUserListByDeptIdAndPositionId(dept.getId(), positionId);
                    if (list != null && list.size() > 0) {
                        userList.addAll(list);
                    }
                }
            }
        }
        return userList;
    }

    /**
     * 把流程处理人信息解析成用户列表
     *
     * @param actor        角色实体接口类型
     * @param userList     结果用户列表
     * @param parameterMap 动态参数
     */
    @Override
    public void parseToUserList(Actor actor, List<User> userList, HashMap<String, ?> parameterMap) {
        try {
            // The position id is ignored here: every member of every drafting department is added.
            // For example, two departments with 3 and 4 members add 7 entries.
            List<Dept> deptList = getDept(actor, parameterMap);
            if (deptList != null) {
                for (Dept dept : deptList) {
                    userList.addAll(organAdapter.getUserListByDeptIdNoName(dept.getId()));
                }
            }
        } catch (Exception ex) {
            logger.error("method: ParseDraftDept.parseToUserList execute error");
        }
    }

    /**
     * 把流程处理人信息解析成页面treeselect部门对象
     *
     * @param actor        角色实体接口类型
     * @param objList      部门对象列表
     * @param parameterMap 动态参数
     */
    @Override
    public void parseToList(Actor actor, List<Object> objList, HashMap<String, ?> parameterMap) {
        try {
            if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
                String id = ComUtil.replaceNull2Space(actor.getId());
                if (ParseConstant.ACTOR_TYPE_RELATION_DRAFTDEPT.equals(id)) {
                    DeptLevelPositonActor deptLevelActor = (DeptLevelPositonActor) actor;
                    // This id is not passed through replaceNull2Space, so only a null or empty
                    // string selects the department branch below.
                    String positionlId = deptLevelActor.getPositionId();
                    if (positionlId != null && !positionlId.equals("")) {//如果岗位不为空，得到部门岗位下用户列表
                        List<User> userList = getUserListByDeptAndPosition(actor, parameterMap);
                        objList.addAll(userList);
                    } else {//如果岗位为空，获得部门对象
                        // Without a position, the picker receives the Dept objects themselves
                        // rather than their users.
                        List<Dept> deptList = getDept(actor, parameterMap);
                        if (deptList != null) {
                            objList.addAll(deptList);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logger.error("method: ParseDraftDept.parseToList execute error");
        }
    }
}
