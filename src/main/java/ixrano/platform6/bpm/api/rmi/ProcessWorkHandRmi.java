/*
 * Manages work-hand records, their per-task entries and pass records, and moves tasks from one
 * user to another. Records travel as WorkHandVo; user sets arrive either as a list of string maps
 * or as one string, and the paged query takes and returns maps. Message lookups report work-hand
 * state for a user and process definition. Only some methods declare throws Exception, so check
 * each signature before calling.
 */
package ixrano.platform6.bpm.api.rmi;

import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.vo.WorkHandTaskVo;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.workhand.domain.SysWorkHandExt;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ProcessWorkHandRmi {
	WorkHandVo getSysWorkHandById(String id) throws Exception;
	
	List<SysWorkHandExt> getSysWorkHandExtsByPid(String orgId) throws Exception;

	WorkHandVo getSysWorkHandByUserId(String userId) throws Exception;

	/**
	 * Users come as a list of string maps here and in the update below, while
	 * insertOrUpdateSysWorkHands takes them as one string.
	 */
	String insertSysWorkHand(WorkHandVo workHand, List<Map<String,String>> users) throws Exception;

	String updateSysWorkHand(WorkHandVo workHand, List<Map<String,String>> users) throws Exception;

	String insertOrUpdateSysWorkHands(WorkHandVo workHandVo, String users) throws Exception;

	/**
	 * Overload without a user list; it returns nothing, unlike the two-argument update that
	 * returns a string.
	 */
	void updateSysWorkHand(WorkHandVo sysWorkHand) throws Exception;

	void deleteSysWorkHand(WorkHandVo workHand) throws Exception;

	void deleteSysWorkHandById(String id);

	Map<String, Object> getSysWorkHandListByPage(Map<String, Object> map, Map<String, Object> p) throws Exception ;

	Map<String, String> getWorkHandMap(String userId);

	/**
	 * One overload looks up by responsible user and a pass map, the other by process definition id
	 * and current user; the list form takes several definition ids.
	 */
	WorkHandMessage getWorkHandMessage(String responsibleUserId, Map<String, String> workHandPassMap);

	WorkHandMessage getWorkHandMessage(String pdId, String curUser);

	/**
	 * Answers yes or no for one activity and user, checked against the given user map.
	 */
	boolean isCanWorkHand(String activityId, String user, Map<String,String> userMap);

	List<WorkHandMessage> getWorkHandMessageList(List<String> pdIds, String curUser);

	void insertWorkHandTask(String wkh, String taskId, String pdId, String actId, WorkHandUsers workHandUsers);

	/**
	 * Two overloads: this one takes an extra string before the task id, the next only the task id.
	 */
	void deleteWorkHandTask(String string, String taskId);
	
	void deleteWorkHandTask(String taskId);

	void deleteSysWorkHandPass(Collection<WorkHandTaskVo> workHandTaskVos, String userId) throws Exception;

	void deleteSysWorkHandPass(String workHandId) throws Exception;

	WorkHandVo getWorkHandVoByUserId(String userId, String pdId);

	List<WorkHandTaskVo> getWorkHandTaskList(String userId) throws Exception;

	/**
	 * Moves a chosen list of task entries; transferAllTask takes process definition and activity
	 * ids instead of a list.
	 */
	void transferTask(List<WorkHandTaskVo> workHandTaskVos, String fromUserId,
			String toUserId) throws Exception;

	void transferAllTask(String fromUserId, String toUserId, String pdId, String actId) throws Exception;

	void cancelWorkHand(String whId);

}
