/*
 * Holds one step offered for choosing the next participants. It keeps one candidate list per kind
 * of identity, the following steps as nested TaskUserSelect entries, a map of the step's
 * attributes, and a few text and flag settings. Getters hand out the stored collections themselves
 * and setters replace them, so callers fill an instance by adding to the lists it already has or
 * by swapping in their own.
 */
package ixrano.platform6.bpm.pvm.internal.task;

import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.Model;
import ixrano.platform6.bpm.api.identity.Org;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One step offered for the choice of the next participants: the candidates of the step (users,
 * departments, groups, roles, positions, organisations, models), its attributes and the steps
 * that follow it. The lists and the attribute map start empty.
 */
public class TaskVoForUserSelect implements TaskUserSelect, Serializable {

    private static final long serialVersionUID = 1L;

    private String activityType;
    /**
     * Each collection starts empty, so a new instance reports no candidates rather than null. Only
     * a setter called with null makes a getter return null.
     */
    private List<Dept> deptList = new ArrayList<Dept>();
    private List<User> userList = new ArrayList<User>();
    private List<Group> groupList = new ArrayList<Group>();
    private List<Role> roleList = new ArrayList<Role>();
    private List<Position> positionList = new ArrayList<Position>();
    private List<Org> orgList = new ArrayList<Org>();
    private List<Model> modelList = new ArrayList<Model>();
    /**
     * Entries are TaskUserSelect objects themselves, so the steps after this one form a tree.
     * Under default Java serialization every element must also be Serializable, or writing this
     * object fails with NotSerializableException.
     */
    private List<TaskUserSelect> nextTask = new ArrayList<TaskUserSelect>();
    /**
     * False until it is set.
     */
    private boolean lastDealUser;
    /**
     * Keys and values are both text; the map starts empty.
     */
    private Map<String, String> currentActivityAttr = new HashMap<String, String>();
    private String secretLevel;
    private String formId;
    private String processKey;
    private String isUflow;
    private String order;

    @Override
    public String getActivityType() {
        return activityType;
    }

    @Override
    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /**
     * Returns the stored list, not a copy, so adding to it changes this object.
     */
    @Override
    public List<Dept> getDeptList() {
        return deptList;
    }

    /**
     * Keeps the given reference; passing null makes getDeptList return null, so callers that
     * iterate must check for it.
     */
    @Override
    public void setDeptList(List<Dept> deptList) {
        this.deptList = deptList;
    }

    @Override
    public List<User> getUserList() {
        return userList;
    }

    @Override
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    @Override
    public List<Group> getGroupList() {
        return groupList;
    }

    @Override
    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    @Override
    public List<Role> getRoleList() {
        return roleList;
    }

    @Override
    public void setRoleList(List<Role> roleList) {
        this.roleList = roleList;
    }

    @Override
    public List<Position> getPositionList() {
        return positionList;
    }

    @Override
    public void setPositionList(List<Position> positionList) {
        this.positionList = positionList;
    }

    @Override
    public List<Org> getOrgList() {
        return orgList;
    }

    @Override
    public void setOrgList(List<Org> orgList) {
        this.orgList = orgList;
    }

    @Override
    public List<Model> getModelList() {
        return modelList;
    }

    @Override
    public void setModelList(List<Model> modelList) {
        this.modelList = modelList;
    }

    /**
     * Appending to the returned list links a following step without calling setNextTask, since it
     * is the same list.
     */
    @Override
    public List<TaskUserSelect> getNextTask() {
        return nextTask;
    }

    @Override
    public void setNextTask(List<TaskUserSelect> nextTask) {
        this.nextTask = nextTask;
    }

    @Override
    public boolean isLastDealUser() {
        return lastDealUser;
    }

    @Override
    public void setLastDealUser(boolean lastDealUser) {
        this.lastDealUser = lastDealUser;
    }

    /**
     * Returns the live map; entries put into it stay with this step.
     */
    @Override
    public Map<String, String> getCurrentActivityAttr() {
        return currentActivityAttr;
    }

    /**
     * Replaces the whole map, so entries added earlier are dropped unless the new map holds them.
     */
    @Override
    public void setCurrentActivityAttr(Map<String, String> currentActivityAttr) {
        this.currentActivityAttr = currentActivityAttr;
    }

    @Override
    public String getSecretLevel() {
        return secretLevel;
    }

    @Override
    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    @Override
    public String getFormId() {
        return formId;
    }

    @Override
    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public String getProcessKey() {
        return processKey;
    }

    @Override
    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    @Override
    public String getIsUflow() {
        return isUflow;
    }

    @Override
    public void setIsUflow(String isUflow) {
        this.isUflow = isUflow;
    }

    @Override
    public String getOrder() {
        return order;
    }

    /**
     * Stored as given; nothing here checks or converts the text.
     */
    @Override
    public void setOrder(String order) {
        this.order = order;
    }
}
