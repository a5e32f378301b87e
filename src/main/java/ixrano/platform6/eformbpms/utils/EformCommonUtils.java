package ixrano.platform6.eformbpms.utils;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.eform.EformConstant.ColJdbcTypeEnum;
import ixrano.platform6.eformbpms.dto.TableColData;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for e-form data rows.
 */
public class EformCommonUtils {

    public static final String CREATE_USER_ID = "CREATE_USER_ID";
    public static final String CREATE_TIME = "CREATE_TIME";
    public static final String UPDATE_USER_ID = "UPDATE_USER_ID";
    public static final String UPDATE_TIME = "UPDATE_TIME";

    /**
     * Sets the system columns of an e-form data row: creator and creation time plus last updater and
     * update time for an insert, last updater and update time for an update. The user is the
     * current login user (null without a session). Entries of the list with those names are replaced.
     */
    public static void setTableBasePropertiesColData(List<TableColData> colDataList, PlatformConstant.OpType opType) {
        Object user = ContextCommonHolder.getAttribute("CURRENT_LOGINUSER");
        String userId = user instanceof SysUser ? ((SysUser) user).getId() : null;
        Date now = new Date();
        if (opType == PlatformConstant.OpType.insert) {
            put(colDataList, CREATE_USER_ID, ColJdbcTypeEnum.VARCHAR, userId);
            put(colDataList, CREATE_TIME, ColJdbcTypeEnum.TIMESTAMP, now);
        }
        put(colDataList, UPDATE_USER_ID, ColJdbcTypeEnum.VARCHAR, userId);
        put(colDataList, UPDATE_TIME, ColJdbcTypeEnum.TIMESTAMP, now);
    }

    private static void put(List<TableColData> colDataList, String colName, ColJdbcTypeEnum type, Object value) {
        for (Iterator<TableColData> it = colDataList.iterator(); it.hasNext();) {
            if (colName.equalsIgnoreCase(it.next().getColName())) {
                it.remove();
            }
        }
        TableColData col = new TableColData();
        col.setColName(colName);
        col.setColJdbcType(type);
        col.setColValue(value);
        colDataList.add(col);
    }
}
