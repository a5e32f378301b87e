/*
 * Decides whether the current user may use a suspend step on a process instance. execute first
 * requires three things: the step type (lowercased, with null treated as blank) must equal the
 * suspend constant, the execution must be non-null, and its state must be one of a fixed set. It
 * then looks up the actors configured for the step owner in actorsMap. No actors, or actors the
 * parser constant says to ignore, grant the right at once. Otherwise the actors are expanded into
 * users, and the right is granted when either the current user or the workhand matches one of
 * them; any exception is logged and gives false.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工作流暂停权限计算，仅根据工作流实例是否挂起、配置的暂停权限、当前用户和经办人来判断是否有权限
 *
 */
public class WorkflowSuspendedRight {

    static Logger logger = LoggerFactory.getLogger(WorkflowSuspendedRight.class);

    /**流程实例*/
    protected ExecutionImpl execution;

    /**节点定义*/
    protected MagicDefinition magic;

    /** 角色集合Map，存放actor key,actor集合键值对 */
    protected Map<String, Actors> actorsMap;

    /** 经办人 */
    protected String workhand;
    /**当前执行人*/
    protected String userId;

    /**
     * 构造
     * @param execution
     * @param magic
     * @param actorsMap
     * @param workhand
     * @param userId
     */
    public WorkflowSuspendedRight(ExecutionImpl execution, MagicDefinition magic, Map<String, Actors> actorsMap,
                                  String workhand,String userId)
    {
        this.execution = execution;
        this.magic = magic;
        this.actorsMap = actorsMap;
        this.workhand = workhand;
        this.userId = userId;

    }

    public boolean execute(Environment environment) throws Exception {

        try{
            //魔术步骤类型
            String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            if(!ParseConstant.SUSPEND.equals(magicType)){
                //不是流程暂停的魔术类型
                return false;
            }
            //流程实例为空
            if(execution == null){
                return false;
            }
            // The state is read from the inner execution returned by getExecution, not from
            // execution itself; a null state denies the right.
            String state = execution.getExecution().getState();
            if(state == null){
                return false;
            }
            // Only these exact, case-sensitive state strings reach the actor check; any other
            // state skips the block and ends at the final return false.
            if(state.equals( "created" )
                    || state.equals( "active-root" )
                    || state.equals( "active-concurrent" )
                    || state.equals( "inactive-concurrent-root" )
                    || state.equals( "inactive-scope" )
                    || state.equals( "inactive-join" )
                    || state.equals( "ended" )
                    || state.equals( "async" )){

                // Actors are keyed by the owner of the step's possess setting; an owner missing
                // from actorsMap yields null here, which grants the right below.
                Actors actors = actorsMap.get(magic.getPossess().getOwner());

                if(actors == null){
                    //如果角色集合为空，代表暂停给所有人权限
                    return true;
                }
                if(ParseConstant.ignoreUserRight(actors)){
                    return true;
                }
                List<User> userList = new ArrayList<>();
                // These parameters give the actor parser its context: login user, execution id,
                // process instance id, current activity name and the start form id variable.
                Map<String, String> parameterMap = new HashMap<String, String>();
                parameterMap.put("loginUserId", userId);
                parameterMap.put("executionId", execution == null ? "" : execution.getId());
                parameterMap.put("processInstanceId", execution == null ? "" : execution.getProcessInstanceId() );
                parameterMap.put("activityName", execution == null ? "" : execution.getActivityName());
                parameterMap.put("startFormId", execution == null ? "" :(String) execution.getVariable(BpmVariableKey.FORMID));

                // parseToUserList fills userList in place; the map is passed as a raw HashMap
                // because it was built as one.
                ActorParserProxy.parseToUserList(actors, userList, (HashMap)parameterMap);
                // Each resolved user is checked against both the current user and the workhand,
                // and the first match returns true; an empty list ends in false.
                for(User user:userList){
                    // A null userId makes this call throw, and the catch below turns that into
                    // false.
                    if(userId.equals(user.getId())){
                        return true;
                    }
                    if(ComUtil.replaceNull2Space(workhand).equals(user.getId())){
                        return true;
                    }
                }
                return false;
            }
        }catch (Exception ex){
            // Failures are only logged at info level and the method returns false, so an error
            // denies the right instead of reaching the caller.
            logger.info("=====executeVoid(Environment environment):执行出错啦！"+ex);
        }
        return false;
    }
}
