/*
 * Decides whether the login user may terminate the workflow. execute requires the END magic type,
 * a non-null execution, and an execution state from a fixed list of running states. It then looks
 * up the actors registered under the magic's owner and grants when there are none. Otherwise it
 * resolves the actors to users and grants if any of them matches the login user id or the workhand
 * value. Unlike the resume and withdraw-assignee checks, no ignoreUserRight shortcut is applied,
 * and any exception denies after being logged.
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
 * 处理文件里的终止权限
 * 判断处理者是否有终止权限
 */
public class WorkflowEndRight {
    static Logger logger = LoggerFactory.getLogger(WorkflowEndRight.class);
    protected ExecutionImpl execution;
    protected MagicDefinition magic;
    protected Map<String, Actors> actorsMap;
    protected String workhand;
    protected String userId;


    public WorkflowEndRight(ExecutionImpl execution,MagicDefinition magic, Map<String, Actors> actorsMap, String workhand, String userId) {
        this.magic = magic;
        this.execution = execution;
        this.actorsMap = actorsMap;
        this.workhand=workhand;
        this.userId = userId;
    }

    public boolean execute(Environment environment) throws Exception {
        try{

            // The type is lowercased before comparison, so the END constant must be lower case to
            // match.
            String magicType = ComUtil.replaceNull2Space(this.magic.getType()).toLowerCase();
            //判断是否是终止；
            if (!ParseConstant.END.equals(magicType)){
                return false;
            }

            //查看流程实例为活动状态，流程实例是否为空，判断执行节点是否暂停
            if (this.execution == null)
            {
                return false;
            }
            // The state is read from getExecution(), so a null there throws and the catch denies.
            String state = this.execution.getExecution().getState();
            if ((state == null) || (state.equals("suspended")))
            {
                return false;
            }
            // Accepted states are created, active-root, active-concurrent,
            // inactive-concurrent-root, inactive-scope, inactive-join and async. Any other value,
            // such as "ended", denies.
            if (!state.equals("created") && !state.equals("active-root")
                    && !state.equals("active-concurrent") && !state.equals("inactive-concurrent-root")
                    && !state.equals("inactive-scope") && !state.equals("inactive-join") && !state.equals("suspended") && !state.equals("async")) {
                return false;
            }
            //得到终止输入参数
            Actors actors = actorsMap.get(magic.getPossess().getOwner());
            if (actors == null){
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
            // value. For example, with users [a, b], userId x and workhand b, the check grants on
            // the second pass.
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
            // Every failure is logged at info level and denies; a null userId with a non-empty
            // user list ends up here.
            logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
            return false;

        }
    }
}
