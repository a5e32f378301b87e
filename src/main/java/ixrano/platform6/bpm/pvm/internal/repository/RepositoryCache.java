package ixrano.platform6.bpm.pvm.internal.repository;

import ixrano.platform6.bpm.api.ProcessDefinition;

import java.io.ByteArrayOutputStream;
import java.util.Set;

/**
 * Entries are grouped by deployment id; remove drops all entries of one deployment.
 */
public interface RepositoryCache {

  /**
   * Retrieve a cached object
   * @param deploymentId  部署id
   * @param cacheKey      缓存key
   * @return object
   */
  Object get(String deploymentId, String cacheKey);

  /**
   * Remove the deployment from the cache
   * @param deploymentId  部署id
   */
  void remove(String deploymentId);

  /**
   * Clear all the cache
   */
  void clear();

  /**
   * This overload needs no deployment id and returns a typed process definition.
   */
  ProcessDefinition get(String cacheKey);

  /**
   * Keyed by process definition key rather than deployment id.
   */
  ByteArrayOutputStream getPng(String processDefinitionKey);
  ByteArrayOutputStream getXml(String processDefinitionKey);

  /**
   * Puts an object in the cache
   * @param deploymentId deploy id
   * @param cacheKey 缓存key
   * @param bytes 缓存对象
   */
  void set(String deploymentId, String cacheKey, Object bytes);

  /**
   * 根据部署id获取流程定义
   * @param deploymentId 部署id
   * @return pd
   */
  ProcessDefinition getProcessDefinitionByDeploymentId(String deploymentId);

  /**
   * 返回deployId 集合
   * @return set
   */
  Set<String> getCachedDeploymentIds();

  /**
   * 使用pdId来获得deployId
   * @param processDefinitionId pdId
   * @return deployId
   */
  String getDeployIdByPdId(String processDefinitionId);

  /**
   * PdId获取PD
   * @param processDefinitionId pdId
   * @return pd
   */
  ProcessDefinition getProcessDefinitionByPdId(String processDefinitionId);

  /**
   * Looked up by deployment id plus target class loader, the same pair setDeploymentClassLoader
   * stores under.
   */
  DeploymentClassLoader getDeploymentClassLoader(String deploymentId, ClassLoader targetCl);

  void setDeploymentClassLoader(String deploymentId, ClassLoader targetCl, DeploymentClassLoader dcl);
}
