package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

/**
 * 
 * <pre>
 * 功能描述：传阅已办（一个人一个传阅条记录）
 * </pre>
 *
 */
public class CompleteTransmitedCmd implements Command<Boolean> {
	private static final long serialVersionUID = 1L;
	private String entryId;
	private String taskId;
	private String userId;
	private String deptId;
	private String message;

	/**
	 * When false, execute neither starts nor ends a ShardRecorder record; the five-argument
	 * constructor leaves it true.
	 */
	private boolean isNeedStartRecord = true;
	private SysUserAPI sysUserAPI = null;
	private SysDeptAPI sysDeptAPI = null;


	public CompleteTransmitedCmd(String instanceId, String taskId, String userId, String deptId, String message){
		this.entryId = instanceId;
		this.taskId = taskId;
		this.userId = userId;
		this.deptId = deptId;
		this.message = message;

		this.sysUserAPI = SpringFactory.getBean(SysUserAPI.class);
		this.sysDeptAPI = SpringFactory.getBean(SysDeptAPI.class);
	}

	public CompleteTransmitedCmd(String instanceId, String taskId, String userId, String deptId, String message, boolean isNeedStartRecord){
		this.entryId = instanceId;
		this.taskId = taskId;
		this.userId = userId;
		this.deptId = deptId;
		this.message = message;
		this.isNeedStartRecord = isNeedStartRecord;

		this.sysUserAPI = SpringFactory.getBean(SysUserAPI.class);
		this.sysDeptAPI = SpringFactory.getBean(SysDeptAPI.class);
	}

	@Override
	public Boolean execute(Environment environment) throws Exception {
		// Each of the four ids must be non-null and non-empty, and an empty string fails like
		// null; these checks run before any record is started.
		if(entryId == null || "".equals(entryId)){
			throw new BpmException("参数entryId为空");
		}
		if(taskId == null || "".equals(taskId)){
			throw new BpmException("参数taskId为空");
		}
		if(userId == null || "".equals(userId)){
			throw new BpmException("参数userId为空");
		}
		if(deptId == null || "".equals(deptId)){
			throw new BpmException("参数deptId为空");
		}
		if(isNeedStartRecord) {
			ShardRecorder.getInstance().startRecord(entryId,"完成传阅",this.getClass().getName());
		}
		try{
			// Both names are resolved once and reused for the assignee fields of a new track and
			// for the operator fields written on every run.
			String userName = sysUserAPI.getSysUserNameById(userId);
			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());
			TrackImpl track = null;

			DbSession dbSession = environment.get(DbSession.class);
			HistoryTaskImpl historyTaskImpl =  dbSession.get(HistoryTaskImpl.class, taskId);
			historyTaskImpl.setEndTime(Clock.getTime());
			historyTaskImpl.setTaskFinished("1");
			historyTaskImpl.setTakeState("done");
			dbSession.update(historyTaskImpl);

			// The interceptor gets the task only after its end time and finished flags are set, so
			// it sees the completed state.
			TodoInterceptorUtil.TodoInterForUpdate(historyTaskImpl);

			// The track shares its primary key with the history task, so each task has at most one
			// track, and a repeated run updates the same row instead of adding another.
			track = dbSession.get(TrackImpl.class,taskId);
			if(track == null){
				HistoryProcessInstanceImpl processInstance = dbSession.get(HistoryProcessInstanceImpl.class,entryId);
				ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) environment.get(RepositoryService.class).findProcessDefinitionFromCache(processInstance.getProcessDefinitionId());
				// The label stays empty when the process definition has no activity with the
				// task's name.
				String alias = "";
				Activity tempActivity = processDefinition.getActivity(historyTaskImpl.getTaskName());
				if(tempActivity!=null){
					alias = tempActivity.getAlias();
				}
				// A new track records the completing user and department as both assignee and
				// sender.
				track = new TrackImpl(null);
				track.setDbid(taskId);
				track.setHistoryTask(historyTaskImpl);
				track.setProcessInstanceId(entryId);
				track.setCurrentActiveLabel(alias);
				track.setCurrentActiveName(historyTaskImpl.getTaskName());
				track.setHistoryActivityInstanceId(historyTaskImpl.getHistoryActivityInstanceDbid());
				track.setAssigneeId(userId);
				track.setAssigneeName(userName);
				track.setAssigneeDeptId(deptId);
				track.setAssigneeDeptName(deptName);
				track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);
				track.setSendUserId(userId);
				track.setSendDeptId(deptId);
				dbSession.save(track);
			}
			// These operator fields are written whether the track was just saved or already
			// existed, so a fresh track is saved and then updated in the same session.
			track.setEndTime(Clock.getTime());
			track.setMessage(message);
			track.setOperateUserId(userId);
			track.setOperateUserName(userName);
			track.setOperateDeptId(deptId);
			track.setOperateDeptName(deptName);
			track.setOperateType("dowriteidea");
			dbSession.update(track);
		}catch(Exception e){
			throw e;
		}finally{
			// The end call mirrors the start condition, so a record is closed only if this command
			// opened it, including when an exception propagates.
			if(isNeedStartRecord) {
				ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
			}
		}
		return true;
	}
}
