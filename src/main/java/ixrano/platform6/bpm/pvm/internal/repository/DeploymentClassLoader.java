package ixrano.platform6.bpm.pvm.internal.repository;

import ixrano.platform6.bpm.pvm.internal.lob.Lob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Class loader of one deployment: classes and resources not found by the parent are read from the
 * deployment's stored resources (a class a.b.C from the resource "a/b/C.class"). It is cached per
 * deployment and parent in the repository cache.
 */
public class DeploymentClassLoader extends ClassLoader {

  protected String deploymentId;

  public DeploymentClassLoader(ClassLoader parent, String deploymentId) {
    super(parent);
    this.deploymentId = deploymentId;
  }

  public String getDeploymentId() {
    return deploymentId;
  }

  protected Class<?> findClass(String name) throws ClassNotFoundException {
    byte[] bytes = getResourceBytes(name.replace('.', '/') + ".class");
    if (bytes == null) {
      throw new ClassNotFoundException(name);
    }
    return defineClass(name, bytes, 0, bytes.length);
  }

  public InputStream getResourceAsStream(String name) {
    InputStream inputStream = super.getResourceAsStream(name);
    if (inputStream != null) {
      return inputStream;
    }
    byte[] bytes = getResourceBytes(name);
    return bytes == null ? null : new ByteArrayInputStream(bytes);
  }

  /** the content of the deployment's resource with this name (or its base name), or null */
  protected byte[] getResourceBytes(final String resourceName) {
    final String baseName = DeploymentImpl.baseName(resourceName);
    return new RepositoryCacheImpl().withRepositorySession(new RepositoryCacheImpl.RepositoryWork<byte[]>() {
      public byte[] doWork(RepositorySessionImpl repositorySession) {
        List<Lob> lobs = repositorySession.findResources(deploymentId);
        for (Lob lob : lobs) {
          if (resourceName.equals(lob.getName()) || baseName.equals(lob.getName())) {
            return DeploymentImpl.isPicture(resourceName) ? lob.getPngBytes() : lob.getXmlBytes();
          }
        }
        return null;
      }
    });
  }
}
