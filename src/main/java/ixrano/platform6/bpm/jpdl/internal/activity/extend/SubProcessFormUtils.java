/*
 * Maps a column type name to a ColJdbcTypeEnum, folding several database type names onto a smaller
 * set of JDBC types.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import ixrano.platform6.eform.EformConstant.ColJdbcTypeEnum;

public class SubProcessFormUtils
{
    /**
     * Matching is exact and case-sensitive, so "clob" differs from "CLOB"; a string matching none
     * of the names yields null, which callers must handle.
     */
    public static ColJdbcTypeEnum getColJdbcType(String type)
    {

        if (ColJdbcTypeEnum.BLOB.getValue().equals(type))
        {
            return ColJdbcTypeEnum.BLOB;
        }
        else if ("CLOB".equals(type))
        {
            // CLOB is treated as VARCHAR, and VARCHAR2 likewise below.
            return ColJdbcTypeEnum.VARCHAR;
        }
        else if (ColJdbcTypeEnum.DATE.getValue().equals(type))
        {
            // DATE maps to TIMESTAMP, not to a date type.
            return ColJdbcTypeEnum.TIMESTAMP;
        }
        else if (ColJdbcTypeEnum.DECIMAL.getValue().equals(type))
        {
            return ColJdbcTypeEnum.DECIMAL;
        }
        else if (ColJdbcTypeEnum.TIMESTAMP.getValue().equals(type))
        {
            return ColJdbcTypeEnum.TIMESTAMP;
        }
        else if (ColJdbcTypeEnum.VARCHAR.getValue().equals(type))
        {
            return ColJdbcTypeEnum.VARCHAR;
        }
        else if ("VARCHAR2".equals(type))
        {
            return ColJdbcTypeEnum.VARCHAR;
        }
        else if ("NUMBER".equals(type))
        {
            // NUMBER maps to DECIMAL, the same result as DECIMAL itself.
            return ColJdbcTypeEnum.DECIMAL;
        }

        return null;
    }
}
