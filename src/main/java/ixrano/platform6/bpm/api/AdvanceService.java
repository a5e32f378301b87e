/*
 * Declares advanced workflow operations on process instances and tasks: moving or rejecting them
 * to other activities, withdrawing, reassigning and adding assignees, recording ideas and
 * signatures, ending instances, and loading, suspending or resuming process definitions by pdId.
 * Most operations take a variables map and the ids of a task, execution or process instance, and
 * several getters return a TaskUserSelect for choosing actors before an operation.
 */
package ixrano.platform6.bpm.api;

import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;

import java.util.List;
import java.util.Map;

public interface AdvanceService
{
	List<ButtonVo> getOperateRights(String pdId,String formId,String actId,String userId);
	List<Track> getCharacterTracks(String proInstId);
	/**
	 * Works on a whole process instance and returns it, while jumpTask below works on one task,
	 * names the next user and returns nothing.
	 */
	ProcessInstance jumpAct(String destActId,String proInstId,Map<String, Object> variables);
	void jumpTask(String taskId, String destActId, User nxtUser,Map<String, Object> variables);
	/**
	 * Takes only an id and variables; the rejectTo methods below also take a formId, and two of
	 * them take a task id and a User.
	 */
	ProcessInstance rejectToPrevAct(String Id,Map<String, Object> variables);
	ProcessInstance rejectToWantAct(String taskId,  String destActId, User user, Map<String, Object> variables, String formId);
	ProcessInstance rejectToActivityAct(String taskId, String actId, User user, Map<String, Object> variables, String formId);
	ProcessInstance rejectToFirstAct(String taskId,Map<String, Object> variables, String formId);
	ProcessInstance withdrawCurrAct(String Id,Map<String, Object> variables);
	Map<String, Object> withdrawActAssignee(String Id,List<String> selectAssignees,Map<String, Object> variables);
	Map<String, Object> supersede(String Id,String executionId,String formId,Map<String, Object> variables);
	/**
	 * The actor map holds membership lists per key, the same shape as the users map of
	 * supplementAssignee, while reader and taskreader take plain id strings instead.
	 */
	Map<String, Object> transmit(String Id,String executionId,String formId,String user,Map<String, List<MembershipImpl>> actor,Map<String, Object> variables);
	Map<String, Object> reader(String Id, String executionId, String formId, String user, List<String> actor, Map<String, Object> variables);
	Map<String, Object> taskreader(String Id, String executionId, String formId, String user, List<String> actor, Map<String, Object> variables);
	String writeIdea(String Id,String idea,String userId,String ideaType);
	Map<String, Object> endProcessInstance(String processid,String messageId,String transactor);
    Map<String,Object> supplementAssignee(String taskId,Map<String,List<MembershipImpl>> users,Map<String,Object> variables);
    String sign(String taskid,String flag,String userId,String userName);
    void load();
    void load(String pdid);
    void suspend(String pdId);
    void resume(String pdId);
    TaskUserSelect getRejectToFirstActActor(String proInstId, String formId);
    TaskUserSelect getRejectToPreActActor(String proInstId, String formId);
    /**
     * Returns MagicDefinition entries, unlike getOperateRights, which returns ButtonVo entries for
     * a form and a user.
     */
    List<MagicDefinition> getAdvanceOperateRight(String pdId, String taskActivityId, String proInstId,
			String businessId);
    TaskUserSelect getWithdrawActAssigneeActor(String taskId,String executionId,String processInstanceId);
    TaskUserSelect getSupplementAssigneeActor(String user,String executionId,String processInstanceId);
    void cancelWorkHand(String userId,String deptId,String assigneeId,String transferCancelMsg);
    
    List<HistoryProcessInstance> getSubProcessInst(String deleteId, String businessId, String proInstId);
    public void changeInstanceVersion(String processInstanceId, String version);
    
}
