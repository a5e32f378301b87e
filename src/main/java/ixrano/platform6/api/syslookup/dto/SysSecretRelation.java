package ixrano.platform6.api.syslookup.dto;

/**
 * One secret-level relation (row of SYS_SECRET_RELATION): a user of userSecret may see documents
 * of wordSecret.
 */
public class SysSecretRelation implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /** The cache key under which every relation row is kept. */
    public static final String SYSSECRETRELATION_WORD_USER = "SYS_SECRET_RELATION_WORD_USER";

    private String userSecret;
    private String wordSecret;

    public String getUserSecret() {
        return userSecret;
    }

    public void setUserSecret(String userSecret) {
        this.userSecret = userSecret;
    }

    public String getWordSecret() {
        return wordSecret;
    }

    public void setWordSecret(String wordSecret) {
        this.wordSecret = wordSecret;
    }
}
