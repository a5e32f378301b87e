package ixrano.platform6.api.sysprofile;

/**
 * Reads system parameters, kept per code and application.
 */
public interface SysProfileAPI {

    /**
     * The value of the parameter for the application; a value that names no application serves
     * every one. Null for an unknown code.
     */
    String getProfileValueByCodeByAppId(String code, String appId);
}
