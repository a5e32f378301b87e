package ixrano.platform6.core.dao.dynamicdatasource;

/**
 * The data-source key of the current thread: set before work that must run on another data
 * source (the Spring DataSource bean of that name) and cleared after it. With no key set the
 * default data source is used; {@link DynamicDataSource} routes the program's connections by it.
 */
public final class Dbs {

    private static final ThreadLocal<String> DB_TYPE = new ThreadLocal<String>();

    private Dbs() {
    }

    /** Selects the data source with this id for the current thread. */
    public static void setDbType(String dataSourceId) {
        DB_TYPE.set(dataSourceId);
    }

    /** The data-source id selected on the current thread, or null for the default. */
    public static String getDbType() {
        return DB_TYPE.get();
    }

    /** Goes back to the default data source on the current thread. */
    public static void clear() {
        DB_TYPE.remove();
    }
}
