package ixrano.platform6.bpm.pvm.internal.repository;

/**
 * deploy processes a whole deployment; updateResource replaces the bytes of one named resource.
 */
public interface Deployer {

  /**
   * 处理部署
   * Processes the given deployment
   */
  void deploy(DeploymentImpl deployment);

  /**
   * 更新流程资源的内容
   * Update the content of the process resource
   * @param deploymentImpl    流程部署实体
   * @param resourceName      资源名称
   * @param bytes             byte[]
   */
  void updateResource(DeploymentImpl deploymentImpl, String resourceName, byte[] bytes);
}
