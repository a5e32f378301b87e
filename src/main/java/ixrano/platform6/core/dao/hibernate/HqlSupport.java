package ixrano.platform6.core.dao.hibernate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.query.Query;

/**
 * Query helpers shared by the DAO bases: binding the JDBC-style {@code ?} values by position
 * and turning a query into its count query.
 */
final class HqlSupport {

    private static final Pattern FROM = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

    private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE);

    private HqlSupport() {
    }

    /** Binds the values to an HQL query's positional parameters in order (Hibernate 5.2 counts them from 0). */
    static void bind(Query<?> query, Object... values) {
        bind(query, 0, values);
    }

    /** Binds the values to a native SQL query's positional parameters in order (Hibernate 5.2 counts them from 1). */
    static void bindNative(Query<?> query, Object... values) {
        bind(query, 1, values);
    }

    private static void bind(Query<?> query, int firstPosition, Object... values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                query.setParameter(firstPosition + i, values[i]);
            }
        }
    }

    /**
     * The HQL {@code select count(*) from ...} of a query: its select clause and its last,
     * top-level order by are dropped.
     */
    static String countHql(String hql) {
        Matcher from = FROM.matcher(hql);
        if (!from.find()) {
            throw new IllegalArgumentException("HQL has no from clause: " + hql);
        }
        String body = hql.substring(from.start());
        Matcher order = ORDER_BY.matcher(body);
        int last = -1;
        while (order.find()) {
            last = order.start();
        }
        if (last >= 0 && depth(body, last) == 0) {
            body = body.substring(0, last);
        }
        return "select count(*) " + body;
    }

    /** Parenthesis nesting depth of the text before the given index. */
    private static int depth(String text, int end) {
        int depth = 0;
        for (int i = 0; i < end; i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            }
        }
        return depth;
    }

    /** Index of the first row of a 1-based page. */
    static int firstResult(int pageNo, int pageSize) {
        return (Math.max(pageNo, 1) - 1) * pageSize;
    }
}
