/*
 * Reassigns an open task from one user to another and records the handover. execute finds the
 * receiving user's chief department and writes a handover row through SysWorkHandService, using
 * the task's first track. It then updates the history task and the live task, which share taskVo's
 * dbid, and saves a system-authored track naming both users. workHandMessage2WorkHandUsers
 * flattens the message into the WorkHandUsers form the service stores. Everything runs between
 * ShardRecorder startRecord and endRecord calls keyed by the process instance, and endRecord runs
 * even when a step throws.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.workhand.service.SysWorkHandService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.List;

public class WorkHand implements Command<Boolean> {
	private static final long serialVersionUID = 1L;
	/**
	 * Supplies the dbid used to load the history task, the live task and its tracks, and the
	 * process instance id used for ShardRecorder.
	 */
	private HistoryTaskVo taskVo;
	private WorkHandMessage workHandMessage;

	public WorkHand(HistoryTaskVo taskVo, WorkHandMessage workHandMessage) {
		this.taskVo = taskVo;
		this.workHandMessage = workHandMessage;
	}

	@Override
	public Boolean execute(Environment environment) throws Exception {
		ShardRecorder.getInstance().startRecord(taskVo.getProcessInstance(), "工作移交",this.getClass().getName());
		try{
		// 取得数据库回话对象
		DbSession dbSession = environment.get(DbSession.class);
		// 更新当前任务为委托人
		SysWorkHandService sysWorkHandService = (SysWorkHandService) SpringFactory.getBean(SysWorkHandService.class);
		SysUserDeptPositionAPI sysUserDeptPositionAPI =(SysUserDeptPositionAPI) SpringFactory.getBean(SysUserDeptPositionAPI.class);
		// The receiving user's chief department becomes assigneeDept on both task rows below.
		String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(workHandMessage.getEndUserId());
		WorkHandUsers workHandUsers = workHandMessage2WorkHandUsers(workHandMessage);
		HistoryTaskImpl historyTaskImpl = dbSession.get(HistoryTaskImpl.class, taskVo.getDbid());
		TaskImpl taskImpl = dbSession.get(TaskImpl.class, taskVo.getDbid());
		// Only the first track returned for the task is used; an empty result makes get(0) throw,
		// which passes through finally and out of execute.
		Track track = (Track) dbSession.createTrackQuery().taskId(taskVo.getDbid()).tracks().list().get(0);
		String trackId = ComUtil.replaceNull2Space(track.getId());
		// 插入历史工作移交表
		sysWorkHandService.insertWorkHandTask(historyTaskImpl.getProcessInstance(),
				historyTaskImpl.getExecutionId(), historyTaskImpl.getDbid(), trackId, workHandUsers);
		// The history task gets the new assignee, its department, handover type "s" and the
		// original user; the live task below gets only assignee and department.
		historyTaskImpl.setAssignee(workHandMessage.getEndUserId());
		historyTaskImpl.setAssigneeDept(deptId);
		historyTaskImpl.setWorkhandType("s");
		historyTaskImpl.setWorkhandUser(workHandMessage.getBeginUserId());
		dbSession.update(historyTaskImpl);
		taskImpl.setAssignee(workHandMessage.getEndUserId());
		taskImpl.setAssigneeDept(deptId);
		dbSession.update(taskImpl);
		SysUserAPI sysUserAPI = (SysUserAPI)SpringFactory.getBean(SysUserAPI.class);
		String beginUserName = sysUserAPI.getSysUserNameById(workHandMessage.getBeginUserId());
		String endUserName = sysUserAPI.getSysUserNameById(workHandMessage.getEndUserId());
		//插入跟踪信息
		HistoryActivityInstanceImpl historyActivityInstanceImpl = dbSession.get(HistoryActivityInstanceImpl.class, historyTaskImpl.getHistoryActivityInstanceDbid());		
		// The track is a new record with a fresh id and the activity's alias and name from the
		// history activity instance. Every actor field holds the same fixed label, so the entry
		// shows as a system action rather than one by either user.
		TrackImpl autoWorkHandTrack = new TrackImpl(null);
		String message = "";
		autoWorkHandTrack.setDbid(ComUtil.getId());
		autoWorkHandTrack.setProcessInstanceId(historyTaskImpl.getProcessInstance());
		autoWorkHandTrack.setCurrentActiveLabel(historyActivityInstanceImpl.getAlias());
		autoWorkHandTrack.setCurrentActiveName(historyActivityInstanceImpl.getActivityName());
		autoWorkHandTrack.setHistoryActivityInstanceId(historyTaskImpl.getHistoryActivityInstanceDbid());
		autoWorkHandTrack.setAssigneeId("系统");
		autoWorkHandTrack.setAssigneeName("系统");
		autoWorkHandTrack.setAssigneeDeptId("系统");
		autoWorkHandTrack.setAssigneeDeptName("系统");
		autoWorkHandTrack.setOperateUserId("系统");
		autoWorkHandTrack.setOperateUserName("系统");
		autoWorkHandTrack.setOperateDeptId("系统");
		autoWorkHandTrack.setOperateDeptName("系统");
		message=""+beginUserName+" 的任务自动委托给 "+endUserName;
		autoWorkHandTrack.setMessage(message);
		autoWorkHandTrack.setOperateType("doautoworkHand"); //自动委托
		// Open and end time both come from Clock.getTime, so the entry marks a single moment
		// rather than a span.
		autoWorkHandTrack.setOpenTime(Clock.getTime());
		autoWorkHandTrack.setEndTime(Clock.getTime());
		autoWorkHandTrack.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
		dbSession.save(autoWorkHandTrack);
		}catch(Exception e){
			// The exception is rethrown unchanged; the block exists so that finally can close the
			// ShardRecorder record.
			throw e;
		}finally{
			ShardRecorder.getInstance().endRecord(this.getClass().getName(),taskVo.getProcessInstance());
		}
		// true is returned only after every step has completed; any failure leaves as an
		// exception, never as false.
		return true;
	}

	/**
	 * WorkhandMessage实体转成WorkHandUsers实体
	 * @param whm
	 * @return WorkHandUsers
	 */
	private WorkHandUsers workHandMessage2WorkHandUsers(WorkHandMessage whm){
		// A null message yields null. Department and name fields are set to empty strings, and
		// only the user ids and the middle ids are copied.
		WorkHandUsers whu = null;
		if(whm!=null){
			whu = new WorkHandUsers();
			whu.setBeginDeptId("");
			whu.setBeginDeptName("");
			whu.setBeginUserId(whm.getBeginUserId());
			whu.setBeginUserName("");
			whu.setEndDeptId("");
			whu.setEndDeptName("");
			whu.setEndUserId(whm.getEndUserId());
			whu.setEndUserName("");
			String middleUserIds="";
			List<String> middleList = whm.getPassUserIdList(); 
			// Middle ids are joined with ';' and the trailing separator is cut, so [a, b] gives
			// "a;b;" and then "a;b". A null or empty list leaves the empty string.
			if(middleList!=null && middleList.size()>0){
				for(String mid:middleList){
					middleUserIds += mid+";";
				}
				//去掉最后一个分号
				middleUserIds = middleUserIds.substring(0,middleUserIds.length()-1);
			}
			whu.setMiddleUserId(middleUserIds);
			whu.setMiddleUserName("");
		}
		return whu;
	}
}
