/*
 * Decides whether the login user may resume a suspended workflow execution. execute requires the
 * RESUME magic type, a non-null execution, and a state of exactly "suspended". It then looks up
 * the actors registered under the magic's owner. It grants when there are none or when
 * ignoreUserRight accepts them. Otherwise it grants only if a resolved user matches the login user
 * id or the workhand value, and any exception is logged and denies.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 处理文件里的恢复权限
 * 判断处理者是否有恢复权限
 */
public class WorkflowResumeRight {
    static Logger logger = LoggerFactory.getLogger(WorkflowResumeRight.class);
    protected ExecutionImpl execution;
    protected MagicDefinition magic;
    protected Map<String, Actors> actorsMap;
    protected String workhand;
    protected String userId;

    public WorkflowResumeRight(ExecutionImpl execution, MagicDefinition magic, Map<String, Actors> actorsMap, String workhand, String userId){
        this.execution = execution;
        this.magic = magic;
        this.actorsMap = actorsMap;
        this.workhand=workhand;
        this.userId = userId;
    }

    public boolean execute(Environment environment) throws Exception {
        try {
            // The type is lowercased before comparison, so the RESUME constant must be lower case
            // to match.
            String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            //判断是否是恢复；
            if (!ParseConstant.RESUME.equals(magicType)){
                return false;
            }

            //查看流程实例是否为空
            if (this.execution == null)
            {
                return false;
            }
            //判断当前节点是否暂停
            String state = this.execution.getExecution().getState();
            if (state == null)
            {
                return false;

            }
            // This is the inverse of the terminate check: only "suspended" passes, so a state such
            // as "active-root" denies.
            if (!state.equals("suspended")) {
                return false;
            }

            //查看是否有恢复权限
            Actors actors = actorsMap.get(magic.getPossess().getOwner());
            if ( actors== null)
            {
                return true;
            }
            //判断是否忽略处理角色判断
            if (ParseConstant.ignoreUserRight(actors)) {
                return true;
            }

            List<User> userList = new ArrayList<User>();
            // Context passed to the actor parser together with the actors: login user, execution
            // id, process instance id, activity name and the start form id variable.
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("loginUserId", userId);
            parameterMap.put("executionId", this.execution.getId());
            parameterMap.put("processInstanceId", this.execution != null ? this.execution.getProcessInstanceId() : "");
            parameterMap.put("activityName", this.execution != null ? this.execution.getActivityName() : "");
            parameterMap.put("startFormId", this.execution != null ? (String)this.execution.getVariable(BpmVariableKey.FORMID) : "");

            // The parser fills userList. If it adds nothing, the loop never runs and the method
            // denies.
            ActorParserProxy.parseToUserList(actors, userList,(HashMap)parameterMap);

            // Grants on the first resolved user whose id equals the login user id or the workhand
            // value. If neither matches any resolved user, the method falls through to false.
            for (User user : userList) {
                if (userId.equals(user.getId())) {
                    return true;
                }
                String workhand = ComUtil.replaceNull2Space(this.workhand);
                if (workhand.equals(user.getId())) {
                    return true;
                }
            }
            return false;
        }
        catch(Exception ex)
        {
            // Every failure is logged at info level and denies.
            logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
            return false;
        }
    }
}
