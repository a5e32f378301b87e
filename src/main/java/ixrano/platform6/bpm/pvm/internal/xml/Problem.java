package ixrano.platform6.bpm.pvm.internal.xml;

/**
 *
 * xml解析问题接口
 *
 */

public abstract interface Problem {

  /**
   * 获取信息
   *
   * @return
   */
  public abstract String getMsg();

  /**
   * 获取严重性
   *
   * @return
   */
  public abstract String getSeverity();

  /**
   * 获取资源
   *
   * @return
   */
  public abstract String getResource();

  /**
   * 获取行
   *
   * @return
   */
  public abstract int getLine();

  /**
   * 获取列
   *
   * @return
   */
  public abstract int getColumn();

  /**
   * 获取原因
   *
   * @return
   */
  public abstract Throwable getCause();

}
