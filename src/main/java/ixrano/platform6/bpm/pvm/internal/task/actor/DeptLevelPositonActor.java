package ixrano.platform6.bpm.pvm.internal.task.actor;

import ixrano.platform6.bpm.parse.ParseConstant;

import java.io.Serializable;

/**
 * Actor given by a department (type "dept", id = the department) or by a department level
 * relative to the drafter's or the current department (type "relation", id "draftdept" /
 * "currentdept", deptLevelId one of ParseConstant.DEPT_LEVEL_*), optionally narrowed to the
 * holders of one position (positionId).
 * <p>
 * A new instance stands for the default choice range used when an operation configures none:
 * the top department of the current user's department (type "relation", id "currentdept",
 * level ParseConstant.DEPT_LEVEL_TOP), no position. The parser overwrites these values with
 * the ones the definition names.
 */
public class DeptLevelPositonActor extends ActorDefinitionImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  /** department level, one of ParseConstant.DEPT_LEVEL_* */
  protected String deptLevelId;

  /** position whose holders are meant; empty for the whole department */
  protected String positionId;

  public DeptLevelPositonActor() {
    this.type = ParseConstant.ACTOR_TYPE_RELATION;
    this.id = ParseConstant.ACTOR_TYPE_RELATION_CURRENTDEPT;
    this.deptLevelId = ParseConstant.DEPT_LEVEL_TOP;
  }

  public String getDeptLevelId() {
    return deptLevelId;
  }

  public void setDeptLevelId(String deptLevelId) {
    this.deptLevelId = deptLevelId;
  }

  public String getPositionId() {
    return positionId;
  }

  public void setPositionId(String positionId) {
    this.positionId = positionId;
  }
}
