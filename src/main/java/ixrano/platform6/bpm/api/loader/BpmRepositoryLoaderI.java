package ixrano.platform6.bpm.api.loader;

import ixrano.platform6.bpm.api.ProcessDefinition;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description:缓存接口</p>
 * <p>package:ixrano.platform6.bpm.api.loader</p>
 * <p>classname:BpmRepositoryLoaderI</p>
 */
public interface BpmRepositoryLoaderI {

    /**
     * 根据流程定义id及key获得缓存
     * @param modelId
     * @param byteKey
     * @return
     */
	Object get(String modelId, String byteKey);
	
	/**
	 * 根据流程定义id获得流程定义ProcessDefinition
	 * @param modelId
	 * @return
	 */
	ProcessDefinition get(String modelId);
	
	/**
	 * 根据流程定义id获得流程定义图形
	 * @param modelId
	 * @return
	 */
	ByteArrayOutputStream getPng(String modelId);
	
	/**
	 * 根据流程定义id获得流程定义xml
	 * @param modelId
	 * @return
	 */
	ByteArrayOutputStream getXml(String modelId);
	
	/**
	 * 根据流程定义id设置缓存
	 * @param modelId
	 * @param modelKey
	 * @param xmlBytes
	 */
	void set(String modelId, String modelKey, Object xmlBytes);
	
	/**
	 * 根据流程定义id设置ProcessDefinition
	 * @param modelId
	 * @param values
	 */
	void set(String modelId, Map<String, Object> values);
	
	/**
	 * Returned as a Set, so each cached id appears at most once.
	 */
	Set<String> getCachedDeploymentIds();
	
	/**
	 * 根据流程定义id删除ProcessDefinition
	 * @param deploymentId
	 */
	void remove(String deploymentId);
	
	/**
	 * 删除所有流程定义Table id 1 name map(model,png,xml,pd)
	 */
	void clear();
	
	/**
	 * 获得所有流程定义Table(model,png,xml,pd)
	 * @return the RepositoryCacheTable<String, String, Object>
	 */
	Map<String, Map<String, Object>> getDeployments();
	
	/**
	 * 加载所有流程定义
	 */
	void load() throws Exception;
	
	/**
	 * Maps a process definition id to its deployment id; the other lookups here are keyed by model
	 * or deployment id.
	 */
	String getDeployIdByPdId(String pdId);
	
	/**
	 * Two routes to a ProcessDefinition: by definition id here, by deployment id below.
	 */
	ProcessDefinition getProcessDefinitionByPdId(String pdId);

    ProcessDefinition getProcessDefinitionByDeploymentId(String deploymentId);
}
