package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.UpdateTaskTrack;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 撤销活动中的指定用户
 */
public class WithdrawActAssigneeCmd extends AbstractProcessing<Map<String, Object>> {

	private static final long serialVersionUID = 1L;
	protected String executionId;//执行ID
	/**
	 * Consumed while matching: each matched id is removed from this list, which is the caller's
	 * own list object.
	 */
	protected List<String> userIdList;//用户ID列表
	protected Map<String, Object> variables;//流程变量

	public WithdrawActAssigneeCmd(String executionId, List<String> userIdList, Map<String, Object> variables) {
		this.executionId = executionId;
		this.userIdList = userIdList;
		this.variables = variables;
	}


	/**
	 * Passing null variables skips setVariables; the track then takes USER, DEPT, MESSAGE and
	 * COMPELMANNER from the execution's variables.
	 */
	public Map<String, Object> execute(Environment environment) throws Exception  {
		// res is error with a message when the execution is missing, and otherwise success with an
		// empty info; only BpmException is wrapped again.
		Map<String,Object> resMap = new HashMap<String, Object>();
		try {
			DbSession dbSession = environment.get(DbSession.class);
			//获取当前的执行对象
			ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(this.executionId);
			if(execution == null){
				resMap.put("info", "流程实例错误");
				resMap.put("res", "error");
				return resMap;
			}
			if(variables != null) {
				execution.setVariables(variables);
			}

			//获取撤回的权限信息
			List<MagicDefinition> magicList = execution.getTaskDefinition().getMagic();
			MagicDefinition magic = ComposeOperateRightCmd.parseToMagic(magicList, ParseConstant.WITHDRAWASSIGNEE);
			preProcessing(execution, magic);
			execute(dbSession, execution);
			postProcessing(execution, magic);
			resMap.put("info", "");
			resMap.put("res", "success");
			return resMap;
		}catch(BpmException bpme){
			throw new BpmException("系统错误", bpme);
		}
	}

	/**
	 * 删除指定用户的任务及历史任务，并记录轨迹
	 *
	 * @param dbSession
	 *            相关的会话
	 * @param execution
	 *            执行对象
	 */
	@SuppressWarnings("unchecked")
	private void execute(final DbSession dbSession,
			 final ExecutionImpl execution) {

		// At most one task is taken per listed id, because the id is removed after its first
		// match, and the loop stops once the list is empty. Example: ids u1, u2 and tasks of u1,
		// u1, u2 select the first u1 task and the u2 task, and the second u1 task stays.
		List<Task> taskList = dbSession.createTaskQuery().executionId(this.executionId).list();
		List<TaskImpl> tasklist = new ArrayList<TaskImpl>();
		List<HistoryTaskImpl> histTaskList = new ArrayList<HistoryTaskImpl>();
		for (int i = 0; i < taskList.size(); i++) {
			TaskImpl task = (TaskImpl)taskList.get(i);
			// When the list is null or empty from the start, nothing is deleted, but the track
			// below is still saved.
			if((userIdList != null) && (userIdList.size() > 0)) {
				if(userIdList.contains(task.getAssignee())) {
					tasklist.add(task);
					// The history task is loaded by the same dbid as the runtime task.
					histTaskList.add(dbSession.get(HistoryTaskImpl.class, task.getDbid()));
					userIdList.remove(task.getAssignee());
				}
			} else {
				break;
			}
		}
		// Runtime tasks are deleted before the track is built; their history rows are deleted only
		// after their track updates are fired below.
		for(TaskImpl task:tasklist) {
			dbSession.delete(task);
		}

		ActivityImpl activity = execution.getActivity();
		TrackImpl track = new TrackImpl(null);
		track.setCurrentActiveLabel(activity.getAlias());
		if(execution.getActivityName()!=null){
			track.setCurrentActiveName(execution.getActivityName());
			track.setHistoryActivityInstanceId(execution.getHistoryActivityInstanceDbid());
		}

		// This local hides the field: null command variables fall back to the execution's own
		// variables, and USER and DEPT must be present in whichever map is used.
		Map<String, Object> variables = this.variables != null ? this.variables : execution.getVariables();
		User user = (User)variables.get(BpmVariableKey.USER);
		Dept dept = (Dept)variables.get(BpmVariableKey.DEPT);
		String message = (String)variables.get(BpmVariableKey.MESSAGE);
		String compelManner = (String)variables.get(BpmVariableKey.COMPELMANNER);

		//将轨迹信息与流程实例信息进行关联
		HistoryProcessInstanceImpl historyProcessInstanceImpl = dbSession.get(HistoryProcessInstanceImpl.class, execution.getProcessInstanceId());

		historyProcessInstanceImpl.addTrack(track);

		//填充用户相关属性
		track.setAssigneeId(user.getId());
		track.setAssigneeName(user.getName());
		track.setAssigneeDeptId(dept.getId());
		track.setAssigneeDeptName(dept.getName());
		track.setMessage(message);
		track.setOperateType("dowithdrawassigneeop");
		track.setOpenTime(Clock.getTime());
		track.setEndTime(Clock.getTime());
		track.setCompelManner(compelManner);
		track.setOperateUserId(user.getId());
		track.setOperateUserName(user.getName());
		track.setOperateDeptId(dept.getId());
		track.setOperateDeptName(dept.getName());
		track.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);

		//保存轨迹信息
		dbSession.save(track);
		// Each history task gets a dowithdrawassignee track update and is then deleted.
		for(HistoryTaskImpl histtask:histTaskList) {
			HistoryEvent.fire(new UpdateTaskTrack(null,histtask.getId(),"dowithdrawassignee",null,null,null,null),execution);
			dbSession.delete(histtask);
		}
		// Receives the history tasks just deleted; the list is empty when nothing matched.
		TodoInterceptorUtil.TodoInterForDel(histTaskList);
	}
}
