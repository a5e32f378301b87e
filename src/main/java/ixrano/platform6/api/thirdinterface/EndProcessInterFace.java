package ixrano.platform6.api.thirdinterface;

/**
 * Extension point: every Spring bean of this type is called when a process instance ends.
 */
public interface EndProcessInterFace {

    void execute(String dbid, String formCode, String formId);
}
