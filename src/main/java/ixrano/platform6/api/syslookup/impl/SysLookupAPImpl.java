package ixrano.platform6.api.syslookup.impl;

import ixrano.platform6.api.syslookup.SysLookupAPI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Secret-level relations over SYS_SECRET_RELATION(user_secret, word_secret): each row lets a user
 * of user_secret see documents of word_secret.
 */
@Service("sysLookupAPI")
public class SysLookupAPImpl implements SysLookupAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public boolean isRelation(String fileSecretLevel, String userSecretLevel) {
        Integer n = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM SYS_SECRET_RELATION WHERE word_secret = ? AND user_secret = ?",
                Integer.class, fileSecretLevel, userSecretLevel);
        return n != null && n > 0;
    }
}
