package ixrano.platform6.bpm.pvm.internal.cfg;

import ixrano.platform6.bpm.api.ProcessEngine;

/**
 * Builds a process engine from a configuration resource (by default bpm.cfg.xml). The engine
 * uses the Spring application context of the running program (see ConfigurationImpl).
 */
public class Configuration {

  protected String resource = ConfigurationPath.BPM_CFG_XML;

  /** the classpath resource of the configuration */
  public Configuration setResource(String resource) {
    this.resource = resource;
    return this;
  }

  public String getResource() {
    return resource;
  }

  public ProcessEngine buildProcessEngine() {
    return new ConfigurationImpl().setResource(resource).buildProcessEngine();
  }
}
