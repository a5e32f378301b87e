/*
 * Builds and serves a cache of which users may start which deployed processes. load reads every
 * active deployment of type 'regular' or null, and for each one initByFlowId turns its 'start'
 * access rows into DeploymentAccess entries, one per user. Role, department, group and position
 * targets are expanded into their members through organAdapter. A deployment with no start rows
 * gets one entry whose user id is "ixrano_all_user". The two lookups read the cache back by
 * deployment or by user and call load first while the static flg is still true, and reLoadCache
 * clears both key prefixes and loads again.
 */
package ixrano.platform6.bpm.load;

import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.loader.BpmStartRightLoaderI;
import ixrano.platform6.bpm.parse.organ.DefaultOrganAdapterImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentAccess;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.redisCacheManager.BaseCacheManager;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BpmStartRightLoader implements BpmStartRightLoaderI 
{
	private Logger log = LoggerFactory.getLogger(BpmStartRightLoader.class);
	
	@Autowired
	private CommonHibernateDao2 commonHibernateDao;
	
	@Autowired
	private BaseCacheManager baseCacheManager;

	@Autowired
	private DefaultOrganAdapterImpl organAdapter;

	/**
	 * Shared by every instance and true until a load call reaches its last line, so the first
	 * lookups trigger a full load; if load throws part way, the flag stays true and the next
	 * lookup loads again.
	 */
	private static boolean flg = true;

	public BpmStartRightLoader() 
	{
		
	}

	@Override
	public void load() 
	{
		log.info("=====开始加载流程启动权限");
		List<String> pdIdList = new ArrayList<String>();
		// Only the dbid column is used from each row; deployments in any other state or of any
		// other type get no cache entries at all.
		String hql = "select t.dbid,t.type from DeploymentImpl t where t.state='active' and (t.type='regular' or t.type is null)";
		List<Object[]> objList = commonHibernateDao.find(hql);
		if (objList != null) 
		{
			for (int i = 0; i < objList.size(); i++) 
			{
				String dbId = (String) objList.get(i)[0];
				pdIdList.add(dbId);
			}
		}
		for (String dbId : pdIdList) {
			initByFlowId(dbId);
		}
		log.info("=====完成加载流程启动权限");;
		// Cleared only after every deployment has been processed.
		flg = false ;
	}

	@Override
	public Map<String,String> getUserListListByDeployId(String deployId) 
	{
		// This check runs before the argument is validated, so even a null deployId triggers the
		// first load.
		if(flg)
		{
			this.load();
		}
		if (deployId == null || deployId.equals("")) 
		{
			return null;
		}
		List<DeploymentAccess> list = baseCacheManager.getAllFromCache("BPM_ACCESS_DEPLOYMENT_USER_"+deployId,new TypeReference<DeploymentAccess>(){});
		// Keyed and valued by user id, so a user reached twice collapses to one entry; for
		// example, "u1" granted directly and again through a role yields a single key.
		Map<String, String> userMap = new HashMap<String, String>();
		// An empty cache result is answered with the single entry "ixrano_all_user", the same id
		// cached for deployments that have no start rows.
		if(list!=null && list.size()>0){
			for(DeploymentAccess deploymentAccess:list){
				// Entries with a null or empty user id are skipped; if every entry is skipped, the
				// result is an empty map, not the all-user entry.
				if(deploymentAccess.getUserId()!=null&&!deploymentAccess.getUserId().equals(""))
				{
					userMap.put(deploymentAccess.getUserId(), deploymentAccess.getUserId());
				}
			}
			return userMap;
		}
		else
		{
			userMap.put("ixrano_all_user", "ixrano_all_user");
			return userMap;
		}
	}

	@Override
	public List<String> getPdIdListByUserId(String userId) 
	{
		if(flg)
		{
			this.load();
		}
		// A null or empty id returns null rather than an empty list, after the load has already
		// run.
		if (userId == null || userId.equals("")) 
		{
			return null;
		}
		List<String> pdIdList = new ArrayList<String>();
		List<DeploymentAccess> list = baseCacheManager.getAllFromCache("BPM_ACCESS_USER_DEPLOYMENT_"+userId,DeploymentAccess.class);
		// Deployments open to everyone are cached under "ixrano_all_user", so they are added to
		// every user's list; a dbId in both lists appears twice.
		List<DeploymentAccess> list2 = baseCacheManager.getAllFromCache("BPM_ACCESS_USER_DEPLOYMENT_"+"ixrano_all_user",DeploymentAccess.class);
		list.addAll(list2);
		if(list!=null && list.size()>0){
			for(DeploymentAccess deploymentAccess:list){
				// The user's own grants come first, followed by the all-user ones, each
				// contributing its dbId in cache order.
				pdIdList.add(deploymentAccess.getDbId());
			}
		}
		return pdIdList;
	}

	/**
	 * 根据流程dbID初始化该流程的权限
	 * @param dbId
	 */
	private void initByFlowId(String dbId) 
	{
		// Selects targetType then targetId of the deployment's 'start' rows, which the loop reads
		// by index 0 and 1.
		String hql = "select t.targetType,t.targetId from DeploymentAccess t where t.deployment= '" + 	dbId + "' and t.type='start'";
		
		List<Object[]> objList2 = commonHibernateDao.find(hql);
		
		// Always true here, so the branch taken depends only on whether start rows exist.
		boolean checkStartRight = true;

		if (objList2 != null && objList2.size() > 0 && checkStartRight) 
		{
			for (int i = 0; i < objList2.size(); i++) 
			{
				String targetType = (String) objList2.get(i)[0];
				String targetId = (String) objList2.get(i)[1];
				// A new DeploymentAccess per row carries the dbId and the target; the handler
				// fills in userId before caching.
				DeploymentAccess deploymentAccess = new DeploymentAccess();
				deploymentAccess.setDbId(dbId+"");
				deploymentAccess.setTargetType(targetType);
				deploymentAccess.setTargetId(targetId);
				// U, R, D, G and P go to addUserRight, addRoleRight, addDeptRight, addGroupRight
				// and addPositionRight; any other or null type caches nothing, so a deployment
				// whose rows are all of such types ends up with no entries and is not marked as
				// open to all.
				if (targetType != null && targetType.equals("U")) 
				{
					this.addUserRight(deploymentAccess);
				} 
				else if (targetType != null && targetType.equals("R")) 
				{
					this.addRoleRight(deploymentAccess);
				} 
				else if (targetType != null && targetType.equals("D")) 
				{
					this.addDeptRight(deploymentAccess);
				} 
				else if (targetType != null && targetType.equals("G")) 
				{
					this.addGroupRight(deploymentAccess);
				} 
				else if (targetType != null && targetType.equals("P")) 
				{
					this.addPositionRight(deploymentAccess);
				}
			}
		} 
		else 
		{
			// 如果没有则是所有人都可以发起，则在这里添加所有了的权限
			DeploymentAccess deploymentAccess = new DeploymentAccess();
			deploymentAccess.setDbId(dbId+"");
			deploymentAccess.setUserId("ixrano_all_user");
			baseCacheManager.insertCache(deploymentAccess);
		}
	}

	/**
	 * The target id is used as the user id as it stands, with no empty check, unlike the other
	 * handlers.
	 */
	private void addUserRight(DeploymentAccess deploymentAccess) {
		String userId = deploymentAccess.getTargetId();

		deploymentAccess.setUserId(userId);
		baseCacheManager.insertCache(deploymentAccess);
	}
	
	/**
	 * Caches one entry per user of the department, reusing the same DeploymentAccess with its
	 * userId overwritten each time; an empty id or an empty user list caches nothing.
	 */
	private void addDeptRight(DeploymentAccess deploymentAccess) {
		String deptId = deploymentAccess.getTargetId();
		if (deptId == null || deptId.equals("")) 
		{
			return;
		}
		List<User> userList = organAdapter.getUserListByDeptId(deptId);
		if (userList != null && userList.size() > 0) 
		{
			Iterator<User> iter = userList.iterator();
			while (iter.hasNext()) 
			{
				User user = iter.next();
				deploymentAccess.setUserId(user.getId());
				baseCacheManager.insertCache(deploymentAccess);
			}
		}
	}
	/**
	 * Same expansion as addDeptRight, using the role's users.
	 */
	private void addRoleRight(DeploymentAccess deploymentAccess) {
		String roleId = deploymentAccess.getTargetId();
		if (roleId == null || roleId.equals("")) {
			return;
		}
		List<User> userList = organAdapter.getUserListByRoleId(roleId);
		
		if (userList != null && userList.size() > 0) 
		{
			Iterator<User> iter = userList.iterator();
			while (iter.hasNext()) 
			{
				User user = iter.next();
				deploymentAccess.setUserId(user.getId());
				baseCacheManager.insertCache(deploymentAccess);
			}
		}
	}

	/**
	 * Same expansion as addDeptRight, using the group's users.
	 */
	private void addGroupRight(DeploymentAccess deploymentAccess) {
		String groupId = deploymentAccess.getTargetId();
		if (groupId == null || groupId.equals("")) 
		{
			return;
		}
		List<User> userList = organAdapter.getUserListByGroupId(groupId);
		if (userList != null && userList.size() > 0) {
			Iterator<User> iter = userList.iterator();
			while (iter.hasNext()) 
			{
				User user = iter.next();
				deploymentAccess.setUserId(user.getId());
				baseCacheManager.insertCache(deploymentAccess);
			}
		}
	}

	/**
	 * Same expansion as addDeptRight, using the position's users.
	 */
	private void addPositionRight(DeploymentAccess deploymentAccess) 
	{
		String positionId = deploymentAccess.getTargetId();
		if (positionId == null || positionId.equals("")) 
		{
			return;
		}
		List<User> userList = organAdapter.getUserListByPositionId(positionId);
		
		if (userList != null && userList.size() > 0) 
		{
			Iterator<User> iter = userList.iterator();
			while (iter.hasNext()) 
			{
				User user = iter.next();
				deploymentAccess.setUserId(user.getId());
				baseCacheManager.insertCache(deploymentAccess);
			}
		}
	}

	/**
	 * 重新加载缓存，一个命名空间下
	 * @param flowId
	 */
	@Override
	public void reLoadCache(String flowId) 
	{
		// Deletes the entries matched by both prefixes for all deployments and users, not only
		// flowId, and then rebuilds everything through load, which sets flg false again.
		baseCacheManager.delByPattern("BPM_ACCESS_DEPLOYMENT_USER_");
		baseCacheManager.delByPattern("BPM_ACCESS_USER_DEPLOYMENT_");
		this.load();
	}


}
