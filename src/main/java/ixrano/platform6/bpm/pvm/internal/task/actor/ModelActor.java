package ixrano.platform6.bpm.pvm.internal.task.actor;

import java.io.Serializable;

/**
 * 模型执行者定义
 */
public class ModelActor extends ActorDefinitionImpl implements Serializable {

}
