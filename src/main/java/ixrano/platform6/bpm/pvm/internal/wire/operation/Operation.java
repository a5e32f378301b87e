package ixrano.platform6.bpm.pvm.internal.wire.operation;

import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

import java.io.Serializable;

/**
 *
 * 操作
 *
 */

public interface Operation extends Serializable {

  /**
   * 处理
   *
   * @param object
   * @param context
   */
  public void apply(Object object, WireContext context);

}
