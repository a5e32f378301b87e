package ixrano.platform6.modules.system.syslog.service;

import ixrano.platform6.core.filter.session.CurrentUserFilter;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Audit log of data changes, written as one line per change through the SLF4J logger of this
 * class. The line names the operation, the bean's log hooks where it has them (getLogFormName,
 * getLogTitle, getLogType), the user of the current request, and the data: all simple-typed
 * properties for an insert or delete, the changed ones for an update.
 */
public final class SysLogUtil {

    private static final Logger log = LoggerFactory.getLogger(SysLogUtil.class);

    private SysLogUtil() {
    }

    /** Logs the insert of dto. */
    public static void log4Insert(Object dto) {
        write("insert", dto, properties(dto).toString());
    }

    /**
     * Logs an update: every property whose new value is set (not null) and differs from the
     * stored one, as name: old -> new.
     */
    public static void log4Update(Object newDto, Object oldDto) {
        Map<String, Object> newValues = properties(newDto);
        Map<String, Object> oldValues = oldDto == null ? new LinkedHashMap<String, Object>() : properties(oldDto);
        StringBuilder changes = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : newValues.entrySet()) {
            Object newValue = entry.getValue();
            Object oldValue = oldValues.get(entry.getKey());
            if (newValue != null && !ObjectUtils.nullSafeEquals(newValue, oldValue)) {
                if (changes.length() > 1) {
                    changes.append(", ");
                }
                changes.append(entry.getKey()).append(": ").append(oldValue).append(" -> ").append(newValue);
            }
        }
        write("update", newDto, changes.append('}').toString());
    }

    /** Logs the delete of dto. */
    public static void log4Delete(Object dto) {
        write("delete", dto, properties(dto).toString());
    }

    private static void write(String operation, Object dto, String data) {
        log.info("audit op={} form={} title={} type={} user={} bean={} data={}", operation,
                hook(dto, "getLogFormName"), hook(dto, "getLogTitle"), hook(dto, "getLogType"),
                CurrentUserFilter.currentValue(CurrentUserFilter.USER_ID),
                dto == null ? null : dto.getClass().getSimpleName(), data);
    }

    /** The result of the bean's no-argument method of that name, or null when it has none. */
    private static Object hook(Object dto, String methodName) {
        if (dto == null) {
            return null;
        }
        Method method = ReflectionUtils.findMethod(dto.getClass(), methodName);
        if (method == null) {
            return null;
        }
        ReflectionUtils.makeAccessible(method);
        return ReflectionUtils.invokeMethod(method, dto);
    }

    /**
     * The bean's readable properties of simple type (strings, numbers, dates, enums ...), other
     * than its log hooks.
     */
    private static Map<String, Object> properties(Object dto) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        if (dto == null) {
            return values;
        }
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(dto);
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            String name = pd.getName();
            if (pd.getReadMethod() == null || "class".equals(name) || "logFormName".equals(name)
                    || "logTitle".equals(name) || "logType".equals(name)
                    || !BeanUtils.isSimpleValueType(pd.getPropertyType())) {
                continue;
            }
            values.put(name, wrapper.getPropertyValue(name));
        }
        return values;
    }
}
