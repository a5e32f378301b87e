/*
 * Looks up positions by id, lists them all, and turns a separated list of position codes into a
 * separated list of names in one language. Single lookups run a list query and keep its first row,
 * so a missing row gives null. The code translation runs one query per code and keeps only codes
 * that have a name.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysPosition;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Service;

/**
 * Positions over SYS_POSITION and their names per language over SYS_POSITION_TL.
 */
@Service("sysPositionAPI")
public class SysPositionAPImpl implements SysPositionAPI {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public SysPosition getSysPositionBySysPositionId(String positionId) {
        // An unknown id gives an empty list and so null.
        return SysUserSql.first(jdbcTemplate.query(SysUserSql.POSITION_SELECT + "WHERE s.id = ?", SysUserSql.POSITION, positionId));
    }

    @Override
    public String getSysPositionNameBySysPositionId(String positionId, String languageCode) {
        // No name for that position and language gives null; with several matches the first
        // returned wins, as no ORDER BY is given.
        return SysUserSql.first(jdbcTemplate.query(
                "SELECT position_name FROM SYS_POSITION_TL WHERE sys_position_id = ? AND sys_language_code = ?",
                SingleColumnRowMapper.newInstance(String.class), positionId, languageCode));
    }

    @Override
    public String getSysPositionNamesBySysPositionCodes(String positionCodes, String separator, String languageCode) {
        // A null code list gives an empty string with no query.
        if (positionCodes == null) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        // Pattern.quote makes the separator split literally, so "|" or "." act as plain text, not
        // regex; the separator must not be null.
        for (String code : positionCodes.split(java.util.regex.Pattern.quote(separator))) {
            // Blank pieces, such as the gap in "A,,B", are skipped; the rest are trimmed before
            // the lookup.
            if (code.trim().isEmpty()) {
                continue;
            }
            // MIN picks one name when several positions share the code; the aggregate always
            // returns one row, holding null when nothing matches.
            String name = SysUserSql.first(jdbcTemplate.query("SELECT MIN(tl.position_name) FROM SYS_POSITION s"
                    + " JOIN SYS_POSITION_TL tl ON tl.sys_position_id = s.id AND tl.sys_language_code = ? WHERE s.position_code = ?",
                    SingleColumnRowMapper.newInstance(String.class), languageCode, code.trim()));
            // Codes without a name are dropped, so "A,X,B" with X unknown gives "nameA,nameB",
            // joined by the same separator.
            if (name != null) {
                if (names.length() > 0) {
                    names.append(separator);
                }
                names.append(name);
            }
        }
        return names.toString();
    }

    @Override
    public List<SysPosition> getAllSysPositionList() {
        return jdbcTemplate.query(SysUserSql.POSITION_SELECT + SysUserSql.POSITION_ORDER, SysUserSql.POSITION);
    }
}
