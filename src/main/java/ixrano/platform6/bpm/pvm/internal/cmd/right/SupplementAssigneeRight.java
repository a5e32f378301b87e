/*
 * Decides whether the logged-in user may perform a supplement. The result is true only when five
 * conditions hold: the magic's lowercased type equals ParseConstant.SUPPLEMENT, the user id is not
 * empty, the outer execution's state is non-null and not "suspended", a query finds completed
 * history tasks for this history activity instance, and one of those tasks has this user as
 * assignee. Each failed check returns false. Any exception is logged at info level, and the caller
 * then gets false as well.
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

/**
 * 权限业务处理类：增发执行人
 */
public class SupplementAssigneeRight {
    
    static Logger logger = LoggerFactory.getLogger(SupplementAssigneeRight.class);

    protected MagicDefinition magic;
    protected ExecutionImpl execution;
    protected HistoryActivityInstanceImpl histTaskActiInst;
    protected String userId;//登陆用户Id

    public SupplementAssigneeRight(ExecutionImpl execution, HistoryActivityInstanceImpl histTaskActiInst, MagicDefinition magic, String userId) {
        this.execution=execution;
        this.histTaskActiInst = histTaskActiInst;
        this.magic = magic;
        this.userId = userId;
    }
    
    public boolean execute(Environment environment) throws Exception {
    	boolean flag = false;
		try {
			//---- 从魔术上取得增发类型
	        String type = ComUtil.replaceNull2Space(magic.getType());
	        type = type.toLowerCase();
	        /////////////////////////////////////////////////////////////////////////////////////////////////
			//重要的参数检查步骤
			/////////////////////////////////////////////////////////////////////////////////////////////////
	        //--- 1、检查是否为 增发类型，如果不是则返回
	        if(!ParseConstant.SUPPLEMENT.equals(type)) {
	            return false;
	        }
	        //--- 2、检查参数 userId，如果为空则返回
	        String userId = ComUtil.replaceNull2Space(this.userId);
	        if(ComUtil.EMPTY.equals(userId)) {
	            return false;
	        }
	        //--- 3、检查执行状态是否为挂起，如果挂起则返回
	        String executionState = execution.getExecution().getState();
	        // A null state also skips the query, so both a null and a "suspended" state leave flag
	        // false.
	        if(executionState!=null && !executionState.equals("suspended")){
	
	            // The query narrows to tasks of this process instance and of the same history
	            // activity instance (matched by dbid) that are marked finished ("1") and in state
	            // "completed".
	            DbSession dbSession = environment.get(DbSession.class);
	            // 创建查询对象
	            List<HistoryTask> historyTaskList = dbSession.createHistoryTaskQuery()
	                    .processInstanceId(execution.getProcessInstanceId()+"")
	                    .historyActivityInstanceDbid(histTaskActiInst.getDbid())
	                    .taskFinished("1")
	                    .state("completed")
	                    .list();
	            
			    // No completed task means nobody has handled this activity yet, so there is
			    // nothing to supplement.
			    if(null == historyTaskList || historyTaskList.size() == 0){
			    	return false;
			    }
			    
			    //循环比较，已完成任务中是否有本人办理的，如果有则可以进行增发操作。
			    for(HistoryTask historyTask: historyTaskList){
			    	// Assignees are matched by exact id, and the first match ends the loop; a null
			    	// assignee simply fails equals.
			    	if(userId.equals(historyTask.getAssignee())){
			    		flag = true;
			    		break;
			    	}
			    }
			    
	        }
		} catch (Exception ex) {
			// flag only becomes true just before the break, so an exception always leaves it
			// false.
			logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
		}
        return flag;
	}

}
