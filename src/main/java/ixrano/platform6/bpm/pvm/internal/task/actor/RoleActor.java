package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;

/**
 * 角色执行者定义
 *
 */
public class RoleActor extends ActorDefinitionImpl implements Serializable {

}
