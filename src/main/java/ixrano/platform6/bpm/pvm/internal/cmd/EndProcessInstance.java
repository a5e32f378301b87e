/*
 * Ends a process instance, closes out its history, and reports the outcome as a map with 'res' set
 * to 'success' or 'error' and an 'info' text. The public execute finds the execution and runs the
 * END magic definition's pre- and post-processing around the work. It calls the private execute on
 * the parent execution when one exists, or else on the execution itself. The private execute ends
 * that execution with the given state, closes open activity history, deletes previous-activity
 * records, and finishes open history tasks while deleting their runtime tasks. It then marks
 * pending tracks as ended and adds one 'doend' track. BpmExceptions become an error result, and
 * other exceptions propagate.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActInstPrevio;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.AbstractProcessing;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结束流程运行指令
 */
public class EndProcessInstance extends AbstractProcessing<Map<String, Object>> {
    private static final long serialVersionUID = 1L;

    protected String executionId; // 运行ID
    /**
     * Passed to ExecutionImpl.end as the end state.
     */
    protected String state; // 结束
    /**
     * Recorded as operator on every track touched, with name and department resolved through
     * organAdapter.
     */
    protected String userId;
    /**
     * Stored on the new track, with null turned into an empty string.
     */
    protected String message;
    
    /**
     * Fetched from Spring when the command object is constructed, not when it runs.
     */
    protected OrganAdapter organAdapter = (OrganAdapter) SpringFactory.getBean("organregistration");

    public EndProcessInstance(String executionId, String userId, String state, String message) {
        this.executionId = executionId;
        this.userId = userId;
        this.state = state;
        this.message = message;
    }

    public Map<String, Object> execute(Environment environment) throws Exception {
        Map<String, Object> resMap = new HashMap<String, Object>();

        try {
            DbSession dbSession = environment.get(DbSession.class);
            ExecutionImpl processInstance = (ExecutionImpl) dbSession.findExecutionById(executionId);
            MagicDefinition magic = null;
            if (processInstance != null) {
                ShardRecorder.getInstance().startRecord(processInstance.getProcessInstanceId(), "EndProcessInstance", getClass().getName());
                List<MagicDefinition> magicList = processInstance.getProcessDefinition().getMagicDefinitions();
                // When no END magic is found, magic stays null and both pre- and post-processing
                // are skipped.
                magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.END);
            }
            else {
                // A missing execution is reported in the result map instead of being thrown.
                resMap.put("info", "execution " + executionId + " does not exist");
                resMap.put("res", "error");
                return resMap;
            }

            if (magic != null) {
                preProcessing(processInstance, magic);
            }

            // When the execution has a parent, the parent is ended. The original execution is
            // still passed as currentExecution, so the closing track records its activity.
            if (processInstance.getParent() != null) {
                execute(dbSession, processInstance.getParent(), processInstance);
            }
            else {
                execute(dbSession, processInstance, processInstance);
            }

            if (magic != null) {
                postProcessing(processInstance, magic);
            }
            resMap.put("info", "");
            resMap.put("res", "success");
        }
        catch (BpmException e) {
            resMap.put("info", e.getMessage());
            resMap.put("res", "error");
        }
        return resMap;
    }

    private void execute(DbSession dbSession, ExecutionImpl execution, ExecutionImpl currentExecution) {
        // Concatenating with "" turns a null id into the text 'null' before it is used in SQL and
        // as the record key.
        String processInstanceId = execution.getProcessInstanceId() + "";
        ShardRecorder.getInstance().startRecord(processInstanceId, "end_process", getClass().getName());
        execution.end(state);
        
        //根据process instance id 找到对应所有未完成的活动历史记录 并结束
        String sql = "select dbid_ ,hproci_ from bpm_hist_actinst t where t.hproci_ = '"+processInstanceId+"' and t.end_ is null";
        List<Object[]> histActinstList = dbSession.findCommontListBySql(sql);
        if(histActinstList != null && histActinstList.size() > 0){
        	for(Object[] objarray:histActinstList){
        		// Rows with an empty id are skipped before the entity is loaded.
        		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(objarray[0] + ""))){
					continue;
				}
        		HistoryActivityInstanceImpl histActInst = dbSession.get(HistoryActivityInstanceImpl.class, objarray[0]+"");
        		// Each still-open activity instance gets the current clock time as its end time
        		// and 'ended' as its transition name.
        		histActInst.setEndTime(Clock.getTime());
        		histActInst.setTransitionName("ended");
        		dbSession.update(histActInst);
        	}
        }
        
        //完成后删除所有当前历史活动记录
        List<HistoryActInstPrevio> histActInstPreList = dbSession.createHistoryActivityPrevQuery().setHistoryProcessInstance(processInstanceId).list();
        if(histActInstPreList != null && histActInstPreList.size() >0){
        	for(HistoryActInstPrevio histActInstPre : histActInstPreList) {
        		dbSession.delete(histActInstPre);
        	}
        }
        
        //完成后，将该实例下没完成的活动都直接完成
        List<HistoryTask> histTaskList = dbSession.createHistoryTaskQuery().processInstanceId(processInstanceId)
                .taskFinished("0").taskType("0").list();
        if (histTaskList != null && histTaskList.size() > 0) {
            for (HistoryTask historyTask : histTaskList) {
                HistoryTaskImpl hti = (HistoryTaskImpl)historyTask;
                hti.finishedHistTask(hti);
                TaskImpl taskImpl = dbSession.get(TaskImpl.class,hti.getDbid());
                if(taskImpl != null){
                	dbSession.delete(taskImpl);
                }
            }
        }
        
        //将尚未处理的追踪数据标记为结束
        sql = "select dbid_,hproci_, assignee_id_ from bpm_track t where t.hproci_ = '"+processInstanceId+"' and op_type_ is null ";
        List<Object[]> trackList = dbSession.findCommontListBySql(sql);
        if(trackList != null && trackList.size() >0 ){
        	for(Object[] objArray:trackList){
        		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(objArray[0]+""))){
        			continue;
        		}
        		TrackImpl track = dbSession.get(TrackImpl.class, objArray[0]+"");
        		track.setOperateType("ended");
        		track.setOperateUserId(userId);
        		// organAdapter is called separately for each name and department field.
        		track.setOperateUserName(organAdapter.getUserById(userId).getName());
        		track.setOperateDeptId(organAdapter.getDeptByUserId(userId).getId());
        		track.setOperateDeptName(organAdapter.getDeptByUserId(userId).getName());
        		dbSession.update(track);
        	}
        }
        
        // A new track records the end action itself, with the ending user as both assignee and
        // operator.
        TrackImpl track = new TrackImpl(null);
        track.setAssigneeId(userId);
        track.setAssigneeName(organAdapter.getUserById(userId).getName());
        track.setAssigneeDeptId(organAdapter.getDeptByUserId(userId).getId());
        track.setAssigneeDeptName(organAdapter.getDeptByUserId(userId).getName());
        track.setOperateType("doend");
        track.setOperateUserId(userId);
        track.setOperateUserName(organAdapter.getUserById(userId).getName());
        track.setOperateDeptId(organAdapter.getDeptByUserId(userId).getId());
        track.setOperateDeptName(organAdapter.getDeptByUserId(userId).getName());
        track.setMessage(message == null ? "" : message);
		// Activity label, name and history activity id come from currentExecution, not from the
		// parent that was ended. The history activity id is set only when an activity name exists.
		track.setCurrentActiveLabel(currentExecution.getActivityAlias());
        if (currentExecution.getActivityName() != null) {
    		track.setCurrentActiveName(currentExecution.getActivityName());
            track.setHistoryActivityInstanceId(currentExecution.getHistoryActivityInstanceDbid());
        }
        // The history process instance is loaded by the dbid of currentExecution's process
        // instance, and the track is added to it before the save.
        HistoryProcessInstanceImpl historyProcessInstanceImpl = dbSession.get(HistoryProcessInstanceImpl.class, currentExecution.getProcessInstance().getDbid());
        historyProcessInstanceImpl.addTrack(track);
        track.setOperateType(ComUtil.replaceNull2Space("doend"));
        // Open time and end time are each read from Clock at this point, because the action is
        // already complete when it is recorded.
        track.setOpenTime(Clock.getTime());
		track.setEndTime(Clock.getTime());
        track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
        dbSession.save(track);
        ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
    }
}
