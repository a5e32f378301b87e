package ixrano.platform6.core.properties;

/**
 * Constants of the platform shared by the modules.
 */
public final class PlatformConstant {

    private PlatformConstant() {
    }

    /** Kind of audit log an entity's changes belong to (its getLogType()). */
    public enum LogType {
        system_manage,
        safety_manage
    }

    /** Kind of write that system fields are filled for. */
    public enum OpType {
        insert,
        update
    }
}
