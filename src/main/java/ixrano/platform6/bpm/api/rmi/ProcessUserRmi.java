/*
 * Lookups of org, department, user, role, group and position records, plus user-selection info for
 * a process activity and the reading and saving of Customed entries. Most methods take one string
 * id and return a single record or a list. getActivityUserInfo instead combines process
 * definition, instance, activity and task ids with a corp id, title and user fields. No call order
 * is fixed by these signatures.
 */
package ixrano.platform6.bpm.api.rmi;

import ixrano.platform6.bpm.api.identity.Customed;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.Org;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;

import java.util.List;

public interface ProcessUserRmi {
	public String rmiTest(String str);
	
	TaskUserSelect getActivityUserInfo(String processDefinitionId, String processInstanceId,
			String activityId, String taskId, String bizCorpId, String title, String userFields);

	/**
	 * Customed entries are selected by user id, key and type; the save method below takes a whole
	 * Customed.
	 */
	public List<Customed> getSysCustomedListByUserIdAndKey(String userId,
			String customKey, String customType);

	public void saveSysCustomedForPersonCommonIdear(Customed customed);

	public Org getOrgById(String orgId);

	public Dept getDeptById(String deptId);

	public Dept getDeptByUserId(String userId);

	public User getUserById(String userId);

	public List<Dept> getSubDeptList(String deptId);

	public List<Dept> getOrgDeptList(String orgId);

	public List<User> getUserListByDeptId(String deptId);

	public List<User> getUserListByRoleId(String roleId);

	public List<User> getUserListByPositionId(String positionId);

	public List<User> getUserListByGroupId(String groupId);

	/**
	 * Selects by process id and activity id together, unlike the single-id user lookups above.
	 */
	public List<User> getLastDealUsers(String processId, String activityId);

	/**
	 * Role, group and position lists are each scoped by an org id.
	 */
	public List<Role> getAllRoleList(String orgId);

	public List<Group> getAllGroupList(String orgId);

	public List<Position> getAllPositionList(String orgId);

}
