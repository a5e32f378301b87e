/*
 * Records work-hand entries for a history task as a history event. process() returns early on an
 * empty task id or an empty user list. Otherwise it loads the history task and its track by task
 * id. For each WorkHandUsers entry whose begin user matches the task's work-hand user, it passes
 * the process instance id, execution id, task id, track id and the entry to
 * SysWorkHandService.insertWorkHandTask.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.workhand.service.SysWorkHandService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.List;

/**
 * 加签
 *
 */
public class WorkHandTask extends HistoryEvent {

	private static final long serialVersionUID = 1L;
	
	// 任务ID
	protected String taskId;
	
	// 加签人组
	protected List<WorkHandUsers> workHandUsersList;

    /**
     * Both services are fetched from Spring when the object is constructed.
     */
    protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");
    
    protected SysWorkHandService sysWorkHandService = (SysWorkHandService) SpringFactory.getBean(SysWorkHandService.class);
	
	public WorkHandTask(String taskId, List<WorkHandUsers> workHandUsersList) {
		this.taskId = taskId;
		this.workHandUsersList = workHandUsersList;
	}
	
	@Override
	public void process() {
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(taskId)) || 
        		workHandUsersList == null || workHandUsersList.size() == 0) {
        	return;
        }
        
        DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        
        // 查询任务
		HistoryTaskImpl htask = (HistoryTaskImpl) dbSession.createHistoryTaskQuery()
							.taskId(taskId)
							.uniqueResult();
		
		// 查询路由清单
		Track track = dbSession.createTrackQuery()
							.taskId(taskId)
							.uniqueResult();
		
		// Both queries use uniqueResult, so a single history task and a single track are expected
		// for the task id; the ids read here are shared by every insert in the loop.
		String processInstanceId = track.getProcessInstanceId();
		String executionId = htask.getExecutionId();
		String trackId = ComUtil.replaceNull2Space(track.getId());
		// Null ids become empty strings before the comparison, so an entry with no begin user
		// matches a task with no work-hand user.
		String userId = ComUtil.replaceNull2Space(htask.getWorkhandUser());
		for (WorkHandUsers workHandUsers : workHandUsersList) {
			// 当加签人等于任务的加签人 过滤其他加签数据
			if (userId.equals(ComUtil.replaceNull2Space(workHandUsers.getBeginUserId()))) {
				sysWorkHandService.insertWorkHandTask(processInstanceId, executionId, taskId, trackId, workHandUsers);
			}
		}
	}
}
