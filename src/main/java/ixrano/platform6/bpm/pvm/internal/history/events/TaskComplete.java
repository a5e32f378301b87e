/*
 * Closes the history records of the current execution's task activity when a task is completed.
 * The number of history tasks closed depends on the user id and the activity's deal type. process
 * loads the history activity instance and resolves the deal type. It then either closes every
 * history task and deletes the runtime tasks (blank user id) or follows one deal-type branch.
 * Tasks are closed through processHistTask and the activity instance is ended through
 * processHistInstance. Every task added to histTaskList gets a track update from completeTrack at
 * the end. Entity writes go through the Hibernate session and DbSession taken from the current
 * environment.
 */
package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.api.thirdinterface.GetProcessManyMergeDeptInterFace;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.IsFinisheNumberAndPercentCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.UpdateTaskTrack;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Carries the outcome, acting user, complete type and optional task id from the constructor into
 * process; execution, used throughout, is not declared here and comes through HistoryEvent.
 */
public class TaskComplete extends HistoryEvent {

    private static final long serialVersionUID = 1L;
    protected String outcome;
    protected String userId;
    /**
     * Track operation type: blank means "dorefer" in completeTrack, and "dosupersede" also gives
     * each closed history task task type "1".
     */
    protected String completeTpye;
    /**
     * Read only by deal type "4". When null, the user's first matching task is closed; otherwise
     * only the history task with this id is closed.
     */
    protected String taskId;

    public TaskComplete(String outcome, String userId, String completeTpye,String taskId) {
        this.outcome = outcome;
        this.userId = userId;
        this.completeTpye = completeTpye;
        this.taskId = taskId;
    }

    @Override
    public void process() {
        // The Hibernate session updates the loaded entities directly, while DbSession supplies the
        // history and task queries, the SQL lookups and the runtime deletes.
        Session session = EnvironmentImpl.getFromCurrent(Session.class);
        DbSession dbsession = EnvironmentImpl.getFromCurrent(DbSession.class);
        //获取历史活动实例dbid
        String historyActivityInstanceDbId = execution.getHistoryActivityInstanceDbid();
        HistoryActivityInstanceImpl historyTaskInstance =
                (HistoryActivityInstanceImpl)session.load(HistoryActivityInstanceImpl.class, historyActivityInstanceDbId);//执行的历史活动实例获取到
        if(historyTaskInstance==null){
            throw new BpmException("TaskComplete class："+"historyTaskInstance is null");
        }
        if(execution.getId()==null){
            throw new BpmException("TaskComplete class："+"execution.getId() is null");
        }
        // Deal type comes from the history activity instance unless the current activity's task
        // definition has a non-empty deal type description. For example, instance "1" with
        // description "4" runs the "4" branch.
        String dealType = historyTaskInstance.getDealType();//dealType
        TaskDefinitionImpl taskDefinition = execution.getProcessDefinition().getTaskDefinition(execution.getActivityName());
        if(taskDefinition!=null){
            String dealTypeDes = taskDefinition.getDealTypeDescription();
            if(dealTypeDes!=null&&!dealTypeDes.equals("")){
                dealType=dealTypeDes;
            }
        }
        //---------------------获取历史任务
        List<HistoryTask> histTaskList = new ArrayList<HistoryTask>();
        // A blank user id closes every history task of the execution, ends the activity instance
        // and deletes all runtime tasks, whatever the deal type.
        if(getUserId()==null||"".equals(getUserId())){ // userId 为null ,保存所有的历史任务
            List<HistoryTask> list = dbsession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(),null);
            histTaskList.addAll(list);
            for(HistoryTask temp : list){
                processHistTask((HistoryTaskImpl)temp,session); //--------------------保存所有历史任务
            }
            processHistInstance(historyTaskInstance,session); //----------------------保存历史活动实例

            List<Task> taskList = dbsession.createTaskQuery().executionId(execution.getId()).list();
            for(Task task : taskList){
            	TaskImpl taskImpl =(TaskImpl) task;
				dbsession.delete(taskImpl);
			}
        }else{
            // Deal type "1": only matching history tasks are closed, and each match is collected
            // for track recording.
            if("1".equals(dealType)){
                // A history task matches when its assignee (null read as empty) equals the user id
                // and its task name equals the activity name. The activity instance is ended for
                // each match, so with no match it stays open.
                List<HistoryTask> list = dbsession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(),null);
                if(list!=null&&list.size()>0){
                    for(HistoryTask htask :list){
                         HistoryTaskImpl htaskImpl = (HistoryTaskImpl) htask;
                        String assignee = ComUtil.replaceNull2Space(htask.getAssignee());
                        String actName = ComUtil.replaceNull2Space(historyTaskInstance.getActivityName());
                        if(assignee.equals(getUserId())&&actName.equals(htaskImpl.getTaskName())){
                            histTaskList.add(htaskImpl);//获取历史任务
                            processHistTask(htaskImpl,session); //---------------保存历史任务
                            processHistInstance(historyTaskInstance,session); //---保存历史活动实例
                        }
                    }
                }
            }else if("2".equals(dealType)){
                //分支主线
                String sql = "select min(t.TASK_ORDER_) from BPM_HIST_TASK t where t.execution_ ='"
                        + execution.getId()+"' and t.end_ is null";
                // Lowest task order among the execution's history tasks that are still open; only
                // a task of the user at this order can be closed in this branch.
                List array = dbsession.findCommontListBySql(sql);
                if(array==null||array.size()==0){
                    throw new BpmException("TaskComplete class："+"array is null");
                }
                // Concatenation turns the value into text for comparison with getTaskOrder(); a
                // null minimum becomes the text "null".
                String taskOrder = array.get(0)+"";
                boolean end = false;
                List<HistoryTask> list = dbsession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(),null) ;
                for(HistoryTask temp : list){
                    // Tasks whose assignee is exactly empty are skipped; a null assignee passes
                    // and is compared as empty below.
                    if(temp==null||"".equals(temp.getAssignee())){
                        continue;
                    }
                    HistoryTaskImpl tempImpl = (HistoryTaskImpl)temp;
                    String assignee = ComUtil.replaceNull2Space(temp.getAssignee());
                    String actName = ComUtil.replaceNull2Space(historyTaskInstance.getActivityName());
                    if(assignee.equals(getUserId())&&taskOrder.equals(tempImpl.getTaskOrder())&&actName.equals(tempImpl.getTaskName())){
                        histTaskList.add(tempImpl);//获取历史任务
                        processHistTask(tempImpl,session); //---保存历史任务
                        end = true;

                        // After closing, the lowest order of the execution's runtime tasks in
                        // state "0" is queried. The value returned is then used as the key for
                        // session.get on both the runtime task and the history task, and both are
                        // set to state "1".
                        sql = "select min(t.TASK_ORDER_) from BPM_TASK t where t.TASK_STATE_ = '0'  and t.execution_ = '"
                                + execution.getDbid()
                                + "'";
                        array = dbsession.findCommontListBySql(sql);
                        if(array==null||array.size()==0){
                            throw new BpmException("TaskComplete class："+"array is null");
                        }
                        // A null result becomes empty and skips the state change.
                        taskOrder = ComUtil.replaceNull2Space((String)array.get(0));
                        if(!"".equals(taskOrder)){
                            TaskImpl task = (TaskImpl) session.get(TaskImpl.class, taskOrder);
                            task.setTaskState("1");
                            dbsession.update(task);

                            HistoryTaskImpl histTask = (HistoryTaskImpl) session.get(HistoryTaskImpl.class, taskOrder);
                            histTask.setTaskState("1");
                            dbsession.update(histTask);
                        }

                        break;
                    }
                }
                // The activity instance ends only when the closed task was the execution's single
                // history task; otherwise it stays open for the remaining tasks.
                if(end&&list!=null&&list.size()==1){
                    processHistInstance(historyTaskInstance,session);
                }
            }else if("4".equals(dealType)){
                List<HistoryTask> list = dbsession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(),null);
                boolean isFinish = false;
                // The command result later decides whether the activity instance ends even when
                // other tasks remain. Any failure is rethrown as BpmException without its cause.
                try{
                    isFinish = new IsFinisheNumberAndPercentCmd(execution.getId()).execute(EnvironmentImpl.getCurrent());
                }catch(Exception e){
                     throw new BpmException ("IsFinisheNumberAndPercentCmd error");
                }
                String deptId = null;
                boolean end = false;
                String actName = ComUtil.replaceNull2Space(historyTaskInstance.getActivityName());
                for(HistoryTask temp : list){
                    if(temp==null||"".equals(temp.getAssignee())){
                        continue;
                    }
                    HistoryTaskImpl tempImpl = (HistoryTaskImpl)temp;
                    // A history task in state "transmit" is closed on its own and ends the loop
                    // before any assignee check.
                    if(null!=tempImpl.getState()&&tempImpl.getState().equals("transmit")){//----传阅任务全部保存
                        histTaskList.add(temp);//获取历史任务
                        processHistTask(tempImpl,session); //---保存历史任务
                        end = true;
                        break;
                    }
                    String assignee = ComUtil.replaceNull2Space(temp.getAssignee());
                    if(assignee.equals(getUserId())&&actName.equals(tempImpl.getTaskName())){
                        // With no task id, the user's first task at this activity is closed. With
                        // one, the user's other tasks are skipped until the id matches.
                        if(taskId==null){
                            histTaskList.add(temp);//获取历史任务
                            processHistTask(tempImpl,session); //---保存历史任务
                            end = true;
                            break;
                        }
                        if(!taskId.equals(temp.getId())){
                            continue;
                        }
                        histTaskList.add(temp);//获取历史任务
                        processHistTask(tempImpl,session); //---保存历史任务
                        end = true;
                        // The department comes from the first GetProcessManyMergeDeptInterFace
                        // bean in the Spring context, given the assignee and assignee department.
                        // With no such bean, the task's own assignee department is used.
                        Collection<GetProcessManyMergeDeptInterFace> processManyMergeDeptInterFaces = SpringFactory.getApplicationContext().getBeansOfType(GetProcessManyMergeDeptInterFace.class).values();
                        if(processManyMergeDeptInterFaces.size() > 0){
                            Iterator iterator  = processManyMergeDeptInterFaces.iterator();
                            while(iterator.hasNext()){
                                GetProcessManyMergeDeptInterFace getProcessManyMergeDeptInterFace = (GetProcessManyMergeDeptInterFace)iterator.next();
                                deptId = getProcessManyMergeDeptInterFace.getManyMergeDeptId(tempImpl.getAssignee(),tempImpl.getAssigneeDept());
                                break;
                            }
                        }else{
                            deptId = tempImpl.getAssigneeDept();
                        }
                        break;
                    }
                }
                // The activity instance ends when the closed task was the only history task or
                // when the finish command returned true; otherwise the department rule below may
                // close sibling tasks.
                if(end&&list!=null&&list.size()==1){
                    processHistInstance(historyTaskInstance,session);
                }else if(isFinish){
                    processHistInstance(historyTaskInstance,session);
                }else{
                    String dept_one = "";
                    if(taskDefinition!=null){
                        if(taskDefinition.getMetaMap()!=null){
                            Map<String,String> metaMap = taskDefinition.getMetaMap();
                            dept_one = metaMap.get(ParseConstant.FINISH_RULE_DEPT_ONE);
                        }
                    }
                    // When the meta map sets FINISH_RULE_DEPT_ONE to "true" and a department was
                    // found, every other history task is checked. One is closed when its resolved
                    // department matches, it has the same activity name, it is not "transmit" and
                    // its task type is "0". These tasks are not added to histTaskList, and the
                    // activity instance stays open.
                    if("true".equals(dept_one)){
                        if(deptId!=null&&!deptId.equals("")){
                            for(HistoryTask temp:list){
                                HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)temp;
                                if(taskId.equals(historyTaskImpl.getId())){
                                    continue;
                                }
                                String thisDeptId = "";
                                Collection<GetProcessManyMergeDeptInterFace> processManyMergeDeptInterFaces = SpringFactory.getApplicationContext().getBeansOfType(GetProcessManyMergeDeptInterFace.class).values();
                                if(processManyMergeDeptInterFaces.size() > 0){
                                    Iterator iterator  = processManyMergeDeptInterFaces.iterator();
                                    while(iterator.hasNext()){
                                        GetProcessManyMergeDeptInterFace getProcessManyMergeDeptInterFace = (GetProcessManyMergeDeptInterFace)iterator.next();
                                        thisDeptId = getProcessManyMergeDeptInterFace.getManyMergeDeptId(historyTaskImpl.getAssignee(), historyTaskImpl.getAssigneeDept());
                                        break;
                                    }
                                }else{
                                    thisDeptId = historyTaskImpl.getAssigneeDept();
                                }
                                if(deptId.equals(thisDeptId)&&actName.equals(historyTaskImpl.getTaskName())&&(null == historyTaskImpl.getState() || !historyTaskImpl.getState().equals("transmit"))&&"0".equals(historyTaskImpl.getTaskType())){
                                    processHistTask(historyTaskImpl,session);
                                }
                            }
                        }
                    }
                }
            }else if("3".equals(dealType)){
                // Closes the whole activity: the user's matching tasks get take state "done",
                // other tasks are closed with take state untouched, the activity instance ends and
                // all runtime tasks are deleted. An empty task list is an error.
                List<HistoryTask> list = dbsession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(),null);
                if(list==null||list.size()==0){
                    throw new BpmException("TaskComplete class："+"list is null");
                }
                for(int i=0; i<list.size(); i++){
                    HistoryTaskImpl historyTask = (HistoryTaskImpl) list.get(i);
                    if( historyTask != null && ComUtil.replaceNull2Space(historyTask.getAssignee()).equals(getUserId()) && ComUtil.replaceNull2Space(historyTaskInstance.getActivityName()).equals(historyTask.getTaskName())) {
                        histTaskList.add(historyTask);
                        processHistTask(historyTask,session); //保存历史任务状态
                    }else{
                        // Only the user's tasks go into histTaskList, so only they receive track
                        // updates.
                        processHistTaskNoTakeState(historyTask,session);  //不是作为情景处理的任务不修改takeState状态
                    }
                }
                processHistInstance(historyTaskInstance,session);
                //---删除任务
                List<Task> taskList = dbsession.createTaskQuery().executionId(execution.getId()).list();
                for(Task task : taskList){
                	TaskImpl taskImpl =(TaskImpl) task;
					dbsession.delete(taskImpl);
				}

            }
        }
        //record TaskTrack
        completeTrack(histTaskList);
    }

    //自动完成任务跟踪
    private void completeTrack(List<HistoryTask> histTaskList){
        // A null or blank complete type falls back to "dorefer", and the field itself is
        // overwritten.
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(completeTpye))){
            completeTpye = "dorefer"; //默认通过任务
        }
        // One UpdateTaskTrack event is fired per collected history task, keyed by its id with the
        // complete type as operation; an empty list fires nothing.
        if( histTaskList!=null&&histTaskList.size()>0){
            for(HistoryTask histTask : histTaskList){
                fire(new UpdateTaskTrack(null,histTask.getId(),completeTpye,null,null,null,null),execution);
            }
        }

    }

    /**
     * Ends the activity instance at the current Clock time and stores the outcome as its
     * transition name.
     */
    public void processHistInstance(HistoryActivityInstanceImpl historyTaskInstance,Session session){
        historyTaskInstance.setEndTime(Clock.getTime()); //设置结束时间
        historyTaskInstance.setTransitionName(getOutcome());
        session.update(historyTaskInstance);
    }

    public void processHistTask(HistoryTaskImpl historyTask,Session session){
        historyTask.setOutcome(getOutcome());
        historyTask.setEndTime(Clock.getTime()); //完成时间
        historyTask.setState("completed");
        historyTask.setTaskFinished("1");
        historyTask.setTakeState("done");
        if(completeTpye != null && completeTpye.equals("dosupersede")){
            historyTask.setTaskType("1"); //任务类型为1则为被取代任务
        }
        session.update(historyTask);
        TodoInterceptorUtil.TodoInterForUpdate(historyTask);//待办拦截器接口
    }

    /**
     * Same as processHistTask but leaves take state unchanged; used for other users' tasks in deal
     * type "3".
     */
    private void processHistTaskNoTakeState(HistoryTaskImpl historyTask,Session session){
        historyTask.setOutcome(getOutcome());
        historyTask.setEndTime(Clock.getTime()); //完成时间
        historyTask.setState("completed");
        historyTask.setTaskFinished("1");
        if(completeTpye != null && completeTpye.equals("dosupersede")){
            historyTask.setTaskType("1"); //任务类型为1则为被取代任务
        }
        session.update(historyTask);
        TodoInterceptorUtil.TodoInterForUpdate(historyTask);//待办拦截器接口
    }
    public String getUserId()
    {
      return this.userId;
    }

    public String getOutcome() {
        return this.outcome;
    }

}
