package ixrano.platform6.bpm.pvm.internal.task.actor;

import ixrano.platform6.bpm.api.identity.Actor;

import java.io.Serializable;

/**
 * Base of the actor definitions parsed from a process definition (one entry of an
 * {@link ixrano.platform6.bpm.api.identity.Actors} list): the actor's type, id and display name.
 * The type ("user", "dept", "role", "group", "position", "relation" ...) tells the actor parsers
 * which of them resolves it, the id names the user/dept/role... or, for "relation", the relation.
 */
public abstract class ActorDefinitionImpl implements Actor, Serializable {

  private static final long serialVersionUID = 1L;

  protected String id;

  protected String name;

  protected String type;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
