package ixrano.platform6.bpm.api.identity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lookup contract for orgs, depts, users, roles, groups and positions. Many user queries come in a
 * full and a NoName variant. The NoName variant returns users without name and similar attributes
 * set, so callers must not read those fields from its results.
 */
public interface OrganAdapter {


    /**
     * Language code held by the adapter; this contract does not say which lookups use it.
     */
    String getLanguageCode();

    void setLanguageCode(String languageCode);

    /**
     * 获取单位
     * @param userId 用户id
     * @return 单位对象
     */
    Org getOrgByUserId(String userId);

    /**
     * 获取全部单位
     * @return 全部单位组成的List
     */
    List<Org> getAllOrg();

    /**
     * 取全部用户
     * @return 全部用户组成的list
     */
    List<User> getAllUser();

    /**
     * 根据主键取单位对象
     * @param orgId 单位id
     * @return 单位对象
     */
    Org getOrgById(String orgId);

    /**
     * 根据id获取用户对象
     * @param userId 用户id
     * @return 用户对象
     */
    User getUserById(String userId);

    /**
     * 根据部门id获取部门对象
     * @param deptId 部门id
     * @return 部门对象
     */
    Dept getDeptById(String deptId);

    /**
     * 获取某部门的所有父部门.
     * @param deptId 部门id
     * @return List 根部门也包含在内
     */
    List<Dept> getDeptTreeById(String deptId);

    /**
     * 获取某单位下属所有部门树
     * @param orgId 单位id
     * @return List
     */
    List<Dept> getOrgDeptList(String orgId);

    /**
     * 根据单位id获得子部门树
     * @param orgId 单位id
     * @return List
     */

    List<Dept> getSubDeptsByOrgId(String orgId);


    /**
     * 获取某单位下所有部门（非树结构）
     * @param orgId 单位id
     * @return List
     */
    List<Dept> getAllOrgDeptList(String orgId);


    /**
     * 获取用户所在的部门
     * @param userId 用户ID
     * @return 部门实体
     */
    Dept getDeptByUserId(String userId);


    /**
     * 获取某部门的所有父部门.
     * @param sysDeptId 部门id
     * @return List 根部门也包含在内
     */
    List<Dept> getAllParentSysDeptListBySysDeptId(String sysDeptId);

    /**
     * 获取父部门
     * @param sysDeptId 部门id
     * @return 父部门对象
     */
    Dept getParentDept(String sysDeptId);


    /**
     * 获取某部门所有子部门
     * @param sysDeptId 部门id
     * @return List, 根部门也包含在内.
     */
    List<Dept> getAllSubSysDeptListBySysDeptId(String sysDeptId);

    /**
     * 获取某部门所有直接子部门
     * @param sysDeptId 部门id
     * @return List
     */
    List<Dept> getSubSysDeptListBySysDeptId(String sysDeptId);

    /**
     * 获取所有部门
     * @return 部门列表List
     */
    List<Dept> getAllDept();

    /**
     * 根据部门id获取用户列表，没有指定排序
     * @param deptId 部门
     * @return 指定部门下用户列表
     */
    List<User> getUserListByDeptId(String deptId);

    /**
     * 根据部门id获取用户列表，按 keyword 过滤，按 sortBy 字段排序
     * @param deptId 部门 id
     * @param keyword 要进行过滤的关键字. 包括用户的 login, name 字段.
     * @param sortBy 用户字段名，参照 hibernate 模型 User
     * @param sortOrder 正向或反向 ("ASC" 或者 "DESC")
     * @return 指定部门下用户列表
     */
    List<User> getUserListByDeptId(String deptId,String keyword, String sortBy, String sortOrder);

    /**
     * 根据部门id获取用户列表，返回没有设置name等属性的用户列表
     * @param deptId 部门
     * @return 指定部门下用户列表
     */
    List<User> getUserListByDeptIdNoName(String deptId);

    /**
     * 根据多个部门id获取用户，按 keyword 过滤，按 sortBy 字段排序
     * @param deptIdList 部门 id 列表
     * @param keyword 要进行过滤的关键字. 包括用户的 login, name 字段.
     * @param sortBy 用户字段名，参照 hibernate 模型 User
     * @param sortOrder 正向或反向 ("ASC" 或者 "DESC")
     * @return 指定部门下用户
     */
    Map<String, List<User>> getUserMapByDeptIdList(List<String> deptIdList,String keyword, String sortBy, String sortOrder);

    /**
     * 根据部门id取得用户列表，却没有设置name等属性
     * @param deptId 部门id
     * @param positionId 职务者id
     * @return 列表list
     */
    List<User> getUserListByDeptIdAndPositionIdNoName(String deptId, String positionId);

    /**
     * 根据部门id取得用户列表
     * @param deptId 部门id
     * @param positionId 职务者id
     * @return 列表list
     */
    List<User> getUserListByDeptIdAndPositionId(String deptId, String positionId);
    
    /**
     *根据角色id获取角色
     * @param roleId 角色id
     * @return Role 返回找到的角色对象
     */
    Role getRoleById(String roleId);

    /**
     * 根据角色id获取拥有此角色的用户列表
     * @param roleId 角色id
     * @return User列表 
     */
    List<User> getUserListByRoleId(String roleId);
    
    /**
     * 根据角色id获取拥有此角色的用户列表，返回没有设置name等属性的用户列表
     * @param roleId 角色id
     * @return User列表 
     */
    List<User> getUserListByRoleIdNoName(String roleId);

    /**
     * 根据角色 id 取得用户列表
     * @param roleId 角色id
     * @param keyword 要进行过滤的关键字. 包括用户的 login.
     * @param sortBy 用户的字段名称，参照 hibernate 模型 User
     * @param sortOrder 正向或反向 ("ASC" 或者 "DESC")
     * @return 列表list
     */
    List<User> getUserListByRoleId(String roleId,String keyword, String sortBy, String sortOrder);

    /**
     * 根据组id返回组信息
     * @param groupId 组id
     * @return 组对象
     */
    Group getGroupById(String groupId);

    /**
     * 根据用户id得到其所有组名及组类型
     * @param userId 用户id
     * @return List 返回组对象的列表，失败时返回null对象
     */
    List<Group> getUserGroupListByUserId(String userId);

    /**
     * 根据组id得到该组中的所有用户
     * @param groupId 组id
     * @return 用户列表list
     */
    List<User> getUserListByGroupId(String groupId);


    /**
     * 根据组id得到该组中的所有用户，返回没有设置name等属性的用户列表
     * @param groupId 组id
     * @return 用户列表list
     */
    List<User> getUserListByGroupIdNoName(String groupId);


    /**
     * 根据组 id 取得用户信息
     * @param groupId 组id
     * @param keyword 要进行过滤的关键字. 包括用户的 login 字段.
     * @param sortBy 用户的字段名称，参照 hibernate 模型 User
     * @param sortOrder 正向或反向 ("ASC" 或者 "DESC")
     * @return 用户列表list
     */
    List<User> getUserListByGroupId(String groupId,String keyword, String sortBy, String sortOrder);


    /**
     * 根据职务者id得到职务者信息
     * @param positionId 职务者id
     * @return 职务者对象
     */
    Position getPositionById(String positionId);

    /**
     * 根据职务者id得到所有用户信息
     * @param positionId 职务者id
     * @return 用户对象
     */
    List<User> getUserListByPositionId(String positionId);

    /**
     * 根据职务者id得到所有用户信息（不包含用户详细信息）
     * @param positionId 职务者id
     * @return 用户对象
     */
    List<User> getUserListByPositionIdNoName(String positionId);


    /**
     * 根据职务者 id 取得用户列表
     * @param positionId 职务者id
     * @param keyword 要进行过滤的关键字. 包括用户的 login 字段.
     * @param sortBy 用户的字段名称，参照 hibernate 模型 User
     * @param sortOrder 正向或反向 ("ASC" 或者 "DESC")
     * @return 列表list
     */
    List<User> getUserListByPositionId(String positionId, String keyword, String sortBy, String sortOrder);

    List<User> getStarter(String activityId);

    /**
     * Returns a list, so more than one dept may apply to one user and instance.
     */
    List<Dept> getDraftDept(String userId, String processInstanceId);
    
    List<Dept> getCurrentDept(String userId, String processInstanceId);

    /**
     * The variables parameter is typed HashMap, so callers must pass that class or a subclass, not
     * any Map.
     */
    List<User> getUserListByCurrentActivity(HashMap<String, ?> variables);

    List<User> getUserListBySomeActivity(String preActivityId, HashMap<String, ?> variables);

    String getWorkHandUserId(String activityId);

    List<Position> getAllPositionList();

    /**
     * Returns only the name; getPositionById returns the whole Position.
     */
    String getPositionNameByPositionId(String positionId);

    List<Position> getPositionsByUserId(String userId);

    List<Role> getAllRoleList();

    List<Group> getAllGroupList();

    /**
     * A user may hold several positions, as getPositionsByUserId shows; the dept id picks out one
     * of them.
     */
    Position getPositionByUserIdAndDeptId(String userId, String deptId);

    /**
     * In the search methods the keyword comes first, before the ids. The getUserListBy...
     * overloads put it after the id, so arguments must not be reordered when switching between
     * them.
     */
    List<User> searchByDeptIdList(String keyword, List<String> deptIdList, String sortBy, String sortOrder, String strDeptUserHubId);

    List<User> searchUserListByDeptIdListByDb(String keyword, List<String> deptIdList, String sortBy, String sortOrder, String strDeptUserHubId);

    /**
     * Takes a single role id; the ...ListByDb variant below takes a list of ids.
     */
    List<User> searchUserListByRoleId(String keyword, String strRoldId, String sortBy, String sortOrder, String strRoleUserHubId);

    List<User> searchUserListByRoleIdListByDb(String keyword, List<String> roleIdList, String sortBy, String sortOrder, String strDeptUserHubId);

    List<User> searchUserListByPositionId(String keyword, String strPositionId, String sortBy, String sortOrder, String strPositionUserHubId);

    List<User> searchUserListByPositionIdListByDb(String keyword, List<String> positionIdList, String sortBy, String sortOrder, String strPositionUserHubId);

    /**
     * The trailing string here is named as reserved, where the other searches take a hub id.
     */
    List<User> searchUserListByGroupId(String keyword, String strGroupId, String sortBy, String sortOrder, String strReservedField);

    List<User> searchUserListByGroupIdListByDb(String keyword, List<String> groupIdList, String sortBy, String sortOrder, String strReservedField);
}
