/*
 * Pairs a user id with the secret level an org identity assigns to that user.
 * getUserSecretLevelByOrgId lists these rows, and getUserSecretLevel falls back to the user's own
 * level when the org sets none.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * A user's secret level within one org identity (row of SYS_USER_SECRET).
 */
public class SysUserSecret implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private String userId;
    private String secretLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }
}
