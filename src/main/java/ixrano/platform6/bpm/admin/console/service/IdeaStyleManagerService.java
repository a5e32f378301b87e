package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.api.bpmbusiness.vo.Idea;
import ixrano.platform6.bpm.admin.console.vo.BpmActivityInfo;
import ixrano.platform6.bpm.ext.domain.BpmIdeaStyle;

import java.util.List;
import java.util.Map;

/**
 * 审签样式定义接口
 *
 */
public interface IdeaStyleManagerService {
    /**
     * 根据流程获得相关审签信息
     * @param processDefId 流程id
     * @return 审签map
     * @throws Exception
     */
    Map<String, Object> getBpmIdeaStyleList(String processDefId) throws Exception;

    /**
     * 保存审签定义
     * @param bpmIdeaStyle 审签信息vo
     * @return 成功返回string
     * @throws Exception
     */
    String insertBpmIdeaStyle(BpmIdeaStyle bpmIdeaStyle) throws Exception;

    /**
     * 根据ID删除审签定义
     * @param id 审签表id
     * @return 是否成功
     * @throws Exception
     */
    boolean deleteBpmIdeaStyleById(String id) throws Exception;

    /**
     * 根据流程ID删除审签定义
     * @param pdId 流程id
     * @return 是否成功
     * @throws Exception
     */
    boolean deleteBpmIdeaStyleByPdId(String pdId) throws Exception;

    /**
     * 根据id获取审签定义
     * @param id 审签表id
     * @return 审签定义
     * @throws Exception
     */
    BpmIdeaStyle getBpmIdeaStyleById(String id) throws Exception;

    /**
     * Lists the activities of the given process definition as BpmActivityInfo entries. Unlike the
     * other lookups in this interface it declares no checked exception. Implementations must
     * therefore handle or wrap checked failures themselves rather than throw them to callers.
     */
    List<BpmActivityInfo> getActivityList(String processDefId);

    /**
     * 获取审签信息
     * @param processInstanceId 流程实例id
     * @param activityId 流程活动id
     * @param ideaCode 审签code
     * @return 审签信息list
     */
    List<Idea> getIdeaListByProcessInstIdeaAndCode(String processInstanceId,String activityId,String ideaCode);

    /**
     * 审签map
     * @param processInstanceId 流程实例id
     * @param activityId 流程活动id
     * @return 审签map
     */
    Map<String,List<Idea>> getIdeaMapByProcessInstanceId(String processInstanceId, String activityId);

    /**
     * 根据流程定义id与活动id获取审签列表
     * @param processDefId 流程id
     * @param activityId 活动id
     * @return codeList
     */
    List<String> getIdeaSytleCode(String processDefId, String activityId);

    /**
     * 根据ideaList拼接一个string
     * @param ideaList ideaList
     * @return
     */
    List<String> getIdeaStrByList(List<Idea> ideaList);
}
