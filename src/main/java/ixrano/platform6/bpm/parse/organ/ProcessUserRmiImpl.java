/*
 * Serves the process engine's participant queries through the RMI interface, mostly by handing
 * each call straight to an organisation adapter. The adapter is looked up by the bean name
 * "organregistration" via SpringHelper. Task-routing queries go to the process engine's
 * BpmToolService. Common-opinion reads and writes go through ProcessUserRest, which converts
 * between the platform's SysCustomed records and Customed objects. `getLastDealUsers` combines the
 * two sources: the engine supplies user ids, and the adapter supplies the full user records.
 */
package ixrano.platform6.bpm.parse.organ;

import ixrano.platform6.bpm.api.identity.Customed;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.Org;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.rmi.ProcessUserRmi;
import ixrano.platform6.bpm.parse.rest.ProcessUserRest;
import ixrano.platform6.bpm.pvm.internal.identity.impl.CustomedImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.workhand.service.SysWorkHandService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * 功能描述：流程参与者rmi接口实现
 * </pre>
 */
@Component
public class ProcessUserRmiImpl  implements ProcessUserRmi, Serializable {
	private static final long serialVersionUID = 1288844456308117047L;
	@Autowired
    private ProcessEngineImpl processEngine;
    OrganAdapter organAdapter = (OrganAdapter) SpringHelper.getBean("organregistration");
    @Autowired
    private SysWorkHandService sysWorkHandService;
    @Autowired
    private ProcessUserRest processUserRest;
    
	@Override
	public String rmiTest(String userName) {
		// String concatenation turns a null name into the text "null" rather than throwing.
		return "你好："+userName;
	}
	
	@Override
	public TaskUserSelect  getActivityUserInfo(String processInstanceId, String executionId,
        String outcome, String type, String targetActivityName, String userId, String taskId){
		// The seven arguments pass through unchanged and in the same order as in the REST variant,
		// and the engine's result is returned as is.
		TaskUserSelect taskVo = processEngine.getBpmToolService()
                .getTaskActivityForUserSelect(processInstanceId, executionId,
                    outcome, type, targetActivityName, userId, taskId);
		return taskVo;
	}

	  /**
     * 查询自定义常用意见
     *
     * @param userId  用户ID
     * @param key     自定义常用意见key
     * @param isMulti 是否多条
     * @return 自定义常用意见列表
     */
    @Override
    public List<Customed> getSysCustomedListByUserIdAndKey(String userId, String key, String isMulti) {
    	// no application id here: null does not narrow the list
    	return processUserRest.getSysCustomedListByUserIdAndKey(userId, key, isMulti, null).getResponseBody();
    }
    
	/**
	 * The cast throws ClassCastException for any other Customed implementation. The REST method
	 * gives the record a freshly generated id, so any id on the argument is not kept, and its "ok"
	 * response is dropped here.
	 */
	@Override
	public void saveSysCustomedForPersonCommonIdear(Customed customed) {
		// CustomedImpl is the one Customed there is
		processUserRest.saveSysCustomedForPersonCommonIdear((CustomedImpl) customed);
	}

	@Override
    public Dept getDeptById(String deptId) {
    	return organAdapter.getDeptById(deptId);
    }

    /**
     * 根据用户Id 查询用户信息
     *
     * @param userId String 用户ID
     * @return 用户信息
     */
    @Override
    public User getUserById(String userId) {
        return organAdapter.getUserById(userId);
    }

	@Override
	public Dept getDeptByUserId(String userId) {
		return organAdapter.getDeptByUserId(userId);
	}

	@Override
	public List<Dept> getOrgDeptList(String orgId) {
		return organAdapter.getOrgDeptList(orgId);
	}

	/**
	 * The adapter method for child departments has a different name from this one.
	 */
	@Override
	public List<Dept> getSubDeptList(String deptId) {
		return organAdapter.getSubSysDeptListBySysDeptId(deptId);
	}

	/**
	 * These one-argument adapter overloads take only the id, whereas the REST endpoints pass lock
	 * state, application id and search key as well.
	 */
	@Override
	public List<User> getUserListByDeptId(String deptId) {
		return organAdapter.getUserListByDeptId(deptId);
	}

	@Override
	public Org getOrgById(String orgId) {
		return organAdapter.getOrgById(orgId);
	}

	@Override
	public List<User> getUserListByRoleId(String roleId) {
		return organAdapter.getUserListByRoleId(roleId);
	}

	@Override
	public List<User> getUserListByPositionId(String positionId) {
		return organAdapter.getUserListByPositionId(positionId);
	}

	@Override
	public List<User> getUserListByGroupId(String groupId) {
		return organAdapter.getUserListByGroupId(groupId);
	}
	
	/**
	 * The engine supplies the previous handlers, and each one is reloaded by id through the
	 * adapter so callers get full user records in the engine's order. A null or empty engine
	 * result yields an empty list, never null.
	 */
	@Override
	public List<User> getLastDealUsers(String executionId, String targetActivityName) {
		ArrayList<User> arrayList = new ArrayList<>();
		List<User> users = processEngine.getBpmToolService().getLastDealUsers(executionId, targetActivityName);
		if (users != null && users.size() > 0) {
			for (User user : users) {
				// Whatever the adapter returns for an id, including null, is added as is, so the
				// result has one entry per engine user.
				User sysUser = organAdapter.getUserById(user.getId());
                arrayList.add(sysUser);
            }
        }
		return arrayList;
	}
	
	@Override
	public List<Role> getAllRoleList(String appId) {
		return organAdapter.getAllRoleList();
	}

	@Override
	public List<Group> getAllGroupList(String appId) {
		return organAdapter.getAllGroupList();
	}

	@Override
	public List<Position> getAllPositionList(String appId) {
		return organAdapter.getAllPositionList();
	}
}
