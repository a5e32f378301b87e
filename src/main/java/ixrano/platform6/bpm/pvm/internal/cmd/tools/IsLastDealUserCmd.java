/*
 * Decides whether the calling user is the last one who still has to handle an execution's task,
 * going by the task definition's deal type. Any user holding an unfinished "transmit" task gets
 * false. Type "4" counts the remaining unfinished tasks, leaving out transmit ones; if more than
 * one remains and any finish rule is set, the answer comes from IsFinisheNumberAndPercentCmd. Type
 * "2" returns true only when at most one unfinished non-transmit task is left. Other deal types
 * return true.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.IsFinisheNumberAndPercentCmd;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IsLastDealUserCmd extends AbstractCommand<Boolean> {

  private static final long serialVersionUID = 1L;

  protected String executionId;

  /**
   * Used as the ASSIGNEE_ filter in isTransmitUser; with the one-argument constructor it stays
   * null.
   */
  protected String userId;

  public IsLastDealUserCmd(String executionId) {
    this.executionId = executionId;
  }

  public IsLastDealUserCmd(String executionId,String userId) {
    this.userId = userId;
    this.executionId = executionId;
  }

  public Boolean execute(Environment environment) throws Exception {
	 HashMap<String, Object> where;
     List<HistoryTask> wfHistoryTaskImpList;
     DbSession dbSession = environment.get(DbSession.class);
    ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
    if (execution == null) return false;
    TaskDefinitionImpl taskDesc = execution.getTaskDefinition();
    Map<String, String> metaMap = taskDesc.getMetaMap();
    String dealType = taskDesc.getDealTypeDescription();

    String number = "";
    String percent = "";
    String role_number = "";
    String position_number = "";
    String group_number = "";
    String dept_one = "";
    // With a null metaMap the rules stay ""; a missing key yields null, which is why each rule is
    // later tested for both null and empty.
    if(metaMap !=null){
    	 number = metaMap.get(ParseConstant.FINISH_RULE_NUMBER);
    	 percent = metaMap.get(ParseConstant.FINISH_RULE_PERCENT);
    	 role_number = metaMap.get(ParseConstant.FINISH_RULE_ROLE_NUMBER);
    	 position_number = metaMap.get(ParseConstant.FINISH_RULE_POSITION_NUMBER);
    	 group_number = metaMap.get(ParseConstant.FINISH_RULE_GROUP_NUMBER);
    	 dept_one = metaMap.get(ParseConstant.FINISH_RULE_DEPT_ONE);//记录多次发起人是否有按本部门一人审批
    }
    
    
    if ("4".equals(dealType)) {
      where = new HashMap<String, Object>();
      where.put("TASK_TYPE_","0");
      where.put("TASK_FINISHED_","0");
      if (isTransmitUser(dbSession, execution)) {
        return false;
      }
      
      // Transmit tasks are removed in memory here, whereas type "2" filters them out in the query
      // itself.
      List<HistoryTask> wfHistoryTaskImpList1 = dbSession.createHistoryTaskQuery().getHistoryTask(execution.getId(),where);
      excludeTransmitHistortyTask(wfHistoryTaskImpList1);
      // For example, three unfinished tasks with no finish rule set give false, while a single
      // remaining task gives true.
      if (wfHistoryTaskImpList1 != null && wfHistoryTaskImpList1.size() > 1) {
    	  		// && binds tighter than ||, so each pair tests one rule for being non-null and
    	  		// non-empty; dept_one counts only when it is exactly "true".
    	  		if(number != null &&  !number.equals("") || percent != null && !percent.equals("") || 
    	  		   role_number !=null && !role_number.equals("") || 
    	  		   position_number !=null && !position_number.equals("") || 
    	  		   group_number !=null && !group_number.equals("") || 
    	  		   "true".equals(dept_one)){
    	      	  //完成率
    	    	  return new IsFinisheNumberAndPercentCmd(executionId).execute(environment);
    	        }
        return false;
      } else {
        return true;
      }
    }else if("2".equals(dealType)){
    	where = new HashMap<String, Object>();
        where.put("TASK_TYPE_","0");
        where.put("TASK_FINISHED_","0");
        where.put("STATE_","!transmit");//传阅不算计数
        if (isTransmitUser(dbSession, execution)) {
          return false;
        }
        wfHistoryTaskImpList = dbSession.createHistoryTaskQuery().getHistoryTask(execution.getId(),where);
        if(wfHistoryTaskImpList != null && wfHistoryTaskImpList.size() > 1) {
        	return false;
        }
    	return true;
    }else {
      if (isTransmitUser(dbSession, execution)) {
        return false;
      }
      return true;
    }
  }
  
  /**
   *  判断是否有传阅节点的处理人
   *  
   */
  private boolean isTransmitUser(DbSession dbSession, ExecutionImpl execution) {
    boolean flag = false;
    HashMap<String, Object> where = new HashMap<String, Object>();
    where.put("TASK_TYPE_", "0");
    where.put("TASK_FINISHED_", "0"); 
    where.put("ASSIGNEE_", userId);          //查询出当前用户的待办
    List<HistoryTask> taskList = dbSession.createHistoryTaskQuery().getHistoryTask(execution.getId(), where);
    
    // One transmit task is enough to make the result true; later tasks cannot reset it.
    for(HistoryTask task : taskList){
      flag = flag || "transmit".equals(task.getState());
    }
    
    return flag;
  }
  
  /**
   *  去除传阅节点的待办记录
   *  
   */
  private List<HistoryTask> excludeTransmitHistortyTask(List<HistoryTask> taskList){
	HistoryTask task = null;
    // Removes entries in place through the iterator, so the caller's list itself changes and must
    // be modifiable and non-null.
    Iterator<HistoryTask> iter = taskList.iterator();
    while(iter.hasNext()){
      task = (HistoryTask)iter.next();
      if("transmit".equals(task.getState())){
        iter.remove();
      }
    }
    return taskList;
  }
  
}
