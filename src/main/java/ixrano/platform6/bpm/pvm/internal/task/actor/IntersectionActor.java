package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;
import java.util.List;

/**
 * 多个用户组取交集执行者定义
 */
public class IntersectionActor extends ActorDefinitionImpl implements Serializable {


  /**
   * Stays null until setActorList is called. Entries are other actor definitions, so definitions
   * can nest.
   */
  private List<ActorDefinitionImpl> actorList;

  public List<ActorDefinitionImpl> getActorList() {
    return actorList;
  }

  public void setActorList(List<ActorDefinitionImpl> actorList) {
    this.actorList = actorList;
  }
}
