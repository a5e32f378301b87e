package ixrano.platform6.api.syslookup;

/**
 * Looks up the platform's value relations.
 */
public interface SysLookupAPI {

    /** Whether a user of the user secret level may see a document of the file secret level. */
    boolean isRelation(String fileSecretLevel, String userSecretLevel);
}
