/*
 * Runs one configured SQL statement as an automatic process step and stores its result in a
 * process variable. perform picks where the connection comes from. With no data source name it
 * uses the Hibernate session of the current environment and goes through performPlatformDs;
 * otherwise it looks up a DataSource bean and goes through performOtherDs over plain JDBC. Both
 * paths classify the statement by its leading keyword (update/delete, select or call) and fill
 * ':name' placeholders from parametersDescriptor. When resultVariableName is set, they write the
 * result to it.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.internal.log.Log;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.util.JdbcUtil;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ListDescriptor;
import ixrano.platform6.core.spring.SpringFactory;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.hibernate.Query;
import org.hibernate.Session;

public class SqlActivity extends JpdlAutomaticActivity {
    private static final Log log = Log.getLog(SqlActivity.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * Spring bean name of a DataSource. Null or empty means the environment's Hibernate session is
     * used instead.
     */
    protected String dataSource;
    /**
     * Statement text. Its first four or six characters after trimming decide how it is run, and
     * its ':name' placeholders are filled from parametersDescriptor.
     */
    protected String query;
    /**
     * Each value descriptor's name is a placeholder name, and its value is created against the
     * execution at run time.
     */
    protected ListDescriptor parametersDescriptor;
    /**
     * Process variable that receives the result; null or empty means the result is not stored. It
     * is also passed to JdbcUtil.call for procedure calls.
     */
    protected String resultVariableName;
    /**
     * For selects, true stores one row instead of the whole list; on the JDBC path that row is the
     * first one.
     */
    protected boolean isResultUnique;

    public void perform(OpenExecution execution) {
        EnvironmentImpl environment = EnvironmentImpl.getCurrent();
        // SQL cannot run outside an engine environment, because the session path reads its Session
        // from that environment.
        if (environment == null) {
            throw new BpmException("no environment for jpdl activity sql");
        }
        DataSource ds = null;
        Session session = null;
        // An empty name counts as absent, so the session path is chosen.
        if (dataSource == null || dataSource.equals("")) {
            session = environment.get(Session.class);
        } else {
            try {
                ds = (DataSource) SpringFactory.getBean(dataSource);
            } catch (Exception e) {
            	e.printStackTrace();
            	throw new BpmException("无法获取数据源：" + dataSource);
            }
        }
        // If neither a session nor a DataSource is available, nothing runs and no variable is
        // written. Any exception from either path is rethrown as a BpmException with one fixed
        // message.
        try {
            if (session != null) {
                performPlatformDs(session, execution);
            } else if (ds != null) {
                performOtherDs(ds, execution);
            }
        } catch (Exception e) {
            throw new BpmException("执行sqlActivity出错。 ");
        }
    }

    private void performPlatformDs(Session session, OpenExecution execution) throws Exception {
        Query q = createQuery(session);
        Object result = null;
        // 获取执行HQL的类型：调用存储过程，增删改，查询
        String callType = "";
        String hqlType = "";
        String hql = q.getQueryString();
        // The untrimmed text must be longer than six characters. Shorter text matches no branch,
        // so result stays null, and null is stored if a variable name is set.
        if (hql != null && hql.length() > 6) {
            callType = hql.trim().substring(0, 4).toLowerCase();
            hqlType = hql.trim().substring(0, 6).toLowerCase();
            // Update and delete have their values inlined as literals and run as a new native
            // query built from the substituted text, so the prepared query q is not used for them.
            if (hqlType.equals("update") || hqlType.equals("delete")) {
                hql = this.applyHqlParameter(hql, parametersDescriptor, execution);
                result = session.createSQLQuery(hql).executeUpdate();
            } else if (hqlType.equals("select")) {
                // Selects bind values as named parameters on q instead of inlining them.
                parseParameter(q, execution);
                if (isResultUnique) {
                    // Hibernate's uniqueResult gives null when no row comes back and fails when
                    // more than one does.
                    result = q.uniqueResult();
                } else {
                    result = q.list();
                }
            } else if (callType.equals("call")) {
                //存储过程
                String sql = applyHqlParameter(query, parametersDescriptor, execution);
                // Procedure calls inline values into the original query text and run on the
                // session's own JDBC connection. They pass false here, where performOtherDs passes
                // true.
                result = JdbcUtil.call(((org.hibernate.engine.spi.SessionImplementor) session).connection(), sql, resultVariableName, false);
            }
        }
        // 将执行结果返回，并放入环境参数  
        if (resultVariableName != null && !resultVariableName.equals("")) {
            // A null result is still passed on, replacing any earlier value of the variable.
            execution.setVariable(resultVariableName, result);
        }
    }

    private void performOtherDs(DataSource ds, OpenExecution execution) throws Exception {
        // This method owns the connection. The finally block below closes it even when the
        // statement fails.
        Connection conn = JdbcUtil.getConnection(ds);
        Object result = null;
        // 获取执行HQL的类型：调用存储过程，增删改，查询
        String callType = "";
        String hqlType = "";
        try {
            if (query != null && query.length() > 6) {
                callType = query.trim().substring(0, 4).toLowerCase();
                hqlType = query.trim().substring(0, 6).toLowerCase();
                // Unlike the session path, values are inlined as literals for every statement
                // type, selects included.
                String sql = applyHqlParameter(query, parametersDescriptor, execution);
                if (hqlType.equals("update") || hqlType.equals("delete")) {
                    result = JdbcUtil.execute(conn, sql, true);
                } else if (hqlType.equals("select")) {
                    List<Map> resultList = JdbcUtil.query(conn, sql, true);
                    // Unique mode takes the first row map, or stays null for a null or empty list;
                    // any extra rows are ignored.
                    if (isResultUnique) {
                        if (resultList != null && resultList.size() > 0) {
                            result = resultList.get(0);
                        }
                    } else {
                        result = resultList;
                    }
                } else if (callType.equals("call")) {
                    result = JdbcUtil.call(conn, sql, resultVariableName, true);
                }
            }
        } finally {
            if (conn != null && !conn.isClosed()) {
                conn.close();
            }
        }
        // 将执行结果返回，并放入环境参数  
        if (resultVariableName != null && !resultVariableName.equals("")) {
            execution.setVariable(resultVariableName, result);
        }
    }

    /**
     * Because this is protected, a subclass can build a different query. The default treats the
     * text as native SQL.
     */
    protected Query createQuery(Session session) {
        return session.createSQLQuery(query);
    }

    /**
     * Binds each descriptor's value to the parameter of the same name on q, in descriptor order.
     */
    private void parseParameter(Query q, OpenExecution execution) {
        if (parametersDescriptor != null) {
            for (Descriptor valueDescriptor : parametersDescriptor.getValueDescriptors()) {
                String parameterName = valueDescriptor.getName();
                Object value = WireContext.create(valueDescriptor, (ScopeInstanceImpl) execution);
                applyParameter(q, parameterName, value);
            }
        }
    }

    /**
     * Only String, Long and null values are bound. Any other type, for example an Integer, is only
     * logged, and that parameter stays unbound.
     */
    public void applyParameter(Query q, String parameterName, Object value) {
        if (value instanceof String) {
            q.setString(parameterName, (String) value);
        } else if (value instanceof Long) {
            q.setLong(parameterName, (Long) value);
        } else if (value == null) {
            q.setParameter(parameterName, null);
        } else {
            log.error("unknown hql parameter type: " + value.getClass().getName());
        }
    }

    /**
     * Returns a copy of hql with each ':name' placeholder replaced by a literal. Strings are
     * quoted with their single quotes doubled, Longs become digits and null becomes the word null.
     * For example, name id with value O'Brien turns "where a = :id" into "where a = 'O''Brien'".
     * Values of other types are logged and their placeholders are left as they are.
     */
    public String applyHqlParameter(String hql, ListDescriptor parametersDescriptor, OpenExecution execution) {
        String reslutHql = hql;
        if (parametersDescriptor != null) {
            for (Descriptor valueDescriptor : parametersDescriptor.getValueDescriptors()) {
                String parameterName = valueDescriptor.getName();
                Object value = WireContext.create(valueDescriptor, (ScopeInstanceImpl) execution);
                if (value instanceof String) {
                    // 转义单引号，防止SQL注入
                    reslutHql = replaceParameter(reslutHql, parameterName, "'" + ((String) value).replace("'", "''") + "'");
                } else if (value instanceof Long) {
                    reslutHql = replaceParameter(reslutHql, parameterName, value + "");
                } else if (value == null) {
                    reslutHql = replaceParameter(reslutHql, parameterName, "null");
                } else {
                    log.error("unknown hql parameter type: " + value.getClass().getName());
                }
            }
        }
        return reslutHql;
    }

    private static String replaceParameter(String sql, String parameterName, String replacement) {
        // Pattern.quote makes the name match literally, and the lookahead stops a match inside a
        // longer name: ':id' is replaced in "= :id and" but not in ":idx". quoteReplacement keeps
        // any $ or backslash in the value literal.
        return sql.replaceAll(":" + Pattern.quote(parameterName) + "(?!\\w)", Matcher.quoteReplacement(replacement));
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setParametersDescriptor(ListDescriptor parametersDescriptor) {
        this.parametersDescriptor = parametersDescriptor;
    }

    public void setResultUnique(boolean isResultUnique) {
        this.isResultUnique = isResultUnique;
    }

    public void setResultVariableName(String resultVariableName) {
        this.resultVariableName = resultVariableName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

}
