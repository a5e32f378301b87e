/*
 * Completes a task by id along one of three paths: a transmitted-task submit that closes the
 * user's history rows in state "transmit", a completion on behalf of a user, or a plain
 * completion, each with or without an outcome. execute loads the TaskImpl through the
 * environment's DbSession and asks IsTransmitCmd whether the id and user form a transmitted case.
 * If they do not, it falls back to the task's own completion methods. completeTransmitedSubmit
 * updates the matched history rows through the current Hibernate Session and fires an
 * UpdateTaskTrack event for each one.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.bpmreform.cmd.right.IsTransmitCmd;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class CompleteTaskCmd extends AbstractCommand<Void> {

    private static final long serialVersionUID = 1L;

    protected String taskId;

    protected String outcome;

    /**
     * True for every constructor that takes an outcome argument, even when that argument is null;
     * only the single-argument constructor clears it. execute branches on this flag, not on
     * whether outcome is null.
     */
    protected boolean outcomeSpecified;

    protected String message;

    /**
     * Null or empty means no user: execute then skips both transmit checks and calls complete
     * instead of completeUser.
     */
    protected String userId;

    protected String processInstanceId;

    protected Map<String, ?> variables;

    /**
     * Only this constructor sets processInstanceId and variables. The transmit path filters
     * history tasks by processInstanceId, else by the instance of the task's history row, and hands
     * variables to the track event, so with any other constructor they are null there.
     */
    public CompleteTaskCmd(
            String taskId, String userId, String outcome,
            String processInstanceId, Map<String, ?> variables
    ) {
        this.taskId = taskId;
        this.outcome = outcome;
        this.outcomeSpecified = true;
        this.userId = userId;
        this.processInstanceId = processInstanceId;
        this.variables = variables;
    }

    public CompleteTaskCmd(String taskId, String userId, String outcome) {
        this.taskId = taskId;
        this.outcome = outcome;
        this.outcomeSpecified = true;
        this.userId = userId;
    }

    public CompleteTaskCmd(String taskId, String outcome) {
        this.taskId = taskId;
        this.outcome = outcome;
        this.outcomeSpecified = true;
    }

    /**
     * With no outcome, execute never asks IsTransmitCmd and ends in completeUser(userId, taskId)
     * or complete(taskId).
     */
    public CompleteTaskCmd(String taskId) {
        this.taskId = taskId;
        this.outcomeSpecified = false;
    }

    @Override
    public Void execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);

        // Checked before the lookup, so an empty id fails here with a BpmException instead of
        // being passed to dbSession.get.
        if (taskId == null || "".equals(taskId)) {
            throw new BpmException("Cannot complete a task with a null or empty taskId");
        }
        TaskImpl task = dbSession.get(TaskImpl.class, taskId);

        //如果任务不存在，则尝试是不是转交提交
        if ((task == null) && (userId != null) && !"".equals(userId)){
            if(outcomeSpecified){
            	if(new IsTransmitCmd(taskId,userId).execute(environment)){//是转交任务
            		completeTransmitedSubmit(dbSession,userId,outcome,null);
            		return null;
            	}
            }
        }
        
        // Reached when the task is missing and the transmit case did not apply, for example no
        // userId, no outcome, or IsTransmitCmd returned false.
        if (task == null) {
            throw new BpmException(
                    "No task with id "
                            + taskId
                            + " was found");
        }
        if ((userId != null) && !"".equals(userId)) {
            if (outcomeSpecified) {
                // The same check runs again for an existing task. If it holds, the history rows
                // are closed against the task's execution and the runtime task is deleted
                // directly, bypassing completeUser.
                if(new IsTransmitCmd(taskId,userId).execute(environment)){//是转交任务
                	completeTransmitedSubmit(dbSession,userId,outcome,task.getExecution());
                    dbSession.delete(task);
                }
                else{
                    task.completeUser(userId,outcome, null,taskId);
                }
            } else {
                task.completeUser(userId,taskId);
            }
        } else {
            // Without a user, an outcome passed to a constructor, even a null one, goes to
            // complete(outcome, taskId).
            if (outcomeSpecified) {
                task.complete(outcome,taskId);
            } else {
                task.complete(taskId);
            }
        }
        return null;
    }
    
    
    /**
     * 转交后的提交
     * @param dbSession
     * @param userId
     * @param outcome
     * @param execution
     */
    private void completeTransmitedSubmit(DbSession dbSession,String userId,
    		String outcome,ExecutionImpl execution){

        // Writes go through this Session; dbSession only serves the query and the history-row
        // lookup.
        Session session = EnvironmentImpl.getFromCurrent(Session.class);
        
        List<HistoryTask> histTaskList = new ArrayList<HistoryTask>();
        // Selects this user's history tasks in state "transmit" within the process instance. A null
        // or empty result leaves everything unchanged.
        List<HistoryTask> list = dbSession.createHistoryTaskQuery().assignee(userId).state("transmit").
        		processInstanceId(processInstanceId != null ? processInstanceId
        				: dbSession.get(HistoryTaskImpl.class, taskId).getProcessInstance()).list();
        if(list!=null&&list.size()>0){
        	for(HistoryTask htask : list){
        		HistoryTaskImpl htaskImpl = (HistoryTaskImpl) htask;
        		ComUtil.replaceNull2Space(htask.getAssignee());
        		histTaskList.addAll(list);
                htaskImpl.setOutcome(outcome);
                htaskImpl.setEndTime(Clock.getTime());
                htaskImpl.setState("completed");
                htaskImpl.setTaskFinished("1");
                htaskImpl.setTakeState("done");
                htaskImpl.setTaskType("1");
                session.update(htaskImpl);
                //添加待办检索的逻辑
                TodoInterceptorUtil.TodoInterForUpdate(htaskImpl);

                //记录去完成待办轨迹
                HistoryEvent.fire(
                        new UpdateTaskTrack(null,htaskImpl.getId(),null,null,null,null,userId,variables),execution);
        	}
        }
    }
}
