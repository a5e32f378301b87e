package ixrano.platform6.api.thirdinterface;

/**
 * Extension point: every Spring bean of this type is called after a task has been transmitted.
 */
public interface DoSubmitTransmitInterFace {

    void execute(String instanceId, String taskId, String userId, String deptId, String message);
}
