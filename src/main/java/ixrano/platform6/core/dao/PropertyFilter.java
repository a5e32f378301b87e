package ixrano.platform6.core.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One condition on an entity property, built from a request parameter named
 * {@code filter_<OP>_<property>}, OP being EQ, GE, LE, LIKE or IN. The value is kept as given
 * (a String or an already typed value such as a Date); the DAO converts it to the property's
 * type. An IN value is a comma list ("1,2") or a collection.
 */
public class PropertyFilter {

    /** Prefix of the parameter names that are filters. */
    private static final String FILTER_PREFIX = "filter_";

    /** Comparison of a filter. */
    public enum MatchType {
        /** equal */
        EQ,
        /** greater than or equal */
        GE,
        /** less than or equal */
        LE,
        /** contains (SQL like %value%) */
        LIKE,
        /** one of a list */
        IN
    }

    private final MatchType matchType;

    private final String propertyName;

    private final Object matchValue;

    private PropertyFilter(MatchType matchType, String propertyName, Object matchValue) {
        this.matchType = matchType;
        this.propertyName = propertyName;
        this.matchValue = matchValue;
    }

    /**
     * Builds the filters from the entries whose key starts with {@code filter_}; other entries,
     * and entries with a null or blank value, are skipped.
     *
     * @throws IllegalArgumentException for a key without property name or with an unknown OP
     */
    public static List<PropertyFilter> buildFromParameterMap(Map<String, Object> parameters) {
        List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
        if (parameters == null) {
            return filters;
        }
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null || !key.startsWith(FILTER_PREFIX)) {
                continue;
            }
            if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
                continue;
            }
            String rest = key.substring(FILTER_PREFIX.length());
            int sep = rest.indexOf('_');
            if (sep <= 0 || sep == rest.length() - 1) {
                throw new IllegalArgumentException("filter name " + key + " is not filter_<OP>_<property>");
            }
            MatchType matchType;
            try {
                matchType = MatchType.valueOf(rest.substring(0, sep));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("filter name " + key + " has an unknown comparison", e);
            }
            filters.add(new PropertyFilter(matchType, rest.substring(sep + 1), value));
        }
        return filters;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getMatchValue() {
        return matchValue;
    }
}
