/*
 * Closes the current task activity on a global jump. Every history task of the execution is marked
 * completed with the outcome, a "doglobaljump" track is saved, the history activity instance is
 * ended and all runtime tasks of the execution are deleted. Both branches of process, blank user
 * id or not, run the same steps in the same order. The track takes its assignee and operator from
 * user and its department from variables. Its target users come from the execution's transactor
 * temp variable.
 */
package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

/**
 * 流程流转处理相关类
 */
public class TaskJump extends HistoryEvent {

    private static final long serialVersionUID = 1L;
    protected String outcome;
    /**
     * Selects the branch in process and supplies the id and name used as both assignee and
     * operator of the track.
     */
    protected User user;
    /**
     * Read by insertTrackImpl for the Dept under BpmVariableKey.DEPT, whose id and name fill the
     * track's department fields.
     */
    protected Map variables;

    public TaskJump(String outcome, User user, Map variables) {
        this.outcome = outcome;
        this.user = user;
        this.variables = variables;
    }

    @Override
    public void process() {
        Session session = EnvironmentImpl.getFromCurrent(Session.class);
        DbSession dbsession = EnvironmentImpl.getFromCurrent(DbSession.class);
        //获取历史活动实例dbid
        String historyActivityInstanceDbId = execution.getHistoryActivityInstanceDbid();
        HistoryActivityInstanceImpl historyTaskInstance =
            (HistoryActivityInstanceImpl)session.load(HistoryActivityInstanceImpl.class,
                historyActivityInstanceDbId);//执行的历史活动实例获取到
        if(historyTaskInstance==null){
            throw new BpmException("TaskComplete class："+"historyTaskInstance is null");
        }
        if(execution.getId()==null){
            throw new BpmException("TaskComplete class："+"execution.getId() is null");
        }
         //---------------------获取历史任务
        if(user == null || user.getId() == null || "".equals(user.getId())){ // userId 为null ,保存所有的历史任务
            // With no user id, all history tasks of the execution are closed with no assignee or
            // deal type filter.
            List<HistoryTask> list = dbsession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(),null);
            for(int i=0; i<list.size(); i++){
                HistoryTaskImpl historyTask= (HistoryTaskImpl) list.get(i);
                processHistTask(execution,historyTask,session,dbsession);
            }
            //tracker记录
            insertTrackImpl(execution ,dbsession);
            processHistInstance(historyTaskInstance,session); //----------------------保存历史活动实例

            List<Task> taskList = dbsession.createTaskQuery().executionId(execution.getId()).list();
            for(Task task : taskList){
                TaskImpl taskImpl =(TaskImpl) task;
                dbsession.delete(taskImpl);
            }
        }else{

            // Tasks are closed first, then the track is inserted and the activity instance ends;
            // runtime tasks are deleted last.
            List<HistoryTask> list = dbsession.createHistoryTaskQuery().getHistoryTaskAll(execution.getId(),null);
            for(HistoryTask temp : list){
                processHistTask(execution,(HistoryTaskImpl)temp,session,dbsession);
            }
            //tracker记录
            insertTrackImpl(execution ,dbsession);
            processHistInstance(historyTaskInstance,session); //----------------------保存历史活动实例

            List<Task> taskList = dbsession.createTaskQuery().executionId(execution.getId()).list();
            for(Task task : taskList){
                TaskImpl taskImpl =(TaskImpl) task;
                dbsession.delete(taskImpl);
            }
        }
    }

    public void processHistInstance(HistoryActivityInstanceImpl historyTaskInstance,Session session){
        historyTaskInstance.setEndTime(Clock.getTime()); //设置结束时间
        historyTaskInstance.setTransitionName(outcome);
        session.update(historyTaskInstance);
    }

    public void processHistTask(ExecutionImpl execution,HistoryTaskImpl historyTask,Session session,DbSession dbsession){
        historyTask.setOutcome(outcome);
        historyTask.setEndTime(Clock.getTime()); //完成时间
        historyTask.setState("completed");
        historyTask.setTaskFinished("1");

        session.update(historyTask);
        TodoInterceptorUtil.TodoInterForUpdate(historyTask);//待办拦截器接口
    }

    public void insertTrackImpl(ExecutionImpl execution, DbSession dbsession){
        // Message and compel manner come from the execution's temp variables and are stored on the
        // track as read, null included.
        String message = (String) execution.getTempVariable(BpmVariableKey.MESSAGE);
        String compelManner = (String) execution.getTempVariable(BpmVariableKey.COMPELMANNER);
        TrackImpl track = new TrackImpl(null);
        track.setCurrentActiveLabel(execution.getActivity().getAlias());
        // Activity name and history activity instance id are set only when the execution has an
        // activity name; the label comes from the activity alias regardless.
        if(execution.getActivityName()!=null){
            track.setCurrentActiveName(execution.getActivityName());
            track.setHistoryActivityInstanceId(execution.getHistoryActivityInstanceDbid());

        }
        // The track is added to the history process instance found by process instance id before
        // its fields are filled, and is saved at the end.
        HistoryProcessInstanceImpl historyProcessInstanceImpl = dbsession.get(HistoryProcessInstanceImpl.class,execution.getProcessInstanceId());
        historyProcessInstanceImpl.addTrack(track);

        Dept dept = (Dept) variables.get(BpmVariableKey.DEPT);

        track.setAssigneeId(user.getId());
        track.setAssigneeName(user.getName());
        track.setAssigneeDeptId(dept.getId());
        track.setAssigneeDeptName(dept.getName());
        track.setMessage(message);
        track.setOperateType(ComUtil.replaceNull2Space("doglobaljump"));
        track.setOpenTime(Clock.getTime());
        track.setEndTime(Clock.getTime());
        track.setCompelManner(compelManner);
        track.setOperateUserId(user.getId());
        track.setOperateUserName(user.getName());
        track.setOperateDeptId(dept.getId());
        track.setOperateDeptName(dept.getName());

        if(execution!=null){
            // The transactor temp variable maps keys to membership lists, and every membership's
            // user name is joined with commas. For example, lists [A,B] and [C] give "A,B,C", in
            // the map's iteration order. Null lists are skipped, and without the variable the
            // target user stays unset.
            Map<String,List<MembershipImpl>> membershipMap = (Map)execution.getTempVariable(BpmVariableKey.TRANSACTOR);
            if(membershipMap!=null){
                List<String> targetuserList = new ArrayList<String>();
                for (Map.Entry<String,List<MembershipImpl>> entry : membershipMap.entrySet()) {
                    if(entry.getValue()!=null){
                        for(MembershipImpl membershipImpl:entry.getValue()){
                            targetuserList.add(membershipImpl.getUser().getName());
                        }
                    }
                }
                track.setTargetuser(StringUtils.join(targetuserList.toArray(), ","));
            }
        }
        track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);

        dbsession.save(track);
    }
}
