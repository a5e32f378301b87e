package ixrano.platform6.core.redisCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * In-process cache of platform lookup tables that are read through MyBatis. The rows of cache
 * key K are the result of the MyBatis select statement {@value #NAMESPACE}.K, run once, on the
 * first read of K; the module that owns the table supplies that statement in a mapper XML with
 * this namespace. Rows that are not already of the requested type (for instance maps) are
 * converted to it property by property.
 */
@Component
public class BaseCacheMybatisManager {

    private static final Logger log = LoggerFactory.getLogger(BaseCacheMybatisManager.class);

    /** Mapper namespace of the statements that load the cache keys. */
    public static final String NAMESPACE = "ixrano.platform6.core.redisCacheManager.BaseCacheMybatisManager";

    private static final ObjectMapper CONVERTER = new ObjectMapper();

    private final ConcurrentHashMap<String, List<Object>> cache = new ConcurrentHashMap<String, List<Object>>();

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    /**
     * All rows of the lookup table cached under key, as a new list.
     *
     * @throws IllegalStateException when no statement loads that key
     */
    public <T> List<T> getAllFromCache(String key, TypeReference<T> type) {
        List<Object> rows = cache.get(key);
        if (rows == null) {
            List<Object> loaded = load(key);
            rows = cache.putIfAbsent(key, loaded);
            if (rows == null) {
                rows = loaded;
            }
        }
        JavaType javaType = CONVERTER.getTypeFactory().constructType(type);
        List<T> result = new ArrayList<T>(rows.size());
        for (Object row : rows) {
            result.add(this.<T>as(row, javaType));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private <T> T as(Object row, JavaType javaType) {
        if (row == null || javaType.getRawClass().isInstance(row)) {
            return (T) row;
        }
        return (T) CONVERTER.convertValue(row, javaType);
    }

    private List<Object> load(String key) {
        String statement = NAMESPACE + "." + key;
        if (!sqlSessionFactory.getConfiguration().hasStatement(statement)) {
            throw new IllegalStateException("No MyBatis statement " + statement + " loads the cache key " + key);
        }
        List<Object> rows = new SqlSessionTemplate(sqlSessionFactory).selectList(statement);
        log.info("Cache {} loaded: {} rows", key, rows.size());
        return Collections.unmodifiableList(new ArrayList<Object>(rows));
    }
}
