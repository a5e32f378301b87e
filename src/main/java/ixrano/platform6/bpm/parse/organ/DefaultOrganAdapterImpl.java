/*
 * Adapts the platform's system-user services (orgs, departments, users, roles, groups, positions)
 * to the workflow engine's identity interface, turning each Sys DTO into the engine's Impl object.
 * Private replace helpers copy ids and fetch names in the language held in languageCode. Most
 * user-list methods drop users whose status is "3" or whose type is "1"; the variants that take
 * filterUser, secretValue and formId pass the result through SecretFilter.doFilterUser first and
 * then a secret-level filter. The process-related methods read execution variables and history
 * tasks from the process engine obtained at construction.
 */
package ixrano.platform6.bpm.parse.organ;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;
import ixrano.platform6.api.sysuser.dto.SysUserSecret;
import ixrano.platform6.api.sysuser.impl.SysDeptAPImpl;
import ixrano.platform6.api.sysuser.impl.SysGroupAPImpl;
import ixrano.platform6.api.sysuser.impl.SysOrgAPImpl;
import ixrano.platform6.api.sysuser.impl.SysPositionAPImpl;
import ixrano.platform6.api.sysuser.impl.SysRoleAPImpl;
import ixrano.platform6.api.sysuser.impl.SysUserAPImpl;
import ixrano.platform6.api.sysuser.impl.SysUserDeptPositionAPImpl;
import ixrano.platform6.api.sysuser.impl.SysUserGroupAPImpl;
import ixrano.platform6.api.sysuser.impl.SysUserRoleAPImpl;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.Org;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.GroupImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.OrgImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.PositionImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.RoleImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.SecretFilter;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.workhand.service.SysWorkHandService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.Pinyin4jUtil;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * <pre>
 * Title:默认的组织机构对接适配器
 * Description: 默认的组织机构对接适配器
 * </pre>
 *
 */
@Service("organregistration")
public class DefaultOrganAdapterImpl implements OrganAdapter,java.io.Serializable {
	private static final long serialVersionUID = -4332688698586834571L;
	Logger logger = LoggerFactory.getLogger(DefaultOrganAdapterImpl.class);
	
	/**
	 * Picks the translation every name lookup below uses. Being an instance field, a value set
	 * through setLanguageCode applies to every later call on this object, not just the caller's.
	 */
	String languageCode = "zh_CN";//默认中文
	 /**
	  * These services are fetched from SpringHelper while the instance is being constructed, so
	  * the Spring context must already hold each of these beans when this class is created; a
	  * missing bean fails construction.
	  */
	 SysOrgAPI sysOrgAPImpl=(SysOrgAPI)SpringHelper.getBean(SysOrgAPImpl.class);
	 SysUserAPI sysUserAPImpl=(SysUserAPI)SpringHelper.getBean(SysUserAPImpl.class);
	 SysDeptAPI sysDeptAPImpl=(SysDeptAPI)SpringHelper.getBean(SysDeptAPImpl.class);
	 SysRoleAPI sysRoleAPImpl=(SysRoleAPI)SpringHelper.getBean(SysRoleAPImpl.class);
	 SysGroupAPI sysGroupAPImpl=(SysGroupAPI)SpringHelper.getBean(SysGroupAPImpl.class);
	 SysUserRoleAPI sysUserRoleAPImpl=(SysUserRoleAPI)SpringHelper.getBean(SysUserRoleAPImpl.class);
	 SysUserGroupAPI sysUserGroupAPImpl=(SysUserGroupAPI)SpringHelper.getBean(SysUserGroupAPImpl.class);
	 SysUserDeptPositionAPI sysUserDeptPositionAPImpl=(SysUserDeptPositionAPI)SpringHelper.getBean(SysUserDeptPositionAPImpl.class);
	 SysPositionAPI sysPositionAPImpl=(SysPositionAPI)SpringHelper.getBean(SysPositionAPImpl.class);
	 SysCustomedAPI sysCustomedAPI=SpringHelper.getBean(SysCustomedAPI.class);

	 /**
	  * Field initializers run in textual order, so processEngine must stay declared above
	  * executionService and historyService, which are read from it during the same construction
	  * step.
	  */
	 ProcessEngine processEngine=(ProcessEngine)SpringHelper.getBean("processEngine");
	 ExecutionService executionService = processEngine.getExecutionService();
	 HistoryService historyService =processEngine.getHistoryService();
	 SysWorkHandService sysWorkHandService = SpringHelper.getBean(SysWorkHandService.class);

	private static String DEPTSCOPE_ALL = "all";
	private static String DEPTSCOPE_CURRENT = "current";
	private static String DEPTSCOPE_DRAFT = "draft";
	private static long DEPT_NAME_LEVEL = 1;
	 @Override
	public String getLanguageCode() {
		return languageCode;
	}

	@Override
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	@Override
	public Org getOrgByUserId(String loginUserId) {
		String sessionId= ContextCommonHolder.getCookeMid();			
		if(!StringUtils.isEmpty(sessionId)){
			
			String orgId = SessionHelper.getCurrentOrgIdentity();
			// replaceOrg returns null when the org id matches no org, so a session without a valid
			// org identity yields null here.
			SysOrg sysorg =   sysOrgAPImpl.getSysOrgBySysOrgId(orgId);		
			OrgImpl org = new OrgImpl();
			return replaceOrg(org, sysorg);
		}else{
			// Without a session, a user with no chief department has no org and the method returns
			// null.
			SysDept sysDept = sysUserDeptPositionAPImpl.getChiefDeptBySysUserId(loginUserId);
			if(sysDept != null)
			{
				SysOrg sysorg =   sysOrgAPImpl.getSysOrgBySysOrgId(sysDept.getOrgId());	
				OrgImpl org = new OrgImpl();
				return replaceOrg(org, sysorg);
			}
			else
				return null;
		}
		
	}

	@Override
	public List<Org> getAllOrg() {
		List<SysOrg> sysOrgs = sysOrgAPImpl.getAllSysOrgList();
		
		if(sysOrgs!=null && sysOrgs.size()>0) {
			List<Org> orgs = new ArrayList<Org>();
			for(int i=0;i<sysOrgs.size();i++) {
				SysOrg sysOrg = sysOrgs.get(i);
				if(sysOrg!=null) {	
					OrgImpl org = new OrgImpl();
					orgs.add(replaceOrg(org, sysOrg));
				}	
			}
			return orgs;
			
		}
		return null;
	}

	@Override
	public List<User> getAllUser() {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserAPImpl.getAllSysUsers();
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				UserImpl user = new UserImpl();
				userList.add(replaceUser(user, sysUser));
			}
		}
		return userList;
	}

	@Override
	public User getUserById(String userId) {
		UserImpl user = new UserImpl();
		SysUser su=sysUserAPImpl.getSysUserById(userId);
		if(su==null && userId!=null && userId.indexOf("@")> -1) {
			su=sysUserAPImpl.getSysUserById(userId.substring(0,userId.indexOf("@")));
		}
		// Returns null when no user matches the whole userId string, nor the part before the
		// first "@", or the user's status is "3".
		if(su==null || "3".equals(su.getStatus())){
			return null;
		}
		// A last dept id recorded for the user takes precedence over any dept given after "@".
		String lastDeptId=sysCustomedAPI.getLastDeptId(su.getId());
		if(lastDeptId!=null) {//末子节点id不为空，设置部门信息
			user.setDeptId(lastDeptId);
			user.setDeptName(sysDeptAPImpl.getSysDeptNameBySysDeptId(lastDeptId,languageCode));
			return replaceUser(user,su);
		}
		else{
			// With no last dept id, the text after the first "@" becomes the department;
			// everything before it is the user id.
			if(userId.indexOf("@")> -1) {//只接受这种格式，id@deptId
				final String deptId = userId.substring(userId.indexOf("@")+1);
				String deptName = sysDeptAPImpl.getSysDeptNameBySysDeptId(deptId,languageCode);
				// replaceUser has already set the dept from the user's last or chief dept; the
				// next lines overwrite it with the dept named in userId, so the caller sees the
				// department it asked for.
				UserImpl result = replaceUser(user,sysUserAPImpl.getSysUserById(userId.substring(0,userId.indexOf("@"))));
				if(result != null) {
					result.setDeptId(deptId);
					result.setDeptName(deptName);
				}
				return result;
			}
			// Plain id with no recorded last dept: the dept comes from replaceUser, i.e. the last
			// dept or else the chief dept.
			return replaceUser(user,sysUserAPImpl.getSysUserById(userId));
		}
	}
	
	@Override
	public Dept getDeptByUserId(String userId) {
		// The department is the user's last dept id if one is recorded, else the chief one; the
		// result is null when that id matches no department.
		SysUser user = sysUserAPImpl.getSysUserById(userId);
		return replaceDept(new DeptImpl(),sysDeptAPImpl.getSysDeptBySysDeptId(sysCustomedAPI.getLastDeptIdOrChiefId(user.getId())),null);
	}
	
	@Override
	public Dept getDeptById(String deptId) {
		// Null when the id matches no department; the name is fetched with one extra service call.
		DeptImpl dept = new DeptImpl();
		return replaceDept(dept,sysDeptAPImpl.getSysDeptBySysDeptId(deptId),null);
	}
	
	@Override
	public List<Dept> getDeptTreeById(String deptId) {
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(deptId))){
			return null;
		}
		List<Dept> listDept = new ArrayList<Dept>();
		Dept _dept = getDeptById(deptId);
		if(_dept!= null)
		{
			listDept.add(_dept);
			listDept.addAll(getAllParentSysDeptListBySysDeptId(_dept.getId()));
			return listDept;
		}else
		{
			return null;
		}
	}
	
	@Override
	public List<Dept> getAllParentSysDeptListBySysDeptId(String deptId) {
		List<Dept> deptList = new ArrayList<Dept>();
		List<SysDept> sysDeptList = sysDeptAPImpl.getAllParentSysDeptListBySysDeptId(deptId, new ArrayList<String>());
		
		Map<String,SysDeptTl> sysDeptTlMap=sysDeptAPImpl.getSysDeptTlByDeptList(sysDeptList);
		
		
		if(sysDeptList!=null) {
			for(SysDept sysDept : sysDeptList){
				DeptImpl dept = new DeptImpl();
				deptList.add(replaceDept(dept, sysDept,sysDeptTlMap.get(sysDept.getId())));
			}
		}
		return deptList;
	}

	@Override
	public Dept getParentDept(String deptId){
		if(deptId!=null && !deptId.equals("")){
			SysDept sysDept = sysDeptAPImpl.getParentSysDeptBySysDeptId(deptId);
			DeptImpl dept = new DeptImpl();
			if(sysDept != null)
				dept = replaceDept(dept, sysDept,null);
			return dept;
		}else{
			return null;
		}
	}
	
	@Override
	public List<Dept> getAllSubSysDeptListBySysDeptId(String deptId) {
		List<Dept> deptList = new ArrayList<Dept>();
		List<SysDept> sysDeptList = sysDeptAPImpl.getAllSubSysDeptListBySysDeptId(deptId);
		
		Map<String,SysDeptTl> sysDeptTlMap=sysDeptAPImpl.getSysDeptTlByDeptList(sysDeptList);
		
		if(sysDeptList!=null) {
			for(SysDept sysDept : sysDeptList){
				DeptImpl dept = new DeptImpl();
				deptList.add(replaceDept(dept, sysDept,sysDeptTlMap.get(sysDept.getId())));
			}
		}
		return deptList;
	}

	@Override
	public List<Dept> getAllDept() {
		List<Dept> deptList = new ArrayList<Dept>();
		List<SysDept> sysDeptList = sysDeptAPImpl.getAllSysDeptList();
		
		List<SysDeptTl> sysDeptTlList=sysDeptAPImpl.getAllSysDeptTlList();
		Map<String,String> sysDeptNameMap=new HashMap<String, String>();
		for(SysDeptTl sysDeptTl:sysDeptTlList) {
			sysDeptNameMap.put(sysDeptTl.getSysDeptId()+"_"+sysDeptTl.getSysLanguageCode(), sysDeptTl.getDeptName());
		}
		
		
		if(sysDeptList!=null) {
			for(SysDept sysDept : sysDeptList){
				DeptImpl dept = new DeptImpl();
				// replaceDeptByName falls back to a per-department lookup when the map has no
				// entry or an empty name for this language.
				deptList.add(replaceDeptByName(dept, sysDept,sysDeptNameMap.get(sysDept.getId()+"_"+languageCode)));
			}
		}
		return deptList;
	}
	
	@Override
	public List<User> getUserListByDeptId(String deptId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysDeptId(deptId,false);
		Collections.sort(sysUserList);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType()))
				{
					UserImpl user = new UserImpl();
					userList.add(replaceUser(user, sysUser));
				}
			}
		}
		return userList;
	}

	@Override
	public List<User> getUserListByDeptId(String deptId, String secretValue, String filterUser, String formId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysDeptId(deptId,false);
		Collections.sort(sysUserList);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType()))
				{
					UserImpl user = new UserImpl();
					userList.add(replaceUser(user, sysUser));
				}
			}
		}
		userList = SecretFilter.doFilterUser(userList,filterUser);
		return SecretFilter.doFilter(userList,secretValue,formId);
	}


	@Override
	public List<User> getUserListByDeptIdNoName(String deptId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysDeptId(deptId,false);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType()))
				{
					UserImpl user = new UserImpl();
					user.setId(sysUser.getId());
					userList.add(user);
				}
			}
		}
		return userList;
	}

	
	
	@Override
	public List<User> getUserListByDeptIdAndPositionId(String deptId, String positionCode) {
		SysUserRoleAPI sysUserRoleAPI = SpringHelper.getBean(SysUserRoleAPI.class);
		List<SysUser> allSysUserList=new LinkedList<SysUser>();
		List<SysUser> sysUserList2 = new ArrayList<SysUser>();
		// The role id is positionCode with every "ROLE_" removed, e.g. "ROLE_r7" -> "r7".
		if(positionCode.startsWith("ROLE_")){
			List<SysUser> sysUserList1 = sysUserDeptPositionAPImpl.getSysUserListBySysDeptId(deptId, false);
			// Role members are fetched once here and reused in the descendant loop below. In the
			// position branch, sysUserList2 stays the empty list created above.
			sysUserList2 = sysUserRoleAPI.getSysUserListBySysRoleId(positionCode.replaceAll("ROLE_", ""));
			sysUserList1.retainAll(sysUserList2);
			if(sysUserList1.size()>0){
				allSysUserList.addAll(sysUserList1);
			}
		}
		else{
			List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysDeptIdAndSysPositionId(deptId, positionCode);
			if(null!=sysUserList&&sysUserList.size()>0){
				allSysUserList.addAll(sysUserList);
			}
		}

		// No de-duplication is done, so a user found in two of these departments appears twice in
		// the result.
		List<String> subDeptIds = sysDeptAPImpl.getAllSubSysDeptIdListBySysDeptId(deptId);
		for(String subDeptId : subDeptIds){
			if(positionCode.startsWith("ROLE_")){
				List<SysUser> sysUserList1 = sysUserDeptPositionAPImpl.getSysUserListBySysDeptId(subDeptId, false);
				sysUserList1.retainAll(sysUserList2);
				if(sysUserList1.size()>0){
					allSysUserList.addAll(sysUserList1);
				}
			}
			else{
				List<SysUser> userList = sysUserDeptPositionAPImpl.getSysUserListBySysDeptIdAndSysPositionId(subDeptId, positionCode);
				if(null!=userList&&userList.size()>0){
					allSysUserList.addAll(userList);
				}
			}
			
		}
		List<User> userList = new ArrayList<User>();
		for(SysUser sysUser : allSysUserList ){
			UserImpl user = new UserImpl();
			// Filtering happens only after collecting from every department; status "3" and type
			// "1" users are dropped here.
			if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType())){
				userList.add(replaceUser(user, sysUser));
			}
		}
		return userList;
	}
 

	@Override
	public List<User> getUserListByDeptIdAndPositionIdNoName(String deptId, String positionCode) {
		SysUserRoleAPI sysUserRoleAPI = SpringHelper.getBean(SysUserRoleAPI.class);
		List<SysUser> allSysUserList=new LinkedList<SysUser>();
		List<SysUser> sysUserList2 = new ArrayList<SysUser>();
		if(positionCode.startsWith("ROLE_")){
			List<SysUser> sysUserList1 = sysUserDeptPositionAPImpl.getSysUserListBySysDeptId(deptId, false);
			sysUserList2 = sysUserRoleAPI.getSysUserListBySysRoleId(positionCode.replaceAll("ROLE_", ""));
			sysUserList1.retainAll(sysUserList2);
			if(sysUserList1.size()>0){
				allSysUserList.addAll(sysUserList1);
			}
		}
		else{
			List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysDeptIdAndSysPositionId(deptId, positionCode);
			if(null!=sysUserList&&sysUserList.size()>0){
				allSysUserList.addAll(sysUserList);
			}
		}

		List<String> subDeptIds = sysDeptAPImpl.getAllSubSysDeptIdListBySysDeptId(deptId);
		for(String subDeptId : subDeptIds){
			if(positionCode.startsWith("ROLE_")){
				List<SysUser> sysUserList1 = sysUserDeptPositionAPImpl.getSysUserListBySysDeptId(subDeptId, false);
				sysUserList1.retainAll(sysUserList2);
				if(sysUserList1.size()>0){
					allSysUserList.addAll(sysUserList1);
				}
			}
			else{
				List<SysUser> userList = sysUserDeptPositionAPImpl.getSysUserListBySysDeptIdAndSysPositionId(subDeptId, positionCode);
				if(null!=userList&&userList.size()>0){
					allSysUserList.addAll(userList);
				}
			}
			
		}
		List<User> userList = new ArrayList<User>();
		for(SysUser sysUser : allSysUserList ){
			UserImpl user = new UserImpl();
			if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType())){
				user.setId(sysUser.getId());
				userList.add(user);
			}
		}
		return userList;
	}

	@Override
	public Role getRoleById(String roleId) {
		RoleImpl roleImpl = new RoleImpl();
		return replaceRole(roleImpl, sysRoleAPImpl.getSysRoleById(roleId));
	}

	@Override
	public List<User> getUserListByRoleId(String roleId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserRoleAPImpl.getSysUserListBySysRoleId(roleId);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType()))
				{
					UserImpl user = new UserImpl();
					userList.add(replaceUser(user, sysUser));
				}
			}
		}
		return userList;
	}

	@Override
	public List<User> getUserListByRoleIdNoName(String roleId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserRoleAPImpl.getSysUserListBySysRoleId(roleId);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType()))
				{
					UserImpl user = new UserImpl();
					user.setId(sysUser.getId());
					userList.add(user);
				}
			}
		}
		return userList;
	}
	
	@Override
	public List<User> getUserListByRoleId(String roleId, String secretValue, String filterUser, String formId) {
		List<SysUser> sysUserList = sysUserRoleAPImpl.getSysUserListBySysRoleId(roleId);
		return searchAndFilterUsers(null,sysUserList, filterUser,secretValue,formId);
	}
	
	@Override
	public Group getGroupById(String groupId) {
		GroupImpl groupImpl = new GroupImpl();
		return replaceGroup(groupImpl, sysGroupAPImpl.getSysGroupBySysGroupId(groupId));
	}

	@Override
	public List<Group> getUserGroupListByUserId(String userId) {
		List<Group> groupList = new ArrayList<Group>();
		List<SysGroup> sysGroupList = sysGroupAPImpl.getUserGroupListByUserId(userId);
		if(sysGroupList!=null){
			for(SysGroup sysGroup : sysGroupList){
				GroupImpl groupImpl = new GroupImpl();
				groupList.add(replaceGroup(groupImpl, sysGroup));
			}
		}
		return groupList;
	}

	@Override
	public List<User> getUserListByGroupId(String groupId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserGroupAPImpl.getSysUserListBySysGroupId(groupId);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if(sysUser.getType().equals("1") || (sysUser.getStatus()!=null && sysUser.getStatus().equals("3"))){
					continue;
				}
				UserImpl user = new UserImpl();
				userList.add(replaceUser(user, sysUser));
			}
		}
		return userList;
	}
	
	@Override
	public List<User> getUserListByGroupIdNoName(String groupId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserGroupAPImpl.getSysUserListBySysGroupId(groupId);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if(sysUser.getType().equals("1") || (sysUser.getStatus()!=null && sysUser.getStatus().equals("3"))){
					continue;
				}
				UserImpl user = new UserImpl();
				user.setId(sysUser.getId());
				userList.add(user);
				
			}
		}
		return userList;
	}
	
	@Override
	public List<User> getUserListByGroupId(String groupId, String secretValue, String filterUser, String formId) {
		List<SysUser> sysUserList = sysUserGroupAPImpl.getSysUserListBySysGroupId(groupId);
		return searchAndFilterUsers(null,sysUserList, filterUser,secretValue,formId);
	}

	@Override
	public Position getPositionById(String positionId) {
		PositionImpl position = new PositionImpl();
		return replacePosition(position, sysPositionAPImpl.getSysPositionBySysPositionId(positionId));
	}

	@Override
	public List<User> getUserListByPositionId(String positionId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysPositionId(positionId);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType()))
				{
					UserImpl user = new UserImpl();
					userList.add(replaceUser(user, sysUser));
				}
			}
		}
		return userList;
	}

	@Override
	public List<User> getUserListByPositionIdNoName(String positionId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysPositionId(positionId);
		if(sysUserList!=null && sysUserList.size()>0) {
			for(SysUser sysUser : sysUserList){
				if (sysUser != null && !"3".equals(sysUser.getStatus()) && !"1".equals(sysUser.getType()))
				{
					UserImpl user = new UserImpl();
					user.setId(sysUser.getId());
					userList.add(user);
				}
			}
		}
		return userList;
	}
	
	@Override
	public List<User> getUserListByPositionId(String positionId, String secretValue, String filterUser, String formId) {
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysPositionId(positionId);
		return searchAndFilterUsers(null,sysUserList, filterUser,secretValue,formId);
	}

	@Override
	public List<User> getStarter(String executionId) {
		if(executionId!=null && !ComUtil.EMPTY.equals(executionId)){
			try {
				List<User> list = new ArrayList<User>();
				List<MembershipImpl> membershipList=(List<MembershipImpl>) executionService.getVariable(executionId, BpmVariableKey.STARTER);
				 for(MembershipImpl membership :membershipList) {
					 list.add(membership.getUser());
				 }
				 return list;
			}catch(Exception ex ){
				ex.printStackTrace();
				return null;
			}
		}else{
			return null;
		}
	}

	@Override
	public List<Dept> getDraftDept(String executionId, String deptLevel) {
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))){
			return null;
		}
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(deptLevel))){
			return null;
		}
		List<Dept> listDept = new ArrayList<Dept>();
		Dept _dept =  (Dept) executionService.getVariable(executionId, BpmVariableKey.STARTERDEPT);
		if(_dept!= null)
		{
			if(ParseConstant.DEPT_LEVEL_CURRENT.equals(deptLevel))
			{
				listDept.add(_dept);
				return listDept;
			}else if(ParseConstant.DEPT_LEVEL_ABOVE.equals(deptLevel))
			{
				DeptImpl dept = new DeptImpl();
				SysDept parentDept = sysDeptAPImpl.getParentSysDeptBySysDeptId(_dept.getId());
				if(null != parentDept){
					listDept.add(replaceDept(dept, parentDept,null));
				}else{
					// The fallback adds the stored variable object itself, not a freshly read
					// copy.
					listDept.add(_dept);
				}
				return listDept;
			}else if(ParseConstant.DEPT_LEVEL_ABOVE_ABOVE.equals(deptLevel))
			{
				DeptImpl dept = new DeptImpl();
				SysDept parentDept = sysDeptAPImpl.getParentSysDeptBySysDeptId(_dept.getId());
				if(parentDept!=null)
				{
					SysDept grandFatherDept = sysDeptAPImpl.getParentSysDeptBySysDeptId(parentDept.getId());
					if(null != grandFatherDept)
					{
						listDept.add(replaceDept(dept, grandFatherDept,null));
					}
					else
					{
						listDept.add(replaceDept(dept, parentDept,null));
					}
					return listDept;
				}
				else
				{
					listDept.add(_dept);
					return listDept;
				}
				
			}else if(ParseConstant.DEPT_LEVEL_TOP.equals(deptLevel))
			{
				DeptImpl dept = new DeptImpl();
				SysDept topDept = sysDeptAPImpl.getTopSysDeptBySysDeptId(_dept.getId());
				if(null != topDept)
				{
					listDept.add(replaceDept(dept, topDept,null));
				}
				else
				{
					listDept.add(_dept);
				}
				return listDept;
			}
		}else
		{
			return null;
		}
		// Reached only when deptLevel matches none of the four constants.
		return null;
	}

	@Override
	public List<Dept> getCurrentDept(String deptLevel, String deptId) {
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(deptLevel))){
			return null;
		}
		List<Dept> listDept = new ArrayList<Dept>();
		SysDept _dept = sysDeptAPImpl.getSysDeptBySysDeptId(deptId);
		if(_dept!= null)
		{
			if(ParseConstant.DEPT_LEVEL_CURRENT.equals(deptLevel))
			{
				DeptImpl dept = new DeptImpl();
				listDept.add(replaceDept(dept, _dept,null));
				return listDept;
			}else if(ParseConstant.DEPT_LEVEL_ABOVE.equals(deptLevel))
			{
				DeptImpl dept = new DeptImpl();
				SysDept parentDept = sysDeptAPImpl.getParentSysDeptBySysDeptId(_dept.getId());
				if(null != parentDept){
					listDept.add(replaceDept(dept, parentDept,null));
				}else{
					listDept.add(replaceDept(dept, _dept,null));
				}
				return listDept;
			}else if(ParseConstant.DEPT_LEVEL_ABOVE_ABOVE.equals(deptLevel))
			{
				DeptImpl dept = new DeptImpl();
				SysDept parentDept = sysDeptAPImpl.getParentSysDeptBySysDeptId(_dept.getId());
				if(parentDept!=null)
				{
					SysDept grandFatherDept = sysDeptAPImpl.getParentSysDeptBySysDeptId(parentDept.getId());
					if(null != grandFatherDept)
					{
						listDept.add(replaceDept(dept, grandFatherDept,null));
					}
					else
					{
						listDept.add(replaceDept(dept, parentDept,null));
					}
					return listDept;
				}
				else
				{
					listDept.add(replaceDept(dept, _dept,null));
					return listDept;
				}
				
			}else if(ParseConstant.DEPT_LEVEL_TOP.equals(deptLevel))
			{
				DeptImpl dept = new DeptImpl();
				SysDept topDept = sysDeptAPImpl.getTopSysDeptBySysDeptId(_dept.getId());
				if(null != topDept)
				{
					listDept.add(replaceDept(dept, topDept,null));
				}
				else
				{
					listDept.add(replaceDept(dept, _dept,null));
				}
				return listDept;
			}
		}else
		{
			return null;
		}
		return null;
	}
	
	/**
	 * Chosen when the target's static type is Position, as in getAllPositionList and
	 * getPositionsByUserId; it fills the same three fields as the PositionImpl overload.
	 */
	private Position replacePosition(Position position, SysPosition sysPosition) {
		if(position != null && sysPosition != null){
			position.setId(sysPosition.getId());
			position.setName(sysPositionAPImpl.getSysPositionNameBySysPositionId(sysPosition.getId(),languageCode));
			position.setCode(sysPosition.getPositionCode());
			return position;
		}else{
			return null;
		}
	}

	/**
	 * Copies the id and adds the group name for languageCode; null when either argument is null.
	 */
	private GroupImpl replaceGroup(GroupImpl group, SysGroup sysGroup) {
		if(group != null && sysGroup != null){
			group.setId(sysGroup.getId());
			group.setName(sysGroupAPImpl.getSysGroupNameBySysGroupId(sysGroup.getId(),languageCode));
			return group;
		}else{
			return null;
		}
	}

	/**
	 * The name comes from the role DTO, so it is not language-specific.
	 */
	private RoleImpl replaceRole(RoleImpl role, SysRole sysRole) {
		if(role != null && sysRole != null){
			role.setId(sysRole.getId());
			role.setName(sysRole.getRoleName());
			return role;
		}else{
			return null;
		}
	}
	
	/**
	 * Costs two service calls per user: the dept id is the last dept or else the chief one, and
	 * its name is looked up in languageCode. List builders that handle many users use the
	 * map-based overloads below to avoid this.
	 */
	private UserImpl replaceUser(UserImpl user, SysUser sysUser) {
		if(user != null && sysUser != null){
			user.setId(sysUser.getId());
			user.setName(sysUser.getName());
			// orderBy is turned into text by string concatenation, e.g. 5 -> "5".
			user.setOrderBy(sysUser.getOrderBy()+"");
			user.setBusinessEmail(sysUser.getEmail());
			user.setGivenName(sysUser.getLoginName());


			user.setDeptId(sysCustomedAPI.getLastDeptIdOrChiefId(sysUser.getId()));
			user.setDeptName(sysDeptAPImpl.getSysDeptNameBySysDeptId(user.getDeptId(), languageCode));
			return user;
		}else{
			return null;
		}
	}
	/**
	 * Takes the dept id and name already present on the SysUser, as filled by the keyword queries,
	 * so it makes no extra calls.
	 */
	private UserImpl replaceUserWidthoutDept(UserImpl user, SysUser sysUser) {
		if(user != null && sysUser != null){
			user.setId(sysUser.getId());
			user.setName(sysUser.getName());
			user.setOrderBy(sysUser.getOrderBy()+"");
			user.setBusinessEmail(sysUser.getEmail());
			user.setGivenName(sysUser.getLoginName());


			user.setDeptId(sysUser.getDeptId());
			user.setDeptName(sysUser.getDeptName());
			return user;
		}else{
			return null;
		}
	}
	
	/**
	 * Prefers the user's last dept id, with its name read from sysDeptTlNameMap under
	 * "deptId_languageCode". Otherwise it uses the chief dept from userDeptIdMap. A missing name
	 * becomes "" on the chief path but stays null on the last-dept path; with neither dept, both
	 * fields are left unset.
	 */
	private UserImpl replaceUser(UserImpl user, SysUser sysUser,Map<String,String> sysDeptTlNameMap,Map<String, String> userDeptIdMap ) {
		if(user != null && sysUser != null){
			user.setId(sysUser.getId());
			user.setName(sysUser.getName());
			user.setOrderBy(sysUser.getOrderBy()+"");
			user.setBusinessEmail(sysUser.getEmail());
			user.setGivenName(sysUser.getLoginName());
			String lastDeptId=sysCustomedAPI.getLastDeptId(sysUser.getId());
			if(lastDeptId != null) {
				user.setDeptId(lastDeptId);
				user.setDeptName(sysDeptTlNameMap.get(lastDeptId+"_"+languageCode));
			}else {
				String deptId = userDeptIdMap.get(sysUser.getId());
				if(deptId!=null && !"".equals(deptId)) {
					user.setDeptId(deptId);
					String deptName=sysDeptTlNameMap.get(deptId+"_"+languageCode);
					if(deptName!=null && deptName.trim().length()>0){
						user.setDeptName(deptName);
					} else{
						user.setDeptName("");
					}
				}	
			}
			return user;
		}else{
			return null;
		}
	}


	/**
	 * An explicit deptId wins; if it is null or empty, the last dept id is used, and failing that
	 * the chief relation. That relation must exist here, since getDeptId is called on it directly.
	 * Example: deptId "d2" gives name sysDeptTlNameMap["d2_zh_CN"] when languageCode is zh_CN.
	 */
	private UserImpl replaceUser(UserImpl user, SysUser sysUser,Map<String,String> sysDeptTlNameMap,String deptId ) {
		if(user != null && sysUser != null){
			user.setId(sysUser.getId());
			user.setName(sysUser.getName());
			user.setOrderBy(sysUser.getOrderBy()+"");
			user.setBusinessEmail(sysUser.getEmail());
			user.setGivenName(sysUser.getLoginName());
			if(null==deptId||"".equals(deptId)){
				String lastDeptId=sysCustomedAPI.getLastDeptId(sysUser.getId());
				if(lastDeptId != null) {
					deptId=lastDeptId;
				}else{
					//末子节点id为空，默认取主岗id
					SysUserDeptPosition sysUserDeptPosition=sysUserDeptPositionAPImpl.getChiefUDPRelationBySysUserId(sysUser.getId());
					deptId = sysUserDeptPosition.getDeptId();
				}
			}
			if(deptId!=null && !"".equals(deptId)) {
				user.setDeptId(deptId);
				String deptName=sysDeptTlNameMap.get(deptId+"_"+languageCode);
				if(deptName!=null && deptName.trim().length()>0){
					user.setDeptName(deptName);
				} else{
					user.setDeptName("");
				}
			}	
			return user;
		}else{
			return null;
		}
	}
	/**
	 * Passing a sysDeptTl avoids the per-department name query; with null, the name is fetched for
	 * languageCode.
	 */
	private DeptImpl replaceDept(DeptImpl dept, SysDept sysDept,SysDeptTl sysDeptTl) {
		if(dept != null && sysDept != null){
			dept.setId(sysDept.getId());
			dept.setParentId(sysDept.getParentDeptId());
			dept.setOrgId(sysDept.getOrgId());
			if(sysDeptTl == null) {
				dept.setName(sysDeptAPImpl.getSysDeptNameBySysDeptId(sysDept.getId(),languageCode));	
			}
			else {
				dept.setName(sysDeptTl.getDeptName());	
			}

			
			return dept;
		}else{
			return null;
		}
	}
	
	private DeptImpl replaceDeptByName(DeptImpl dept, SysDept sysDept,String deptName) {
		// Fetches its own SysDeptAPI bean, which shadows the field of the same name inside this
		// method.
		SysDeptAPI sysDeptAPImpl=(SysDeptAPI)SpringHelper.getBean(SysDeptAPImpl.class);
		if(dept != null && sysDept != null){
			dept.setId(sysDept.getId());
			dept.setParentId(sysDept.getParentDeptId());
			dept.setOrgId(sysDept.getOrgId());
			if(deptName!=null&&!"".equals(deptName)) {
				dept.setName(deptName);	
			}
			else {
				dept.setName(sysDeptAPImpl.getSysDeptNameBySysDeptId(sysDept.getId(),languageCode));	
			}
			return dept;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns null rather than an empty list for empty input and applies no status or type filter.
	 */
	private List<User> getUserListBySysUserList(List<SysUser> sysUserList){
		if(sysUserList!=null && sysUserList.size()>0){
			List<User> userList = new ArrayList<User>();
			for(SysUser sysUser : sysUserList){
				UserImpl user = new UserImpl();
				userList.add(replaceUser(user, sysUser));
			}
			return userList;
		}else{
			return null;
		}
	}
	
	/**
	 * Intersects by id while keeping list1's order and objects. Each list1 element is added at
	 * most once because of the break, and pairs where either id fails the ComUtil emptiness check
	 * never match.
	 */
	private List<SysUser> getUserListByList1AndList2(List<SysUser> list1,List<SysUser> list2){
		if(list1 != null && list2 != null){
			List<SysUser> sysUserList = new ArrayList<SysUser>();
			for(SysUser user1  : list1){
				for(SysUser user2 : list2){
					if(user1!=null && user2!=null && !ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(user1.getId()))
							&& !ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(user2.getId()))
							&& user1.getId().equals(user2.getId())){
						sysUserList.add(user1);
						break;
					}
				}
			}
			return sysUserList;
		}else{
			return null;
		}
	}
	
	@Override
	public List<User> getUserListByCurrentActivity(HashMap<String, ?> parameterMap) {
		// executionId is read from parameterMap and cast to String; an unknown execution gives
		// null.
		ExecutionImpl execution = (ExecutionImpl)executionService.findExecutionById((String)parameterMap.get("executionId"));
		if(execution==null) {
			return null;
		}
		// While the execution takes a transition to the step being assigned, the current step is the one it leaves.
		return getUserListBySomeActivity(execution.getTransition() != null ? execution.getTransition().getSource().getName() : execution.getActivityName(), parameterMap);
	}

	
	
	@Override
	public List<User> getUserListBySomeActivity(String taskName, HashMap<String, ?> parameterMap) {
		String processInstanceId=(String)parameterMap.get("processInstanceId");
		List<HistoryTask> histTaskList =
		   historyService.createHistoryTaskQuery().processInstanceId(processInstanceId).taskName(taskName).taskType("0").orderDesc("createTime").list();
		List<User> list = new ArrayList<User>();
		if(histTaskList!=null && histTaskList.size()>0) {
			HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)histTaskList.get(0);
			String histActInstId = historyTaskImpl.getHistoryActivityInstanceDbid();
			
			List<Track> tracks = historyService.createHistoryTrackQuery().processInstanceId(processInstanceId).activityInstanceId(histActInstId).list();
            for(Track track:tracks) {
            	if(track.getEndTime()!=null) {
            		// getUserById can return null for an unknown or status "3" assignee, and that
            		// null is added to the list as is.
            		User user = getUserById(track.getAssigneeId());
            		list.add(user);
            	}
            }
		}
		return list;
	}
	
	@Override
	public String getWorkHandUserId(String userId) {
		return userId;
	}

	@Override
	public List<Position> getAllPositionList() {
		List<Position> list = new ArrayList<Position> ();
		List<SysPosition> plist = sysPositionAPImpl.getAllSysPositionList();
		for(SysPosition sysposition:plist) {
			Position position = new PositionImpl();
			list.add(replacePosition(position, sysposition));
		}
		return list;
	}

	@Override
	public String  getPositionNameByPositionId(String Id) {
		return sysPositionAPImpl.getSysPositionNameBySysPositionId(Id,languageCode);
	}

	@Override
	public List<Position> getPositionsByUserId(String userId) {
		List<Position> list = new ArrayList<Position> ();
		List<SysPosition> sysPostList =  sysUserDeptPositionAPImpl.getSysPositionListBySysUserId(userId);
		for(SysPosition sysposition:sysPostList) {
			Position position = new PositionImpl();
			list.add(replacePosition(position, sysposition));
		}
		return list;
	}

	@Override
	public Org getOrgById(String orgId) {
		OrgImpl dept = new OrgImpl();
		return replaceOrg(dept, sysOrgAPImpl.getSysOrgBySysOrgId(orgId));
	}
	
	
	/**
	 * Copies the id and adds the org name in languageCode.
	 */
	private OrgImpl replaceOrg(OrgImpl org, SysOrg sysOrg) {
		if(org != null && sysOrg != null){
			org.setId(sysOrg.getId());
			org.setName(sysOrgAPImpl.getSysOrgNameBySysOrgId(sysOrg.getId(), languageCode));
			return org;
		}else{
			return null;
		}
	}
	
	/**
	 * Loads every department through getAllDept and filters in memory. When isAll is true, the
	 * sub-org ids arrive as one comma-joined string that is split here.
	 */
	private List<Dept> getOrgDeptList(String orgId,boolean isAll){
		List<Dept> deptList = new ArrayList<Dept>();
		String subSysOrgStr = "";
		if(isAll){
			subSysOrgStr = sysOrgAPImpl.getAllSubSysOrgIdBySysOrgId(orgId,",");
		}
		List<String> subSysOrgIds = Arrays.asList(subSysOrgStr.split(","));
		List<Dept> sysDeptList = getAllDept();
		if(sysDeptList != null){
			for(Dept dept : sysDeptList){
				// When isAll is false, subSysOrgStr stays empty, so only departments whose orgId
				// equals orgId are kept. When it is true, any department whose orgId is one of
				// the comma-joined sub-org ids is kept too. A department of no org is
				// in no org's list.
				if(dept != null && dept.getOrgId() != null && (dept.getOrgId().equals(orgId) || subSysOrgIds.contains(dept.getOrgId()))) {
					deptList.add(dept);
				}
			}
		}
		return deptList;
	}
	
	@Override
	public List<Dept> getOrgDeptList(String orgId){
		return getOrgDeptList(orgId,false);
	}
	
	@Override
	public List<Dept> getAllOrgDeptList(String orgId){
		return getOrgDeptList(orgId, true);
	}

	/**
	 * Departments directly under the org, with names taken from one batched translation query
	 * where available.
	 */
	@Override
	/**
	 * 获取子部门列表
	 * @param orgId
	 * @return
	 */
	public List<Dept> getSubDeptsByOrgId(String orgId) {
		List<SysDept> sysDeptList =  sysDeptAPImpl.getSubSysDeptsByOrgId(orgId);
		List<Dept> deptList = new ArrayList<Dept>();

		Map<String,SysDeptTl> sysDeptTlMap=sysDeptAPImpl.getSysDeptTlByDeptList(sysDeptList);
		
		if(sysDeptList!=null){
			for(SysDept sysDept : sysDeptList){
				DeptImpl dept = new DeptImpl();
				deptList.add(replaceDept(dept, sysDept,sysDeptTlMap.get(sysDept.getId())));
			}
		}
		return deptList;
	}

	@Override
	public List<Dept> getSubSysDeptListBySysDeptId(String deptId) {
		List<Dept> deptList = new ArrayList<Dept>();
		List<SysDept> sysDeptList = sysDeptAPImpl.getSubSysDeptListBySysDeptId(deptId);
		
		Map<String,SysDeptTl> sysDeptTlMap=sysDeptAPImpl.getSysDeptTlByDeptList(sysDeptList);
		
		if(sysDeptList!=null){
			for(SysDept sysDept : sysDeptList){
				DeptImpl dept = new DeptImpl();
				deptList.add(replaceDept(dept, sysDept,sysDeptTlMap.get(sysDept.getId())));
			}
		}
		return deptList;
	}
	
	@Override
	public List<Role> getAllRoleList() {
		List<Role> list = new ArrayList<Role>();
		List<SysRole> plist = sysRoleAPImpl.getAllSysRoles();
		for(SysRole sysrole:plist) {
			RoleImpl role = new RoleImpl();
			list.add(replaceRole(role, sysrole));
		}
		return list;
	}

	@Override
	public List<Group> getAllGroupList() {
		List<Group> list = new ArrayList<Group> ();
		List<SysGroup> plist = sysGroupAPImpl.getAllSysGroupList();
		for(SysGroup sysgroup:plist) {
			GroupImpl group = new GroupImpl();
			list.add(replaceGroup(group, sysgroup));
		}
		return list;
	}
	
	/**
	 * The PositionImpl overload fills the same fields as the Position one, only setting the code
	 * before the name.
	 */
	private PositionImpl replacePosition(PositionImpl position, SysPosition sysPosition) {
		if(position != null && sysPosition != null){
			position.setId(sysPosition.getId());
			position.setCode(sysPosition.getPositionCode());
			position.setName(sysPositionAPImpl.getSysPositionNameBySysPositionId(sysPosition.getId(),languageCode));
			return position;
		}else{
			return null;
		}
	}

	@Override
	public Position getPositionByUserIdAndDeptId(String userId, String deptId) {
		PositionImpl position = null;
		SysPosition sysPosition = sysUserDeptPositionAPImpl.getSysPositionBySysUserIdAndSysDeptId(userId, deptId);
		if(sysPosition != null){
			position = new PositionImpl();
			replacePosition(position, sysPosition);
		}
		return position;
		
	}
	
	@Override
	public Map<String, List<User>> getUserMapByDeptIdList(List<String> deptIds, String secretValue,String filterUser,
																								String formId) {
		Map<String, List<User>> userMap = new HashMap<String, List<User>>();
		Map<String,List<SysUser>> sysUserMap = sysUserDeptPositionAPImpl.getAllSysUserByDeptList(deptIds);
		if(sysUserMap != null){
			List<SysDeptTl> sysDeptTlList=sysDeptAPImpl.getAllSysDeptTlList();
			Map<String, String> sysDeptNameMap=new HashMap<String, String>();
			for(SysDeptTl sysDeptTl:sysDeptTlList) {
				sysDeptNameMap.put(sysDeptTl.getSysDeptId()+"_"+sysDeptTl.getSysLanguageCode(), sysDeptTl.getDeptName());
			}
			
			for(Map.Entry<String, List<SysUser>> entry : sysUserMap.entrySet()) {  
				final List<User> list = new ArrayList<User>();
				for(SysUser sysUser :entry.getValue() ){
					UserImpl user = new UserImpl();
					if(sysUser.getType().equals("1") || "3".equals(sysUser.getStatus()) ){//去掉虚拟用户，去掉除在职外的用户
						continue;
					}
					// Stores the department key on the SysUser DTO itself, so the object returned
					// by the service is modified.
					sysUser.setAttribute05(entry.getKey());
					list.add(replaceUser(user, sysUser,sysDeptNameMap,entry.getKey()));
					
				}
				List<User> filterList = SecretFilter.doFilterUser(list, filterUser);
				filterList = SecretFilter.doFilter(filterList,secretValue,formId);
				userMap.put(entry.getKey() /*部门id*/, filterList);
			}
		}
		
		return userMap;
	}
	
	
	
	@Override
	public List<User> searchByDeptIdList(String searchContent,List<String> deptIds, String secretLevel, String filterUser,
																								String formId) {
		List<User> searchUserList = new ArrayList<User>();
		Map<String,List<SysUser>> sysUserMap = sysUserDeptPositionAPImpl.getAllSysUserByDeptList(deptIds);

		if(sysUserMap != null && sysUserMap.size()>0){
			List<SysDeptTl> sysDeptTlList=sysDeptAPImpl.getAllSysDeptTlList();
			Map<String, String> sysDeptNameMap=new HashMap<String, String>();
			for(SysDeptTl sysDeptTl:sysDeptTlList) {
				sysDeptNameMap.put(sysDeptTl.getSysDeptId()+"_"+sysDeptTl.getSysLanguageCode(), sysDeptTl.getDeptName());
			}
			
			Map<String,String> userSecretLevelMap = new HashMap<>();
			for(Map.Entry<String, List<SysUser>> entry : sysUserMap.entrySet()) {
				List<User> list = new ArrayList<User>();
				// A new map for each department, so filterSecretLevel sees only the levels of the
				// users matched in that department.
				userSecretLevelMap = new HashMap<String,String>();
				if(entry.getValue().size()<1){
					continue;
				}
				for(SysUser sysUser :entry.getValue() ){
					UserImpl user = new UserImpl();
					if(sysUser.getType().equals("1") || "3".equals(sysUser.getStatus()) ){//去掉虚拟用户，去掉除在职外的用户
						continue;
					}
					if(sysUser.getName().indexOf(searchContent)!=-1 ||
							Pinyin4jUtil.getPinYin(sysUser.getName()).toUpperCase().indexOf(searchContent.toUpperCase())!=-1){
						sysUser.setAttribute05(entry.getKey());
						list.add(replaceUser(user, sysUser,sysDeptNameMap,entry.getKey()));
						userSecretLevelMap.put(sysUser.getId(), sysUser.getSecretLevel());
					}
				}
				List<User> filterList = SecretFilter.doFilterUser(list, filterUser);
				filterList = filterSecretLevel(filterList,secretLevel,formId,userSecretLevelMap);
				searchUserList.addAll(filterList);

			}
		}
		return searchUserList;
	}
	
	@Override
	public List<User> searchUserListByDeptIdListByDb(String searchContent, List<String> deptIdList, String secretValue,String filterUser,
																						String formId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListByDeptIdsAndkeyWord(deptIdList, false, searchContent,"zh_CN");
		Map<String,String> userSecretLevelMap = new HashMap<>();
		for(SysUser sysUser : sysUserList){
			UserImpl user = new UserImpl();
			userList.add(replaceUserWidthoutDept(user, sysUser));
			userSecretLevelMap.put(sysUser.getId(), sysUser.getSecretLevel());
		}
		userList = SecretFilter.doFilterUser(userList,filterUser);
		userList = filterSecretLevel(userList,secretValue,formId,userSecretLevelMap);
		return userList;
	}

	@Override
	public List<User> searchUserListByRoleId(String searchContent, String roleId, String secretValue, String filterUser, String formId) {
		List<SysUser> sysUserList = sysUserRoleAPImpl.getSysUserListBySysRoleId(roleId);
		return searchAndFilterUsers(searchContent, sysUserList, filterUser,secretValue,formId);
	}

	@Override
	public List<User> searchUserListByRoleIdListByDb(String searchContent, List<String> roleIdList, String secretValue,String filterUser,
																						String formId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserRoleAPImpl.getSysUserListByRoleIdsAndkeyWord(roleIdList, searchContent,"zh_CN");
		Map<String,String> userSecretLevelMap = new HashMap<>();
		for(SysUser sysUser : sysUserList){
			UserImpl user = new UserImpl();
			userList.add(replaceUserWidthoutDept(user, sysUser));
			userSecretLevelMap.put(sysUser.getId(), sysUser.getSecretLevel());
		}
		userList = SecretFilter.doFilterUser(userList,filterUser);
		userList = filterSecretLevel(userList,secretValue,formId,userSecretLevelMap);
		return userList;
	}

	@Override
	public List<User> searchUserListByPositionId(String searchContent, String positionId, String secretValue, String filterUser,String formId) {
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListBySysPositionId(positionId);
		return searchAndFilterUsers(searchContent, sysUserList, filterUser,secretValue,formId);
	}

	@Override
	public List<User> searchUserListByPositionIdListByDb(String searchContent, List<String> positionIdList, String secretValue,String filterUser,
																							 String formId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserDeptPositionAPImpl.getSysUserListByPositionIdsAndkeyWord(positionIdList, searchContent,"zh_CN");
		Map<String,String> userSecretLevelMap = new HashMap<>();
		for(SysUser sysUser : sysUserList){
			UserImpl user = new UserImpl();
			userList.add(replaceUserWidthoutDept(user, sysUser));
			userSecretLevelMap.put(sysUser.getId(),sysUser.getSecretLevel());
		}
		userList = SecretFilter.doFilterUser(userList,filterUser);
		userList = filterSecretLevel(userList,secretValue,formId,userSecretLevelMap);
		return userList;
	}

	@Override
	public List<User> searchUserListByGroupId(String searchContent, String groupId, String secretValue, String filterUser,String formId) {
		List<SysUser> sysUserList = sysUserGroupAPImpl.getSysUserListBySysGroupId(groupId);
		return searchAndFilterUsers(searchContent, sysUserList, filterUser,secretValue,formId);
	}

	@Override
	public List<User> searchUserListByGroupIdListByDb(String searchContent, List<String> groupIdList, String secretValue,String filterUser,
																							 String formId) {
		List<User> userList = new ArrayList<User>();
		List<SysUser> sysUserList = sysUserGroupAPImpl.getSysUserListByGroupIdsAndkeyWord(groupIdList, searchContent,"zh_CN");
		Map<String,String> userSecretLevelMap = new HashMap<>();
		for(SysUser sysUser : sysUserList){
			UserImpl user = new UserImpl();
			userList.add(replaceUserWidthoutDept(user, sysUser));
			userSecretLevelMap.put(sysUser.getId(),sysUser.getSecretLevel());
		}
		userList = SecretFilter.doFilterUser(userList,filterUser);
		userList = filterSecretLevel(userList,secretValue,formId,userSecretLevelMap);
		return userList;
	}
	
	/**
	 * Per call it loads every translation row and every chief dept relation once into maps, so
	 * each user is built without further service calls. It then skips status "3" and type "1"
	 * users, applies the optional name or pinyin search, and finally runs the user and secret
	 * filters.
	 */
	private List<User> searchAndFilterUsers(String searchContent, List<SysUser> sysUserList, String filterUser, String secretValue, String formId) {
		List<User> userList = new ArrayList<User>();
		if(sysUserList!=null  && sysUserList.size()>=1 ){
			List<SysDeptTl> sysDeptTlList = sysDeptAPImpl.getAllSysDeptTlList();
			Map<String, String> sysDeptNameMap = new HashMap<String, String>();
			for (SysDeptTl sysDeptTl : sysDeptTlList) {
				sysDeptNameMap.put(sysDeptTl.getSysDeptId() + "_" + sysDeptTl.getSysLanguageCode(), sysDeptTl.getDeptName());
			}

			List<SysUserDeptPosition> userDeptPositionList =sysUserDeptPositionAPImpl.getAllChiefUDPRelations();
			Map<String,String> userDeptIdMap = new HashMap<String,String>();
			for(SysUserDeptPosition sysUserDeptPosition:userDeptPositionList){
				userDeptIdMap.put(sysUserDeptPosition.getUserId(), sysUserDeptPosition.getDeptId());
			}
			
			Map<String,String> userSecretLevelMap = new HashMap<String,String>();
			for(SysUser sysUser : sysUserList){
				if("1".equals(sysUser.getType()) || (sysUser.getStatus()!=null && sysUser.getStatus().equals("3"))){
					continue;
				}
				// A null or empty searchContent disables the search; otherwise a user is skipped
				// only when neither the name nor its upper-cased pinyin contains the text.
				if((null != searchContent && !"".equals(searchContent))
						&& ((sysUser.getName().indexOf(searchContent)==-1)
								&& (Pinyin4jUtil.getPinYin(sysUser.getName()).toUpperCase().indexOf(searchContent.toUpperCase())==-1) )){
					continue;
				}
				UserImpl user = new UserImpl();
				userList.add(replaceUser(user, sysUser,sysDeptNameMap,userDeptIdMap));
				userSecretLevelMap.put(sysUser.getId(),sysUser.getSecretLevel());
			}
			userList = SecretFilter.doFilterUser(userList,filterUser);
			userList = filterSecretLevel(userList,secretValue,formId,userSecretLevelMap);
			return userList;
		}
		return userList;
	}

	/**
	 * An empty list is returned as is. When the session has a current org identity, that org's
	 * per-user secret levels replace the levels already in the map, but only for users present in
	 * it. SecretFilter then decides using the map. Example: u1 maps to "2" and the org row gives
	 * "4", so "4" is used.
	 */
	private List<User> filterSecretLevel(List<User> userList,String secretLevel,String formId,Map<String,String> userSecretLevelMap){
		if(userList.size()<=0){
			return userList;
		}
		String currentOrgIdentity = SessionHelper.getCurrentOrgIdentity();
		if(null!=currentOrgIdentity&&!"".equals(currentOrgIdentity)){
			List<SysUserSecret> sysUserSecretList =sysUserAPImpl.getUserSecretLevelByOrgId(currentOrgIdentity);
			if(null!=sysUserSecretList&&sysUserSecretList.size()>0){
				for(SysUserSecret sysUserSecret:sysUserSecretList){
					if(userSecretLevelMap.containsKey(sysUserSecret.getUserId())){
						userSecretLevelMap.put(sysUserSecret.getUserId(),sysUserSecret.getSecretLevel());
					}
				}
			}
		}
		return SecretFilter.doFilter(userList,secretLevel,formId,userSecretLevelMap);
	}
	
}
