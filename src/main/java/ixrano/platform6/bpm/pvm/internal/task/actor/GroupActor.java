package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;

/**
 * 用户组执行者定义
 */
public class GroupActor extends ActorDefinitionImpl implements Serializable {

}
