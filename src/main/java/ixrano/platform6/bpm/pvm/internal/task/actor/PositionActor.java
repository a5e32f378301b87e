package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;

/**
 * 岗位执行者定义
 */
public class PositionActor extends ActorDefinitionImpl implements Serializable {

}
