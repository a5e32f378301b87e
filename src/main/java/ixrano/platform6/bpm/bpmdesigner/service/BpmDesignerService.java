package ixrano.platform6.bpm.bpmdesigner.service;

import ixrano.platform6.bpm.bpmdesigner.dto.BpmCatalog;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmdesigner.dto.TempletModel;

import java.util.List;
import java.util.Map;

/**
 * Operations behind BpmDesignerRest. The REST layer maps Muti bean fields to these parameters by
 * position, so reordering a signature changes what a client's dto1 to dto4 mean. Every method
 * declares Exception, so callers must catch or rethrow it. Flags such as isDesigner and disabled
 * are strings, not booleans. getXmlById and updateXmlById exchange the same Map<String, byte[]>
 * shape.
 */
public interface BpmDesignerService  {

    /**
     * @notes 获取所有得流程分类
     */
    List<BpmCatalog> getAllBpmCatalogList() throws Exception;

    /**
     * @notes 获取所有得文本模板
     */
    List<BpmCatalog> getAllWordTempletList() throws Exception;

    /**
     * @notes 获取所有得流程定义根据分类
     */
    List<BpmCatalog> getAllProcessDefList() throws Exception;

    /**
     * 获取Xml
     * @param id
     * @param key
     */
    Map<String, byte[]> getXmlById(String id, String key) throws  Exception;

    /**
     * 更新Xml
     * @param id
     * @param key
     * @param xmlMap
     */
    void updateXmlById(String id, String key, Map<String, byte[]> xmlMap) throws Exception;

    /**
     * 删除流程
     * @param id
     */
    void deleteByKey(String id) throws Exception;

    /**
     * 根据数据更新流程
     * @param flowDefineModel
     * @param processKey
     */
    void updateFlowDefineModelForDef(FlowDefineModel flowDefineModel, String processKey) throws Exception;

    /**
     * 根据流程id更新流程number
     * @param flowDefineModel
     */
    void updateFlowDefineModelForDeployment(FlowDefineModel flowDefineModel) throws Exception;

    /**
     * 更新流程部署ID
     * @param flowDefineModel
     */
    void updateFlowDefineModelForDeploymentByDeploymentId(FlowDefineModel flowDefineModel) throws Exception;

    /**
     * 检查部署
     * @param id
     * @param key
     */
    String validByIdAndKey(String id, String key) throws Exception;

    /**
     * 获取流程文本模板列表
     * @param processKey
     * @param keyWord
     * @param isDesigner
     * @throws Exception
     */
    List<TempletModel> getTempletModelList(String processKey, String keyWord, String isDesigner) throws Exception;

    /**
     * 获取分类下的流程定义
     * @param id
     * @param keyWord
     * @throws Exception
     */
    List<FlowDefineModel> getAllProcessList(String id, String keyWord) throws Exception;

    /**
     * 部署
     * @param fDeployment
     * @param key
     * @param id
     * @param disabled
     * @throws Exception
     */
    String deployment(String fDeployment ,String key ,String id, String disabled) throws Exception;

    /**
     * 加载表单流程
     * @param id
     */
    void reloadFlow(String id) throws Exception;


    /**
     * 验证表单和模板关系
     * @param id
     * @param processDefId
     * @throws Exception
     */
    List<BpmCatalog> validFormCode(String id, String processDefId) throws Exception;
}
