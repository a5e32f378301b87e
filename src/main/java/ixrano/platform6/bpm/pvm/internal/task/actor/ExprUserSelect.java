/*
 * Pairs a user-expression string with an Actors setting; both start null and are plain properties,
 * so readers must handle either one being unset.
 */
package ixrano.platform6.bpm.pvm.internal.task.actor;

import ixrano.platform6.bpm.api.identity.Actors;

import java.io.Serializable;

/**
 * 人员表达式配置文件
 */
public class ExprUserSelect implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 人员表达式
   */
  private String expr = null;
  /**
   * 实体人员的设置
   */
  private Actors actors = null;
  
  public String getExpr() {
    return expr;
  }

  public void setExpr(String expr) {
    this.expr = expr;
  }

  public Actors getActors() {
    return actors;
  }

  public void setActors(Actors actors) {
    this.actors = actors;
  }

}
