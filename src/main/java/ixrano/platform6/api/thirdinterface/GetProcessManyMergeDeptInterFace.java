package ixrano.platform6.api.thirdinterface;

/**
 * Extension point: gives the department under which the tasks of a multi-department assignee are merged.
 */
public interface GetProcessManyMergeDeptInterFace {

    String getManyMergeDeptId(String assignee, String assigneeDept);
}
