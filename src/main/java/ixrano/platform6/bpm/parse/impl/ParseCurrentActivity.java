/*
 * Resolves current-activity actors to users by handing the whole parameter map to the organ
 * adapter. Both public methods share getCurrentActTask and differ only in the list they append to.
 * Exceptions are logged without their stack trace and then swallowed.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParseCurrentActivity implements ActorParser {

    protected OrganAdapter organAdapter = (OrganAdapter) SpringFactory
            .getBean("organregistration");
    Logger logger = LoggerFactory.getLogger(ParseCurrentActivity.class);

    private List<User> getCurrentActTask(Actor actor, HashMap<String, ?> parameterMap) {
        // Here the actor type alone marks the case; there is no relation id check like the one the
        // relation parsers use. Any other type returns null.
        if (actor != null && ParseConstant.ACTOR_TYPE_CURRENTACTIVE.equals(actor.getType())) {
            return organAdapter.getUserListByCurrentActivity(parameterMap);
        }
        return null;
    }

    @Override
    public void parseToUserList(Actor actor, List<User> userList, HashMap<String, ?> parameterMap) {
        try {
            List<User> _userList = getCurrentActTask(actor, parameterMap);
            // A null result and an empty result both leave userList untouched.
            if (_userList == null || _userList.size() == 0)
                return;
            userList.addAll(_userList);
        } catch (Exception ex) {
            logger.error("method: ParseCurrentActivity.parseToList execute error");
        }
    }

    @Override
    public void parseToList(Actor actor, List<Object> objList, HashMap<String, ?> parameterMap) {
        try {
            List<User> _userList = getCurrentActTask(actor, parameterMap);
            // Users are added to the object list as they are, so the object list and the user list
            // receive the same entries.
            if (_userList == null || _userList.size() == 0)
                return;
            objList.addAll(_userList);
        } catch (Exception ex) {
            logger.error("method: ParseCurrentActivity.parseToList execute error");
        }
    }

}
