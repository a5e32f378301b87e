package ixrano.platform6.bpm.jpdl.internal.model;

import ixrano.platform6.bpm.api.op.Preprocess;

import java.io.Serializable;

/**
 * Pre- or post-processing of an operate right: the class that runs it.
 */
public class PreprocessImpl implements Preprocess, Serializable {

  private static final long serialVersionUID = 1L;

  private String clazz;

  @Override
  public String getClazz() {
    return clazz;
  }

  @Override
  public void setClazz(String clazz) {
    this.clazz = clazz;
  }
}
