package ixrano.platform6.commons.utils;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;

import java.beans.PropertyDescriptor;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.TypeMismatchException;
import org.springframework.util.ClassUtils;

/**
 * Bean helpers: property copy by name (also across types) and stamping of the system fields.
 */
public final class PojoUtil {

    /** Session attribute that holds the logged-in SysUser. */
    private static final String CURRENT_LOGINUSER = "CURRENT_LOGINUSER";

    private static final String CREATE_USER_ID = "createUserId";
    private static final String CREATE_TIME = "createTime";
    private static final String UPDATE_USER_ID = "updateUserId";
    private static final String UPDATE_TIME = "updateTime";

    /** Marks a value that cannot be converted to the target property type. */
    private static final Object NOT_CONVERTIBLE = new Object();

    private PojoUtil() {
    }

    /**
     * Copies every readable property of src to the writable property of dest with the same name
     * (dest first, as in commons-beanutils), nulls included.
     */
    public static void copyProperties(Object dest, Object src) {
        copyProperties(dest, src, false);
    }

    /**
     * Copies every readable property of src to the writable property of dest with the same name.
     * With ignoreNull, null values of src leave dest unchanged. Values are converted where the
     * types differ (Date and text as "yyyy-MM-dd HH:mm:ss", numbers and text); a property whose
     * value cannot be converted to the dest type is left unchanged.
     */
    public static void copyProperties(Object dest, Object src, boolean ignoreNull) {
        if (dest == null || src == null) {
            throw new IllegalArgumentException("copyProperties needs a dest and a src bean");
        }
        BeanWrapper srcWrapper = new BeanWrapperImpl(src);
        BeanWrapper destWrapper = new BeanWrapperImpl(dest);
        for (PropertyDescriptor pd : destWrapper.getPropertyDescriptors()) {
            String name = pd.getName();
            if (pd.getWriteMethod() == null || !srcWrapper.isReadableProperty(name)) {
                continue;
            }
            Object value = srcWrapper.getPropertyValue(name);
            if (value == null) {
                if (!ignoreNull && !pd.getPropertyType().isPrimitive()) {
                    destWrapper.setPropertyValue(name, null);
                }
                continue;
            }
            Object converted = convert(value, pd.getPropertyType());
            if (converted != NOT_CONVERTIBLE) {
                destWrapper.setPropertyValue(name, converted);
            }
        }
    }

    /**
     * Stamps the system fields that the bean has: for an insert createUserId and createTime (when
     * still empty) plus updateUserId and updateTime; for an update updateUserId and updateTime.
     * The user is the logged-in user of the current request; without one the user fields are left
     * as they are. Time fields of type String get "yyyy-MM-dd HH:mm:ss".
     */
    public static void setSysProperties(Object bean, PlatformConstant.OpType opType) {
        if (bean == null) {
            return;
        }
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        Date now = new Date();
        String userId = currentUserId();
        if (opType == PlatformConstant.OpType.insert) {
            stamp(wrapper, CREATE_USER_ID, userId, true);
            stamp(wrapper, CREATE_TIME, now, true);
            stamp(wrapper, UPDATE_USER_ID, userId, false);
            stamp(wrapper, UPDATE_TIME, now, false);
        } else if (opType == PlatformConstant.OpType.update) {
            stamp(wrapper, UPDATE_USER_ID, userId, false);
            stamp(wrapper, UPDATE_TIME, now, false);
        }
    }

    private static String currentUserId() {
        Object user = ContextCommonHolder.getAttribute(CURRENT_LOGINUSER);
        if (user instanceof SysUser) {
            return ((SysUser) user).getId();
        }
        return null;
    }

    private static void stamp(BeanWrapper wrapper, String name, Object value, boolean onlyIfEmpty) {
        if (value == null || !wrapper.isWritableProperty(name)) {
            return;
        }
        if (onlyIfEmpty && wrapper.isReadableProperty(name)) {
            Object current = wrapper.getPropertyValue(name);
            if (current != null && !"".equals(current)) {
                return;
            }
        }
        Object converted = convert(value, wrapper.getPropertyType(name));
        if (converted != NOT_CONVERTIBLE) {
            wrapper.setPropertyValue(name, converted);
        }
    }

    private static Object convert(Object value, Class<?> targetType) {
        if (targetType == null) {
            return NOT_CONVERTIBLE;
        }
        if (ClassUtils.resolvePrimitiveIfNecessary(targetType).isInstance(value)) {
            return value;
        }
        if (targetType == String.class) {
            if (value instanceof Date) {
                return ComUtil.Time2String((Date) value);
            }
            return value.toString();
        }
        if (targetType == Date.class && value instanceof String) {
            return ComUtil.String2Time((String) value);
        }
        try {
            return new SimpleTypeConverter().convertIfNecessary(value, targetType);
        } catch (TypeMismatchException e) {
            return NOT_CONVERTIBLE;
        } catch (IllegalArgumentException e) {
            return NOT_CONVERTIBLE;
        }
    }
}
