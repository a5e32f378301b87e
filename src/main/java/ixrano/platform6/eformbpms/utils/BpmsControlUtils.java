package ixrano.platform6.eformbpms.utils;

import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.eform.EformConstant.ColJdbcTypeEnum;
import ixrano.platform6.eformbpms.dto.TableColData;
import ixrano.platform6.eformbpms.dto.TableData;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Row access to the e-form data tables. Table and column names come from {@link TableData} and are
 * accepted only as plain SQL names; every value is a JDBC parameter. Each table's primary key is
 * column ID. Read rows give dates as epoch milliseconds (Long) and CLOBs as Strings.
 * A data source id names a DataSource bean; an empty or unknown id means the program's own.
 */
@Component("bpmsControlUtils")
public class BpmsControlUtils {

    private static final Logger logger = LoggerFactory.getLogger(BpmsControlUtils.class);

    private static final Pattern SQL_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*");

    private static final String PK_COL = "ID";

    /** The child tables of a form version: table name and foreign-key column to the main row. */
    private static final String CHILD_TABLES_SQL = "SELECT t.TABLE_NAME, r.FK_COL_NAME FROM EFORM_TABLE_RELATION r"
            + " JOIN EFORM_DB_TABLE t ON t.ID = r.CHILD_TABLE_ID WHERE r.TARGET_ID = ?";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private BpmsCacheUtils bpmsCacheUtils;

    private final Map<String, JdbcTemplate> templates = new ConcurrentHashMap<String, JdbcTemplate>();

    /**
     * Rows of the table that match every column of the list (and the primary key when given).
     */
    public List<Map<String, Object>> getDataList(TableData tableData) {
        List<Object> args = new ArrayList<Object>();
        String sql = "SELECT * FROM " + name(tableData.getTableName())
                + where(tableData.getPrimaryKeyValue(), tableData.getTableColDataList(), true, args);
        List<Map<String, Object>> rows = template(tableData.getDataSourceId()).queryForList(sql, args.toArray());
        for (Map<String, Object> row : rows) {
            readable(row);
        }
        return rows;
    }

    /**
     * The one row of the table with the given primary key (and matching the condition columns, if any).
     *
     * @throws EmptyResultDataAccessException when no row matches
     */
    public Map<String, Object> getData(TableData tableData) {
        if (tableData.getPrimaryKeyValue() == null) {
            throw new IllegalArgumentException("No primary key to read from " + tableData.getTableName());
        }
        List<Map<String, Object>> rows = getDataList(tableData);
        if (rows.isEmpty()) {
            throw new EmptyResultDataAccessException("No row in " + tableData.getTableName() + " with ID "
                    + tableData.getPrimaryKeyValue(), 1);
        }
        return rows.get(0);
    }

    /**
     * Puts into formData the main-table row of the form (for the given version, the latest one when
     * empty) whose ID is dataId, and, under each child table's name, the list of its rows that refer
     * to it. An unknown form or row adds nothing.
     */
    public Map<String, Object> getDataByFormId(String formId, String version, String dataId,
            Map<String, Object> formData) {
        if (StringUtils.isEmpty(formId) || StringUtils.isEmpty(dataId)) {
            return formData;
        }
        Map<String, Object> tabForm = tabForm(formId, version);
        if (tabForm == null) {
            return formData;
        }
        TableData main = new TableData();
        main.setTableName((String) tabForm.get("TABLE_NAME"));
        main.setDataSourceId(dataSourceOf(main.getTableName()));
        main.setPrimaryKeyValue(dataId);
        List<Map<String, Object>> rows = getDataList(main);
        if (rows.isEmpty()) {
            return formData;
        }
        formData.putAll(rows.get(0));
        for (Map<String, Object> child : jdbcTemplate.queryForList(CHILD_TABLES_SQL, tabForm.get("ID"))) {
            String childTable = (String) child.get("TABLE_NAME");
            formData.put(childTable, getDataList(byForeignKey(childTable, (String) child.get("FK_COL_NAME"), dataId)));
        }
        return formData;
    }

    /**
     * Inserts every row of the list, all or none.
     */
    @Transactional
    public void addDataList(List<TableData> tableDataList) {
        for (TableData tableData : tableDataList) {
            List<String> cols = new ArrayList<String>();
            List<Object> args = new ArrayList<Object>();
            boolean hasPk = false;
            if (tableData.getTableColDataList() != null) {
                for (TableColData col : tableData.getTableColDataList()) {
                    cols.add(name(col.getColName()));
                    args.add(value(col));
                    hasPk |= PK_COL.equalsIgnoreCase(col.getColName());
                }
            }
            if (!hasPk && tableData.getPrimaryKeyValue() != null) {
                cols.add(name(PK_COL));
                args.add(tableData.getPrimaryKeyValue());
            }
            if (cols.isEmpty()) {
                throw new IllegalArgumentException("No column to insert into " + tableData.getTableName());
            }
            String sql = "INSERT INTO " + name(tableData.getTableName()) + " (" + StringUtils.join(cols, ", ")
                    + ") VALUES (" + StringUtils.repeat("?", ", ", cols.size()) + ")";
            template(tableData.getDataSourceId()).update(sql, args.toArray());
        }
    }

    /**
     * Sets the columns without a compare type on the row with the primary key; the columns with a
     * compare type are further conditions. A row description without any condition is refused.
     */
    public void updateData(TableData tableData) {
        List<String> sets = new ArrayList<String>();
        List<TableColData> conditions = new ArrayList<TableColData>();
        List<Object> args = new ArrayList<Object>();
        if (tableData.getTableColDataList() != null) {
            for (TableColData col : tableData.getTableColDataList()) {
                if (col.getColSelectType() != null) {
                    conditions.add(col);
                } else {
                    sets.add(name(col.getColName()) + " = ?");
                    args.add(value(col));
                }
            }
        }
        if (sets.isEmpty()) {
            return;
        }
        String where = where(tableData.getPrimaryKeyValue(), conditions, false, args);
        if (where.isEmpty()) {
            throw new IllegalArgumentException("Update of " + tableData.getTableName() + " without a condition");
        }
        String sql = "UPDATE " + name(tableData.getTableName()) + " SET " + StringUtils.join(sets, ", ") + where;
        template(tableData.getDataSourceId()).update(sql, args.toArray());
    }

    /**
     * Deletes a form's data: the rows of the child tables of the form version that refer to the
     * main row, then the main row (ID = formDataId) of tableName. urlMap holds the parameters of the
     * form address (formInfoId, tableName, entryId); the explicit arguments already carry what the
     * deletion needs.
     */
    @Transactional
    public void deleteForm(String tableName, String formDataId, String formInfoId, Map<String, String> urlMap,
            String version) {
        if (StringUtils.isEmpty(formDataId)) {
            throw new IllegalArgumentException("No form data id to delete from " + tableName);
        }
        Map<String, Object> tabForm = tabForm(formInfoId, version);
        if (tabForm != null) {
            for (Map<String, Object> child : jdbcTemplate.queryForList(CHILD_TABLES_SQL, tabForm.get("ID"))) {
                String childTable = (String) child.get("TABLE_NAME");
                String fkCol = (String) child.get("FK_COL_NAME");
                template(dataSourceOf(childTable)).update(
                        "DELETE FROM " + name(childTable) + " WHERE " + name(fkCol) + " = ?", formDataId);
            }
        }
        template(dataSourceOf(tableName)).update(
                "DELETE FROM " + name(tableName) + " WHERE " + name(PK_COL) + " = ?", formDataId);
        logger.debug("deleted form data {} of {} (form {}, entry {})", formDataId, tableName, formInfoId,
                urlMap == null ? null : urlMap.get("entryId"));
    }

    private Map<String, Object> tabForm(String formId, String version) {
        List<Map<String, Object>> rows;
        if (StringUtils.isEmpty(version)) {
            rows = jdbcTemplate.queryForList(
                    "SELECT ID, TABLE_NAME FROM EFORM_TAB_FORM WHERE FORM_ID = ? ORDER BY VERSION DESC", formId);
        } else {
            rows = jdbcTemplate.queryForList(
                    "SELECT ID, TABLE_NAME FROM EFORM_TAB_FORM WHERE FORM_ID = ? AND VERSION = ?", formId, version);
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    private TableData byForeignKey(String table, String fkCol, String value) {
        TableColData col = new TableColData();
        col.setColName(fkCol);
        col.setColJdbcType(ColJdbcTypeEnum.VARCHAR);
        col.setColValue(value);
        List<TableColData> cols = new ArrayList<TableColData>();
        cols.add(col);
        TableData tableData = new TableData();
        tableData.setTableName(table);
        tableData.setDataSourceId(dataSourceOf(table));
        tableData.setTableColDataList(cols);
        return tableData;
    }

    private String dataSourceOf(String tableName) {
        DbTable dbTable = bpmsCacheUtils.getTableBytableName(tableName);
        return dbTable == null ? null : dbTable.getDataSourceId();
    }

    /** " WHERE ..." for the primary key and the given columns (all of them, or those with a compare type). */
    private String where(String pkValue, List<TableColData> cols, boolean allCols, List<Object> args) {
        List<String> terms = new ArrayList<String>();
        if (pkValue != null) {
            terms.add(name(PK_COL) + " = ?");
            args.add(pkValue);
        }
        if (cols != null) {
            for (TableColData col : cols) {
                if (!allCols && col.getColSelectType() == null) {
                    continue;
                }
                if (col.getColValue() == null) {
                    terms.add(name(col.getColName()) + " IS NULL");
                } else {
                    terms.add(name(col.getColName()) + " = ?");
                    args.add(value(col));
                }
            }
        }
        return terms.isEmpty() ? "" : " WHERE " + StringUtils.join(terms, " AND ");
    }

    private static String name(String identifier) {
        if (identifier == null || !SQL_NAME.matcher(identifier).matches()) {
            throw new IllegalArgumentException("Not a plain SQL name: " + identifier);
        }
        return "`" + identifier + "`";
    }

    private JdbcTemplate template(String dataSourceId) {
        if (StringUtils.isEmpty(dataSourceId) || !applicationContext.containsBean(dataSourceId)
                || !applicationContext.isTypeMatch(dataSourceId, DataSource.class)) {
            return jdbcTemplate;
        }
        JdbcTemplate template = templates.get(dataSourceId);
        if (template == null) {
            template = new JdbcTemplate(applicationContext.getBean(dataSourceId, DataSource.class));
            templates.put(dataSourceId, template);
        }
        return template;
    }

    /** Dates become epoch milliseconds and CLOBs Strings, as the callers read them. */
    private static void readable(Map<String, Object> row) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            Object v = e.getValue();
            if (v instanceof java.util.Date) {
                e.setValue(((java.util.Date) v).getTime());
            } else if (v instanceof Clob) {
                try {
                    Clob clob = (Clob) v;
                    e.setValue(clob.getSubString(1, (int) clob.length()));
                } catch (SQLException ex) {
                    throw new IllegalStateException("Cannot read column " + e.getKey(), ex);
                }
            }
        }
    }

    /** The column's value as a JDBC parameter of its type. */
    private static Object value(TableColData col) {
        Object v = col.getColValue();
        ColJdbcTypeEnum type = col.getColJdbcType();
        if (type == null) {
            return v;
        }
        switch (type) {
            case VARCHAR:
                if (v instanceof BigDecimal) {
                    v = ((BigDecimal) v).toPlainString();
                } else if (v != null && !(v instanceof String)) {
                    v = String.valueOf(v);
                }
                return new SqlParameterValue(Types.VARCHAR, v);
            case DECIMAL:
                if (v instanceof String) {
                    v = StringUtils.isBlank((String) v) ? null : new BigDecimal(((String) v).trim());
                } else if (v instanceof Number && !(v instanceof BigDecimal)) {
                    v = new BigDecimal(v.toString());
                }
                return new SqlParameterValue(Types.DECIMAL, v);
            case TIMESTAMP:
            case DATE:
                return new SqlParameterValue(Types.TIMESTAMP, timestamp(v));
            case BLOB:
                if (v instanceof String) {
                    v = ((String) v).getBytes(StandardCharsets.UTF_8);
                }
                return new SqlParameterValue(Types.BLOB, v);
            default:
                return v;
        }
    }

    private static Timestamp timestamp(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) v).getTime());
        }
        if (v instanceof Number) {
            return new Timestamp(((Number) v).longValue());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.matches("-?\\d{9,}")) {
            return new Timestamp(Long.parseLong(s));
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            if (s.length() >= pattern.length()) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern);
                    format.setLenient(false);
                    return new Timestamp(format.parse(s.substring(0, pattern.length())).getTime());
                } catch (ParseException ignore) {
                    // try the next, shorter pattern
                }
            }
        }
        throw new IllegalArgumentException("Not a date: " + s);
    }
}
