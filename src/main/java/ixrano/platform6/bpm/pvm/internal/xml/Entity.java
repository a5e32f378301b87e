package ixrano.platform6.bpm.pvm.internal.xml;

import org.xml.sax.InputSource;

/**
 *
 * xml实体接口
 *
 */

public abstract interface Entity {

  /**
   * 获取输入源
   *
   * @return
   */
  public abstract InputSource getInputSource();

}
