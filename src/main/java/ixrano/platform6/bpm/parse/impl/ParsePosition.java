/*
 * Resolves a position-type actor, whose id is a position id, into every user holding that position
 * or into the Position object for the picker. Both public methods go through a private lookup that
 * checks the type against ParseConstant.ACTOR_TYPE_POSITION, skips blank ids and fetches the
 * position from OrganAdapter. They add nothing when no position is returned.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Position;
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
 * 岗位类型的角色的解析类
 */
public class ParsePosition implements ActorParser {
	
	Logger logger = LoggerFactory.getLogger(ParsePosition.class);
	
    /**
     * Looked up by bean name when each instance is created, so the Spring context must already be
     * available.
     */
    protected OrganAdapter organAdapter = (OrganAdapter) SpringFactory.getBean("organregistration");

    /**
     * 根据流程岗位实体接口类型，返回根据流程处理人关联获取的具体岗位信息
     * @param actor 流程处理人实体接口
     * @param parameterMap 动态参数
     * @return 岗位
     */
    private Position getPosition(Actor actor, HashMap<String, ?> parameterMap) {
        Position position = null;
        if (actor != null && ParseConstant.ACTOR_TYPE_POSITION.equals(actor.getType())) {
        	String positionId = ComUtil.replaceNull2Space(actor.getId());
        	if(!"".equals(positionId)){
        		position = organAdapter.getPositionById(positionId);
        	}
        }
        return position;
    }

    /**
     * 把流程处理人信息解析成用户列表
     * @param actor 角色实体接口类型
     * @param userList 结果用户列表
     * @param parameterMap 动态参数
     */
	@Override
	public void parseToUserList(Actor actor, List<User> userList,
			HashMap<String, ?> parameterMap) {
		try {
            Position position = getPosition(actor, parameterMap);
            if (position != null) {
                // The query uses the fetched position's id, so it runs only for a position the
                // adapter found, and it uses the NoName variant.
                String positionId = position.getId();
                List<User> _userList = organAdapter.getUserListByPositionIdNoName(positionId);
                if (_userList != null && _userList.size() > 0) {//如果用户列表不为空，则添加进结果列表中
                    userList.addAll(_userList);
                }
            }
        } catch (Exception ex) {
        	// Failures are logged with the exception and swallowed.
        	logger.error("method: ParsePosition.parseToUserList execute error", ex);
        }
	}
	
	/**
	 * 把流程处理人信息解析成页面treeselect岗位对象
	 * @param actor 角色实体接口类型
	 * @param objList 岗位对象列表
	 * @param parameterMap 动态参数
	 */
	@Override
	public void parseToList(Actor actor, List<Object> objList,
			HashMap<String, ?> parameterMap) {
		try {
			Position position = getPosition(actor, parameterMap);
            if (position != null) {
                // The picker receives the Position object itself, not the users who hold it.
                objList.add(position);
            }
        } catch (Exception ex) {
        	logger.error("method: ParsePosition.parseToList execute error");
        }
	}
}
