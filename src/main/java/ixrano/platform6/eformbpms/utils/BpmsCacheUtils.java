package ixrano.platform6.eformbpms.utils;

import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eformbpms.dto.EformFormInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Lookups in the e-form registry: forms (EFORM_FORM_INFO), form versions and their main tables
 * (EFORM_TAB_FORM), child-table relations (EFORM_TABLE_RELATION) and registered tables.
 */
@Component("bpmsCacheUtils")
public class BpmsCacheUtils {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DbControlUtil dbControlUtil;

    /**
     * The registered table of that name, or null.
     */
    public DbTable getTableBytableName(String tableName) {
        return dbControlUtil.selectDbTableByTableName(tableName);
    }

    /**
     * The given version of a form (the latest one when the version is empty), or null.
     */
    public EformTabForm getRestEformTabForm(String formId, String version) {
        List<EformTabForm> list;
        if (StringUtils.isEmpty(version)) {
            list = jdbcTemplate.query("SELECT ID FROM EFORM_TAB_FORM WHERE FORM_ID = ? ORDER BY VERSION DESC",
                    BeanPropertyRowMapper.newInstance(EformTabForm.class), formId);
        } else {
            list = jdbcTemplate.query("SELECT ID FROM EFORM_TAB_FORM WHERE FORM_ID = ? AND VERSION = ?",
                    BeanPropertyRowMapper.newInstance(EformTabForm.class), formId, version);
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The relations that match every field set in the filter.
     */
    public List<EformTableRelation> getEformTableRelation(EformTableRelation filter) {
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(
                "SELECT CHILD_TABLE_ID, TARGET_ID, FK_COL_NAME FROM EFORM_TABLE_RELATION WHERE 1 = 1");
        condition(sql, args, "CHILD_TABLE_ID", filter.getChildTableId());
        condition(sql, args, "TARGET_ID", filter.getTargetId());
        condition(sql, args, "FK_COL_NAME", filter.getFkColName());
        sql.append(" ORDER BY ID");
        return jdbcTemplate.query(sql.toString(), BeanPropertyRowMapper.newInstance(EformTableRelation.class),
                args.toArray());
    }

    /**
     * The form info of that id, or null.
     */
    public EformFormInfo getFormInfoByFormId(String formId) {
        List<EformFormInfo> list = jdbcTemplate.query("SELECT ID, DATA_SOURCE_ID FROM EFORM_FORM_INFO WHERE ID = ?",
                BeanPropertyRowMapper.newInstance(EformFormInfo.class), formId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The form infos that match every field set in the filter.
     */
    public List<EformFormInfo> selectEformFormInfoList(EformFormInfo filter) {
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("SELECT ID, DATA_SOURCE_ID FROM EFORM_FORM_INFO WHERE 1 = 1");
        condition(sql, args, "ID", filter.getId());
        condition(sql, args, "DATA_SOURCE_ID", filter.getDataSourceId());
        sql.append(" ORDER BY ID");
        return jdbcTemplate.query(sql.toString(), BeanPropertyRowMapper.newInstance(EformFormInfo.class),
                args.toArray());
    }

    private static void condition(StringBuilder sql, List<Object> args, String column, String value) {
        if (value != null) {
            sql.append(" AND ").append(column).append(" = ?");
            args.add(value);
        }
    }
}
