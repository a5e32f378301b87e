/*
 * Decides whether the user holds a custom attachment right for one MagicDefinition. The type must
 * end with "_attribute"; the owner named in the definition's possess part selects an actor set
 * from actorsMap. A missing actor set grants the right to everyone. Otherwise the actors are
 * resolved into users with context parameters taken from the execution, and the right holds when
 * userId or workhand equals one of their ids. Any exception is logged at info level and the result
 * is false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * <pre>
 * 类描述：自定义附件权限
 * </pre>
 * 步骤和全局操作补充的自定义附件权限
 */
public class GlobalAttributeButRight {
    static Logger logger = LoggerFactory.getLogger(GlobalAttributeButRight.class);
    protected MagicDefinition magic;
    protected Map<String, Actors> actorsMap;
    protected ExecutionImpl execution;
    protected String workhand;
    protected String userId;

    public GlobalAttributeButRight(ExecutionImpl execution, MagicDefinition magic, Map<String, Actors> actorsMap,
                                   String workhand, String userId) {
        this.execution = execution;
        this.magic = magic;
        this.actorsMap = actorsMap;
        this.workhand = workhand;
        this.userId = userId;
    }

    public boolean execute(Environment environment)
            throws Exception {
        try {

            String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            // Example: "print_attribute" passes, while "attribute" alone fails because it lacks
            // the underscore suffix.
            if (magicType == null || !magicType.endsWith("_attribute")) {//自定义附件权限
                return false;
            }
            // The owner value keys actorsMap; a null actorsMap or possess part throws, which ends
            // in false.
            Actors actors = (Actors) actorsMap.get(magic.getPossess().getOwner());
            if (actors == null) {
                // No actor set configured for the owner means no restriction.
                return true;
            }

            List<User> userList = new ArrayList<User>();
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("loginUserId", userId);
            // With a null execution every execution-derived parameter becomes an empty string, so
            // resolution runs without process context.
            parameterMap.put("processInstanceId",
                    execution != null ? execution.getProcessInstanceId() : "");
            parameterMap.put("executionId", execution != null ? execution.getId() : "");

            parameterMap.put("activityName", execution != null ? execution.getActivityName() : "");

            parameterMap
                    .put("startFormId", execution != null ? ((String) execution.getVariable(BpmVariableKey.FORMID))
                            : "");

            // Fills userList in place; an empty result falls through to false.
            ActorParserProxy.parseToUserList(actors, userList, (HashMap<String, String>) parameterMap);
            for (User user : userList) {
                // A null userId throws here, and the catch turns that into false.
                if (userId.equals(user.getId())) {
                    return true;
                }
                // A null workhand is replaced before the comparison, so it only matches a user
                // whose id equals the replacement value.
                if (ComUtil.replaceNull2Space(workhand).equals(user.getId())) {
                    return true;
                }
            }

            return false;
        } catch (Exception ex) {
            logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
        }

        return false;
    }
}
