/*
 * Describes the candidate assignees for one activity when picking task handlers: lists of depts,
 * users, groups, roles, positions, orgs and models, plus activity settings held as strings. Each
 * instance can also hold further instances through its next-task list, so the following steps form
 * a tree.
 */
package ixrano.platform6.bpm.api.identity;

import java.util.List;
import java.util.Map;

public interface TaskUserSelect {

    String getActivityType();

    void setActivityType(String activityType);

    List<Dept> getDeptList();

    void setDeptList(List<Dept> deptList);

    List<User> getUserList();

    void setUserList(List<User> userList);

    List<Group> getGroupList();

    void setGroupList(List<Group> groupList);

    List<Role> getRoleList();

    void setRoleList(List<Role> roleList);

    List<Position> getPositionList();

    void setPositionList(List<Position> positionList);

    List<Org> getOrgList();

    void setOrgList(List<Org> orgList);
    /**
     * Holds instances of this same type, so following steps nest to any depth.
     */
    List<TaskUserSelect> getNextTask();

    void setNextTask(List<TaskUserSelect> nextTask);

    /**
     * The flag is a primitive boolean, so it reads false until set.
     */
    boolean isLastDealUser();

    void setLastDealUser(boolean lastDealUser);

    Map<String, String> getCurrentActivityAttr();

    void setCurrentActivityAttr(Map<String, String> currentActivityAttr);

    void setSecretLevel(String secretLevel);

    String getSecretLevel();

    void setFormId(String formId);

    String getFormId();

    void setProcessKey(String processKey);

    String getProcessKey();

    void setIsUflow(String isUflow);

    String getIsUflow();
    void setOrder(String order);

    String getOrder();

    List<Model> getModelList();

    void setModelList(List<Model> modelList);
}
