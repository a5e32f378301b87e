package ixrano.platform6.bpm.pvm.internal.xml;

import org.w3c.dom.Element;

/**
 *
 * xml内容绑定接口
 *
 */

public abstract interface Binding {

  /**
   * 获取分类
   *
   * @return
   */
  public abstract String getCategory();

  /**
   * 比较
   *
   * @param element
   * @return
   */
  public abstract boolean matches(Element element);

  /**
   * xml解析
   *
   * @param element
   * @param parse
   * @param parser
   * @return
   */
  public abstract Object parse(Element element, Parse parse, Parser parser);
}
