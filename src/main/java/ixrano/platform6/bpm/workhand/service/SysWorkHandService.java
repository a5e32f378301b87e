/*
 * Declares the service contract for work-hand records (SysWorkHand): lookup by id or by user,
 * single and bulk insert, update and delete, full and paged listing, and task-related queries that
 * return WorkHandMessage or HistoryTaskImpl values. Because it extends Serializable, every
 * implementation is Serializable.
 */
package ixrano.platform6.bpm.workhand.service;

import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.workhand.domain.SysWorkHand;
import ixrano.platform6.core.dao.Paging;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface SysWorkHandService extends Serializable {
    SysWorkHand getSysWorkHandById(String id);

    List<SysWorkHand> getSysWorkHandByUserId(String userId);

    void insertSysWorkHand(SysWorkHand sysWorkHand);

    /**
     * Bulk counterpart of the single insert; unlike that method it declares a checked Exception,
     * and how each element is chosen for insert or update is left to the implementation.
     */
    void insertOrUpdateSysWorkHands(Collection<SysWorkHand> sysWorkHands)throws Exception;

    void updateSysWorkHand(SysWorkHand sysWorkHand)throws Exception;

    void deleteSysWorkHand(SysWorkHand sysWorkHand)throws Exception;

    void deleteSysWorkHandById(String id);

    void deleteSysWorkHands(Collection<SysWorkHand> sysWorkHands) throws Exception;

    List<SysWorkHand> getAllList();

    /**
     * Takes and returns a Paging of SysWorkHand, with paramMap holding query parameters and
     * queryType naming the kind of query; any checked Exception reaches the caller.
     */
    Paging<SysWorkHand> getSysWorkHandListByPage(Paging<SysWorkHand> page, Map<String, Object> paramMap, String queryType)throws Exception;

    Map<String,String> getWorkHandMap(String userid);

    /**任务交办相关*/

    /**
     * 判断流程是否代办
     * @param businessCode
     * @param taskDefKey
     */
    WorkHandMessage getWorkHandMessage(String businessCode, Map<String, String> taskDefKey);

    /**
     * Overload of the businessCode lookup above, taking a user id and a single workHandIds string
     * instead of a map.
     */
    WorkHandMessage getWorkHandMessage(String userId, String workHandIds);

    /**
     * Answers yes or no for one user and workHandIds string, with businessCode passed here as a
     * String map rather than a single code.
     */
    boolean isCanWorkHand(String userId, String workHandIds, Map<String, String> businessCode);

    /**
     * List form of the lookup: several business codes share one workHandIds string and yield a
     * list of messages.
     */
    List<WorkHandMessage> getWorkHandMessageList(List<String> businessCode, String workHandIds);
    /** 插入交办任务信息*/
    void insertWorkHandTask(String workNo, String businessCode, String taskDefKey, String invokingUserName, WorkHandUsers workHandUsers);

    /** 删除用户的交办任务信息 */
    void deleteWorkHandTask(String taskId, String userId);

    /** 删除交办任务信息 */
    void deleteWorkHandTask(String taskId);


    /**删除交办信息*/
    void deleteWorkHand(String taskId);

    /**查询交办信息中交办人在历史任务的部分*/
    List<HistoryTaskImpl> getWorkHandTask(String userId);

    /**
     * 删除业务主键在历史任务的部分
     * @param historyTaskList
     * @param userId
     * @throws Exception
     */
    void deleteSysWorkHandPass(Collection<HistoryTaskImpl> historyTaskList,String userId)throws Exception;

    /**
     * 删除业务主键在历史任务的部分
     * @param userId
     * @throws Exception
     */
    void deleteSysWorkHandPass(String userId)throws Exception;

}
