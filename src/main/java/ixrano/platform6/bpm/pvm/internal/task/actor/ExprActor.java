/*
 * Actor definition made of user-expression entries; the list starts empty, addExpr appends to it
 * and setExprList replaces it.
 */
package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 人员表达式执行者定义
 *
 */
public class ExprActor extends ActorDefinitionImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 人员表达式列表
   */
  private List<ExprUserSelect> exprList = new LinkedList<ExprUserSelect>();

  public List<ExprUserSelect> getExprList() {
    return exprList;
  }

  public void setExprList(List<ExprUserSelect> exprList) {
    this.exprList = exprList;
  }

  /**
   * 添加表达式并返回表达式清单
   * @param eu：表达式
   * @return 表达式清单
   */
  public List<ExprUserSelect> addExpr(ExprUserSelect eu) {
    // Accepts duplicates and returns the live list itself, so changes made through the result
    // alter this actor; after setExprList(null) this call throws NullPointerException.
    this.exprList.add(eu);
    return this.exprList;
  }
}
