/*
 * Decides whether the login user may withdraw the assignee of an execution's current task,
 * returning true to grant and false to deny. execute runs its checks in a fixed order. The magic
 * definition's type must be the withdraw-assignee kind, the execution must not be suspended, its
 * task history must not hold exactly one entry, and its history activity instance must be of type
 * "task". Only then is the actor definition registered under the magic's owner consulted, and the
 * users it resolves to are matched against the login user id and the workhand value. Any exception
 * on this path is logged and turns into a denial.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WithdrawActAssigneeRight {

    static Logger logger = LoggerFactory.getLogger(WithdrawActAssigneeRight.class);

    protected ExecutionImpl execution;
    protected MagicDefinition magic;
    protected Map<String, Actors> actorsMap;
    protected String workhand;
    protected String userId;

    /**
     * Stores the inputs as given and checks nothing; null arguments only surface inside execute,
     * where the catch block turns them into false.
     */
    public WithdrawActAssigneeRight(ExecutionImpl execution, MagicDefinition magic, Map<String, Actors> actorsMap, String workhand, String userId){
        this.execution = execution;
        this.magic = magic;
        this.actorsMap = actorsMap;
        this.workhand=workhand;
        this.userId = userId;
    }

    public boolean execute(Environment environment) throws Exception {
        try{
            DbSession dbSession = environment.get(DbSession.class);

            // The type is lowercased before comparison, so the constant it is checked against must
            // be lower case for any definition to match.
            String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            //判断是否是撤办；
            if (!ParseConstant.WITHDRAWASSIGNEE.equals(magicType)){
                return false;
            }

            // A null state is treated the same as "suspended": both deny.
            String state = this.execution.getExecution().getState();
            //流程实例为挂起状态
            if ((state == null) || (state.equals("suspended"))){
                return false;
            }
            //判断是否可以撤办：
            //只有一个历史任务时不可以撤办；
            List<HistoryTask> histTask = dbSession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(), null);
            // Exactly one history task denies. A null list, an empty list, or two or more entries
            // let the checks continue.
            if(histTask != null && histTask.size() == 1)
            {
                return false;
            }
            //是否是任务节点；
            HistoryActivityInstanceQueryImpl historyActivityInstanceQueryImpl = dbSession.createHistoryActivityInstanceQuery();
            historyActivityInstanceQueryImpl.setDbid(this.execution.getHistoryActivityInstanceDbid());
            // Only the first row of the query by dbid is read. An empty list makes get(0) throw,
            // and so does a row of another class at the cast; the catch turns either into false.
            List<HistoryActivityInstance> listHistAct = historyActivityInstanceQueryImpl.list();
            String type = ((HistoryActivityInstanceImpl)listHistAct.get(0)).getType();
            if(!"task".equals(type))
            {
                return false;
            }

            //获取魔法参数
            Actors actors = actorsMap.get(magic.getPossess().getOwner());
            if (actors == null){
                return true;
            }

            //判断是否忽略处理角色判断
            if (ParseConstant.ignoreUserRight(actors)){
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
            // Grants on the first resolved user whose id equals either the login user id or the
            // workhand value. For example, with users [a, b], userId b and workhand c, the check
            // grants on the second pass.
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
            // Every failure is logged at info level and denies: a null argument, an empty query
            // result or a parser error.
            logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
            return false;

        }
    }
}
