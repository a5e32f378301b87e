package ixrano.platform6.core.dao;

import java.sql.DatabaseMetaData;
import java.util.Locale;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;
import org.springframework.stereotype.Component;

/**
 * Tells which database the program's data source is, so that hand-built SQL picks its dialect.
 * MariaDB counts as MySQL. The product name is read once from the data source's metadata when
 * Spring creates this bean.
 */
@Component
public class DbUtils {

    private static volatile String productName;

    @Autowired
    public void setDataSource(DataSource dataSource) throws MetaDataAccessException {
        String name = JdbcUtils.extractDatabaseMetaData(dataSource, DatabaseMetaData::getDatabaseProductName);
        productName = name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    /** True on MySQL and MariaDB. */
    public static boolean isMySql() {
        String name = productName();
        return name.contains("mysql") || name.contains("mariadb");
    }

    /** True on Microsoft SQL Server. */
    public static boolean isSqlServer() {
        return productName().contains("microsoft sql server");
    }

    /** True on KingbaseES V8. */
    public static boolean isKingbase8() {
        return productName().contains("kingbase");
    }

    private static String productName() {
        String name = productName;
        if (name == null) {
            throw new IllegalStateException("DbUtils is not initialised: the Spring bean has not read the data source yet");
        }
        return name;
    }
}
