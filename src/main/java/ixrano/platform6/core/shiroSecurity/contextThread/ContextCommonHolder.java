// Login stand-in: the platform sign-in is not rebuilt. The login context is read from the HTTP
// request served on the thread (see ixrano.platform6.core.filter.session.CurrentUserFilter).
package ixrano.platform6.core.shiroSecurity.contextThread;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.core.filter.session.CurrentUserFilter;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Map;

/**
 * The login context of the thread: the session id, and the signed-in user, department and session
 * values. Outside a request that names a user there is no session, and every value is null.
 */
public final class ContextCommonHolder {

    /** Attribute: the signed-in user (api.sysuser.dto.SysUser). */
    private static final String CURRENT_LOGINUSER = "CURRENT_LOGINUSER";

    /** Attribute: the department the user acts for (api.sysuser.dto.SysDept). */
    private static final String CURRENT_DEPT = "CURRENT_DEPT";

    private ContextCommonHolder() {
    }

    /** Id of the session of the request served on this thread, or null when there is none. */
    public static String getCookeMid() {
        return CurrentUserFilter.currentValue(CurrentUserFilter.USER_ID);
    }

    /**
     * A value of the login context, null without a session: "CURRENT_LOGINUSER" is the signed-in
     * user (SysUser), "CURRENT_DEPT" the department named by the request (SysDept), and any other
     * name a value of the session ("userId", "deptId", "orgId", "CURRENT_ORG_IDENTITY",
     * "languageCode").
     */
    public static Object getAttribute(String name) {
        Map<String, Object> session = RedisSessionService.getInstance().getSessionById(getCookeMid());
        if (session == null) {
            return null;
        }
        if (CURRENT_LOGINUSER.equals(name)) {
            SysUserAPI users = SpringFactory.getBean(SysUserAPI.class);
            return users.getSysUserById((String) session.get("userId"));
        }
        if (CURRENT_DEPT.equals(name)) {
            String deptId = (String) session.get("deptId");
            if (deptId == null) {
                return null;
            }
            SysDeptAPI depts = SpringFactory.getBean(SysDeptAPI.class);
            return depts.getSysDeptBySysDeptId(deptId);
        }
        return session.get(name);
    }
}
