package ixrano.platform6.core.redisCacheManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.type.TypeFactory;

/**
 * In-process cache of the engine's lookup tables. Each cache key holds an ordered set of beans
 * indexed by an id property (like a hash per key); reads return new lists, so callers may change
 * the list they get. A bean is stored as a copy of its properties taken when it is written, so a
 * caller may reuse and change the instance it passed.
 * <p>
 * {@link #loaderBeanList} and {@link #insertCache} find the key and id property of a bean through
 * the registry below, by the bean's class (or a superclass):
 * <ul>
 * <li>Button: "BPM_BUTTON", by code</li>
 * <li>ext.domain.BpmCatalog: "BPM_CATALOG", by dbid</li>
 * <li>ext.domain.BpmCatalogProcessRelation: "BPM_CATALOG_PROCESS", by dbid_</li>
 * <li>BpmFormsImpl: "BPM_FORM", by id</li>
 * <li>TaskAttribute: "BPM_TASK_ATTRIBUTE", by id</li>
 * <li>FormSecurity: "BPM_FORM_SECURITY", by id</li>
 * <li>DeploymentAccess: twice, "BPM_ACCESS_DEPLOYMENT_USER_" + dbId by userId (who may start a
 * deployment) and "BPM_ACCESS_USER_DEPLOYMENT_" + userId by dbId (what a user may start)</li>
 * </ul>
 */
@Component
public class BaseCacheManager {

    private static final Logger log = LoggerFactory.getLogger(BaseCacheManager.class);

    /** Where beans of a class are cached: the key (fixed part + optional property) and the id. */
    private static final class Index {
        final String keyPrefix;
        final String keyProperty;
        final String idProperty;

        Index(String keyPrefix, String keyProperty, String idProperty) {
            this.keyPrefix = keyPrefix;
            this.keyProperty = keyProperty;
            this.idProperty = idProperty;
        }
    }

    /** Class name → its indexes. */
    private static final Map<String, List<Index>> REGISTRY = new HashMap<String, List<Index>>();

    static {
        register("ixrano.platform6.bpm.pvm.internal.moudle.Button", new Index("BPM_BUTTON", null, "code"));
        register("ixrano.platform6.bpm.ext.domain.BpmCatalog", new Index("BPM_CATALOG", null, "dbid"));
        register("ixrano.platform6.bpm.ext.domain.BpmCatalogProcessRelation",
                new Index("BPM_CATALOG_PROCESS", null, "dbid_"));
        register("ixrano.platform6.bpm.ext.domain.BpmFormsImpl", new Index("BPM_FORM", null, "id"));
        register("ixrano.platform6.bpm.ext.domain.TaskAttribute", new Index("BPM_TASK_ATTRIBUTE", null, "id"));
        register("ixrano.platform6.bpm.ext.domain.FormSecurity", new Index("BPM_FORM_SECURITY", null, "id"));
        register("ixrano.platform6.bpm.pvm.internal.repository.DeploymentAccess",
                new Index("BPM_ACCESS_DEPLOYMENT_USER_", "dbId", "userId"),
                new Index("BPM_ACCESS_USER_DEPLOYMENT_", "userId", "dbId"));
    }

    private static void register(String className, Index... indexes) {
        List<Index> list = new ArrayList<Index>();
        Collections.addAll(list, indexes);
        REGISTRY.put(className, list);
    }

    /** Cache key → (id → bean), in insertion order; each inner map is guarded by itself. */
    private final ConcurrentHashMap<String, Map<String, Object>> cache =
            new ConcurrentHashMap<String, Map<String, Object>>();

    /**
     * All beans under key, in the order they were first written; an empty list if none. The list
     * may be typed as a supertype of the beans' class.
     */
    public <T> List<T> getAllFromCache(String key, Class<? extends T> type) {
        List<T> result = new ArrayList<T>();
        Map<String, Object> entries = cache.get(key);
        if (entries != null) {
            synchronized (entries) {
                for (Object value : entries.values()) {
                    result.add(type.cast(value));
                }
            }
        }
        return result;
    }

    /** All beans under key, as for {@link #getAllFromCache(String, Class)}. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getAllFromCache(String key, TypeReference<T> type) {
        Class<T> raw = (Class<T>) TypeFactory.defaultInstance().constructType(type).getRawClass();
        return this.<T>getAllFromCache(key, raw);
    }

    /** The bean with that id under key, or null. */
    public <T> T getObjectFromCache(String key, String id, Class<T> type) {
        Map<String, Object> entries = cache.get(key);
        if (entries == null || id == null) {
            return null;
        }
        synchronized (entries) {
            return type.cast(entries.get(id));
        }
    }

    /**
     * Writes every bean of the collection under the key(s) of type, as {@link #insertCache} does
     * for one; the collection may be typed as a supertype of type.
     *
     * @throws IllegalArgumentException when type has no cache key
     * @throws ClassCastException when a bean is not of that type
     */
    public <T> void loaderBeanList(Class<? extends T> type, Collection<? extends T> beans) {
        List<Index> indexes = indexesOf(type);
        for (T bean : beans) {
            if (bean != null) {
                put(indexes, type.cast(bean));
            }
        }
    }

    /**
     * Writes a copy of the bean under the key(s) of its class, replacing a bean with the same id
     * there.
     *
     * @throws IllegalArgumentException when the bean's class has no cache key
     */
    public void insertCache(Object bean) {
        put(indexesOf(bean.getClass()), bean);
    }

    /** Removes the key and everything under it. */
    public void delByKey(String key) {
        cache.remove(key);
    }

    /** Removes every key that starts with the given prefix. */
    public void delByPattern(String prefix) {
        Iterator<String> keys = cache.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(prefix)) {
                keys.remove();
            }
        }
    }

    private void put(List<Index> indexes, Object bean) {
        Object copy = copyOf(bean);
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(copy);
        for (Index index : indexes) {
            String key = index.keyPrefix;
            if (index.keyProperty != null) {
                key = key + wrapper.getPropertyValue(index.keyProperty);
            }
            Object id = wrapper.getPropertyValue(index.idProperty);
            if (id == null) {
                log.warn("Not cached under {}: {} has no {}", key, bean.getClass().getName(), index.idProperty);
                continue;
            }
            Map<String, Object> entries = cache.get(key);
            if (entries == null) {
                Map<String, Object> created = new LinkedHashMap<String, Object>();
                entries = cache.putIfAbsent(key, created);
                if (entries == null) {
                    entries = created;
                }
            }
            synchronized (entries) {
                entries.put(String.valueOf(id), copy);
            }
        }
    }

    private static List<Index> indexesOf(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Index> indexes = REGISTRY.get(c.getName());
            if (indexes != null) {
                return indexes;
            }
        }
        throw new IllegalArgumentException("No cache key is registered for " + type.getName());
    }

    /** A new instance of the bean's class with the bean's readable and writable properties. */
    private static Object copyOf(Object bean) {
        Object copy = BeanUtils.instantiateClass(bean.getClass());
        BeanUtils.copyProperties(bean, copy);
        return copy;
    }
}
