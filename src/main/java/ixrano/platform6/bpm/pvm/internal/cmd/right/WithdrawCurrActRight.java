/*
 * Decides whether the login user may withdraw a task they completed at a given history activity
 * instance. execute checks three things in order: the magic type is the withdraw kind, a user id
 * is present, and the execution is not suspended. It then queries the finished, completed history
 * tasks of this process instance at that activity instance. It grants only if one of those tasks
 * was assigned to this user. Any exception is logged and denies.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WithdrawCurrActRight {
    static Logger logger = LoggerFactory.getLogger(WithdrawCurrActRight.class);
    protected ExecutionImpl execution;
    protected HistoryActivityInstanceImpl histTaskActiInst;
    protected MagicDefinition magic;
    protected String userId;

    public WithdrawCurrActRight(ExecutionImpl execution, HistoryActivityInstanceImpl histTaskActiInst, MagicDefinition magic, String userId){
        this.execution = execution;
        this.histTaskActiInst = histTaskActiInst;
        this.magic = magic;
        this.userId = userId;
    }

    public boolean execute(Environment environment) throws Exception {
        try{

            String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            //判断是否是撤办；
            if (!ParseConstant.WITHDRAW.equals(magicType)){
                return false;
            }
            // This local userId shadows the field with the normalised value, and every later
            // comparison uses it.
            String userId = ComUtil.replaceNull2Space(this.userId);
            //判断是否是登录用户，不是不可以撤办；
            if (ComUtil.EMPTY.equals(userId)){
                return false;
            }
            //判断流程是否处于运行状态；
            String state = this.execution.getExecution().getState();
            if ((state == null) || (state.equals("suspended"))){
                return false;
            }
            //判断流程是否可撤办
            boolean flag = false;
            DbSession dbSession = environment.get(DbSession.class);

            // Filters on this process instance, the given activity instance's dbid, taskFinished
            // "1" and state "completed". Concatenating "" turns a null process instance id into
            // the string "null" rather than failing.
            List<HistoryTask> historyTaskList = dbSession.createHistoryTaskQuery().processInstanceId(execution.getProcessInstanceId()+ "").historyActivityInstanceDbid(histTaskActiInst.getDbid()).taskFinished("1").state("completed").list();
            if (historyTaskList == null || historyTaskList.size() == 0){
                return false;
            }
            // Grants on the first task whose assignee equals the user id. With tasks assigned to
            // a, b and c, user b gets true and user d gets false.
            for (HistoryTask historyTask : historyTaskList) {
                if (userId.equals(historyTask.getAssignee())) {
                    flag = true;
                    break;
                }
            }
            return flag;
        }
        catch(Exception ex)
        {
            // Exceptions are logged at info level and deny.
            logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
            return false;
        }
    }
}
