/*
 * Contract for expanding one workflow participant into results appended to a caller-owned list,
 * using an optional context map; ActorParserProxy calls every registered implementation in turn.
 */
package ixrano.platform6.bpm.parse;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.User;

import java.util.HashMap;
import java.util.List;

public interface ActorParser
{

    /**
     * 将参与者转换成用户列表
     *
     * @param actor    参与者
     * @param userList 用于装载结果的User列表
     * @param context
     */
    public void parseToUserList(Actor actor, List<User> userList, HashMap<String, ?> context);

    public void parseToList(Actor actor, List<Object> list, HashMap<String, ?> context);

}
