package ixrano.platform6.bpm.admin.api.rmi;

import ixrano.platform6.api.bpmbusiness.vo.Idea;

import java.util.List;
import java.util.Map;

/**
 * 流程意见 Rmi ProcessIdeaRmi
 * 
 *
 */
public interface ProcessIdeaRmi
{
    
    /**
     * 功能描述: [意见展示风格] <br/>
     * 
     * @param ideaList
     *            意见列表
     * @return List<String> 返回字符串集合
     */
    public List<String> getIdeaStrByList(List<Idea> ideaList);
    
    /**
     * 功能描述: [获取意见风格集合] <br/>
     * 
     * @param processInstanceId
     *            流程实例Id
     * @return Map<String, List<Idea>> 返回意见风格
     */
    public Map<String, List<Idea>> getIdeaMapByProcessInstanceId(String processInstanceId, String userId);
    
    /**
     * 功能描述: [根据流程实例id和意见编码，查询出相关意见信息] <br/>
     * 
     * @param processInstanceId
     *            流程实例Id
     * @param code
     *            意见编码
     * @return List<Idea> 返回意见风格
     */
    public List<Idea> getIdeaListByProcessInstIdeaAndCode(String processInstanceId, String code, String userId);
    
    /**
     * 功能描述: [返回所有意见风格的 code 组成的集合] <br/>
     * 
     * @param proceeInstanceId
     *            流程实例Id
     * @return List<String> 意见风格的 code 组成的集合
     */
    public List<String> getIdeaSytleCode(String proceeInstanceId, String userId);
    
}
