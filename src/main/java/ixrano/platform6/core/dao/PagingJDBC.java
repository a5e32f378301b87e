package ixrano.platform6.core.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Runs one page of a plain SQL select plus its count, in the dialect of the database
 * ({@link DbUtils}). Each row is a map keyed (case-insensitively) by the column label turned into
 * a property name: {@code dbid_} gives {@code dbid}, {@code deploy_time_} gives
 * {@code deployTime}.
 */
public class PagingJDBC {

    private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE);

    private final List<Map<String, Object>> resultList;

    private final long totalRows;

    /**
     * Runs the query at once.
     *
     * @param sql select to page (values already in it); a trailing order by is kept for the page
     * @param curPage 1-based page number; null or below 1 means the first page
     * @param pageSize rows per page; null or 0 or less means all rows
     */
    public PagingJDBC(String sql, Integer curPage, Integer pageSize, JdbcTemplate jdbcTemplate) {
        Long count = jdbcTemplate.queryForObject(
                "select count(*) from (" + removeOrderBy(sql) + ") t_count", Long.class);
        this.totalRows = count == null ? 0 : count.longValue();
        ColumnMapRowMapper rowMapper = new ColumnMapRowMapper() {
            @Override
            protected String getColumnKey(String columnName) {
                return JdbcUtils.convertUnderscoreNameToPropertyName(columnName);
            }
        };
        if (totalRows == 0) {
            this.resultList = new ArrayList<Map<String, Object>>();
        } else if (pageSize == null || pageSize.intValue() <= 0) {
            this.resultList = jdbcTemplate.query(sql, rowMapper);
        } else {
            int page = curPage == null || curPage.intValue() < 1 ? 1 : curPage.intValue();
            long offset = (long) (page - 1) * pageSize.intValue();
            long end = offset + pageSize.intValue();
            if (DbUtils.isMySql()) {
                this.resultList = jdbcTemplate.query(sql + " limit ?,?", rowMapper, offset, pageSize);
            } else if (DbUtils.isSqlServer()) {
                this.resultList = jdbcTemplate.query(sql + " offset ? rows fetch next ? rows only", rowMapper,
                        offset, pageSize);
            } else if (DbUtils.isKingbase8()) {
                this.resultList = jdbcTemplate.query(sql + " limit ? offset ?", rowMapper, pageSize, offset);
            } else {
                this.resultList = jdbcTemplate.query("select * from (select t_page.*, rownum rn_ from (" + sql
                        + ") t_page where rownum <= ?) where rn_ > ?", rowMapper, end, offset);
            }
        }
    }

    /** Rows of the page, as column maps. */
    public List<Map<String, Object>> getResultList() {
        return resultList;
    }

    /** Number of rows of the whole query. */
    public long getTotalRows() {
        return totalRows;
    }

    /** The select without its last order by, when that one is at the top level. */
    private static String removeOrderBy(String sql) {
        Matcher m = ORDER_BY.matcher(sql);
        int last = -1;
        while (m.find()) {
            last = m.start();
        }
        if (last >= 0 && sql.indexOf(')', last) < 0) {
            return sql.substring(0, last);
        }
        return sql;
    }
}
