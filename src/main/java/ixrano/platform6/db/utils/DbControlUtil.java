package ixrano.platform6.db.utils;

import ixrano.platform6.db.dbtabletype.dto.DbTable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Reads the e-form module's registry of data tables (EFORM_DB_TABLE).
 */
@Component
public class DbControlUtil {

    private static final String SELECT_BY_TABLE_NAME =
            "select ID, TABLE_NAME, DATA_SOURCE_ID from EFORM_DB_TABLE where TABLE_NAME = ?";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** The registered table of this name, or null if it is not registered. */
    public DbTable selectDbTableByTableName(String tableName) {
        List<DbTable> tables = jdbcTemplate.query(SELECT_BY_TABLE_NAME,
                new BeanPropertyRowMapper<DbTable>(DbTable.class), tableName);
        return tables.isEmpty() ? null : tables.get(0);
    }
}
