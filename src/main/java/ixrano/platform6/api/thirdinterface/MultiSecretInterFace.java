package ixrano.platform6.api.thirdinterface;

/**
 * Extension point: decides whether a user may be selected for a document of the given secret level.
 */
public interface MultiSecretInterFace {

    boolean doSelectUser(String userId, String fileSecretLevel);
}
