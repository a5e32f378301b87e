/*
 * Base for wire operations that carries an id and a version; subclasses supply apply, and only the
 * id has a getter.
 */
package ixrano.platform6.bpm.pvm.internal.wire.operation;

/**
 *
 * 抽象操作类
 *
 */
public abstract class AbstractOperation implements Operation {

  /**
   * id
   */
  protected String dbid;

  /**
   * 版本
   */
  protected int dbversion;

  /**
   * 获取id
   *
   * @return
   */
  public String getDbid() {
    return dbid;
  }
}
