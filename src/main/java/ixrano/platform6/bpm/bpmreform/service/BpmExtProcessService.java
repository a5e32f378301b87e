package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessShip;
import ixrano.platform6.core.rest.msg.QueryRespBean;

import java.util.List;
import java.util.Map;

/**
 * Service for process level (sub-process) settings and related-process links, looked up by entry
 * id or process instance id.
 */
public interface BpmExtProcessService
{

    /**
     * 保存流程分级配置信息
     * @param procLevel
     */
    void saveBpmExtProcessLevel(BpmExtProcessLevel procLevel);


    /**
     * 根据ActivityId 获取子流程信息列表
     * @param ActivityId
     * @return
     */
    Map<String,List<Map<String,String>>> getSubProcessListByActivity(String ActivityId);


    /**
     * 根据流程配置信息id获取关联流程
     *
     *
     * @param entryId
     * @param type
     * @return
     */
    QueryRespBean<BpmExtProcessShip> getRelated(String entryId,String type);



    /**
     * 保存关联流程信息
     *
     *
     * @param related
     * @return
     */
    QueryRespBean<BpmExtProcessShip> saveRelated(BpmExtProcessShip related);
    /**
     * Removes related-process links by an id array; it returns the same response type as
     * saveRelated.
     */
    QueryRespBean<BpmExtProcessShip> delRelated(String[] ids);

    /**
     * 保存子流程信息
     *
     *
     * @param sub
     * @return
     */
    QueryRespBean<BpmExtProcessLevel> saveSub(BpmExtProcessLevel sub);
    /**
     * Deletes a single sub-process setting by its id.
     */
    QueryRespBean<BpmExtProcessLevel> delSub(String id);
    /**
     * Uses the same (entryId, type) pair as getRelated.
     */
    QueryRespBean<BpmExtProcessLevel> findSub(String entryId,String type);
    QueryRespBean<BpmExtProcessShip> findRelated(String entryId,String type);
    BpmExtProcessLevel getProcessLevel(String entryId);
    /**
     * Returns the sub-process settings stored for the given entry.
     */
    List<BpmExtProcessLevel> getSubProcessList(String entryId);

    /**
     * Looks up a sub-process setting by its own id, not by entryId.
     */
    QueryRespBean<BpmExtProcessLevel> findSubId(String id);

    /**
     * 根据id获取关联流程
     * @param procInstId
     * @return
     */
    List<BpmExtProcessShip> selectRelatedByProcInstId(String procInstId);

    /**
     * 根据entryId获取parentEntryId
     * @param entryId
     * @return
     */
    String findParentEntryId(String entryId);

    /**
     * 根据entryid删除子流程
     * @param entryId
     */
    void deleteBpmExtProcessLevelByEntryId(String entryId);

    /**
     * 根据id删除关联流程
     * @param entryId
     */
    void deleteBpmExtProcessShipByEntryId(String entryId);

    /**
     * 获取子流程树形结构
     * @param procInstId
     * @return
     */
    BpmExtProcessLevel getProcessLevelTree(String procInstId) throws Exception;

    /**
     * 获取该流程的根节点id
     * @param entryid
     * @return
     */
    String getRootId(String entryid);
}
