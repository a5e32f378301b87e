/*
 * Sorts a mixed list of resolved actors into seven typed lists for a user-selection view.
 * parseTaskActor walks the list once and routes each element by its runtime type. For each type it
 * keeps only the first element with a given id, so duplicates are dropped while first-seen order
 * is kept. Nulls and objects of none of the seven types are skipped. The lists are handed to
 * taskVo's setters, and the same taskVo is returned.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.Model;
import ixrano.platform6.bpm.api.identity.Org;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActorParseHelper
{
	/**
	 * Static helper only; it cannot be instantiated.
	 */
	private ActorParseHelper(){}
  
	public static TaskUserSelect parseTaskActor(TaskUserSelect taskVo, List<Object> actorList)
	{
		List<Dept> deptList = new ArrayList<Dept>();
		List<User> userList = new ArrayList<User>();
		List<Group> groupList = new ArrayList<Group>();
		List<Role> roleList = new ArrayList<Role>();
		List<Model> modelList = new ArrayList<Model>();
		List<Org> orgList = new ArrayList<Org>();
		List<Position> positionList = new ArrayList<Position>();
		// Each map serves as a set of ids already seen for its type, with the same id as both key
		// and value. HashMap accepts a null key, so only the first actor of a type with a null id
		// is kept.
		Map<String,String> deptMap = new HashMap<String,String>();
		Map<String,String> userMap = new HashMap<String,String>();
		Map<String,String> groupMap = new HashMap<String,String>();
		Map<String,String> roleMap = new HashMap<String,String>();
		Map<String,String> modelMap = new HashMap<String,String>();
		Map<String,String> orgMap = new HashMap<String,String>();
		Map<String,String> positionMap = new HashMap<String,String>();
		
		// A null actorList throws NullPointerException here. Example: [userA, deptX, userA, null]
		// gives userList [userA] and deptList [deptX], and the other five lists stay empty.
		for (Object obj : actorList)
		{
			if(obj != null && obj instanceof Dept)
			{
				if(!deptMap.containsKey(((Dept)obj).getId()))
				{
				  deptList.add((Dept)obj);
				  deptMap.put(((Dept)obj).getId(), ((Dept)obj).getId());
				}
			}
			else if(obj != null && obj instanceof User)
			{
				if(!userMap.containsKey(((User)obj).getId()))
				{
				  userList.add((User)obj);
				  userMap.put(((User)obj).getId(), ((User)obj).getId());
				}
			}
			else if(obj != null && obj instanceof Group)
			{
				if(!groupMap.containsKey(((Group)obj).getId()))
				{
				  groupList.add((Group)obj);
				  groupMap.put(((Group)obj).getId(), ((Group)obj).getId());
				}
			}
			else if(obj != null && obj instanceof Role)
			{
				if(!roleMap.containsKey(((Role)obj).getId()))
				{
					roleList.add((Role)obj);
					roleMap.put(((Role)obj).getId(), ((Role)obj).getId());
				}
			}
			else if(obj != null && obj instanceof Model)
			{
				if(!modelMap.containsKey(((Model)obj).getId()))
				{
					modelList.add((Model)obj);
					modelMap.put(((Model)obj).getId(), ((Model)obj).getId());
				}
			}
			else if(obj != null && obj instanceof Position)
			{
				// Branches are tried in order, so an object implementing several of these types
				// lands only in the first matching list; Position is checked before Org.
				if(!positionMap.containsKey(((Position)obj).getId()))
				{
					positionList.add((Position)obj);
					positionMap.put(((Position)obj).getId(), ((Position)obj).getId());
				}
			}
			else if(obj != null && obj instanceof Org)
			{
				if(!orgMap.containsKey(((Org)obj).getId()))
				{
					orgList.add((Org)obj);
					orgMap.put(((Org)obj).getId(), ((Org)obj).getId());
				}
			}
		}
		taskVo.setDeptList(deptList);
		taskVo.setGroupList(groupList);
		taskVo.setPositionList(positionList);
		taskVo.setRoleList(roleList);
		taskVo.setModelList(modelList);
		taskVo.setUserList(userList);
		taskVo.setOrgList(orgList);
		return taskVo;
	}
}
