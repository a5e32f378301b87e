package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;

/**
 * 用户执行者定义
 *
 */
public class UserActor extends ActorDefinitionImpl implements Serializable {

}
