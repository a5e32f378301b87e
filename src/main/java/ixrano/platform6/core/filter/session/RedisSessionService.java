// Login stand-in: the platform sign-in and its session store are not rebuilt. The only session is
// the one the current HTTP request names (see CurrentUserFilter).
package ixrano.platform6.core.filter.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the login session. A session exists while a request that names a user (header or cookie
 * {@value CurrentUserFilter#USER_ID}) is served on the thread; its id is that user id. Its values
 * are "userId", "deptId", "orgId", "CURRENT_ORG_IDENTITY" (the org identity named by the request,
 * else its org id, else "ORG_ROOT") and "languageCode".
 */
public final class RedisSessionService {

    private static final RedisSessionService INSTANCE = new RedisSessionService();

    /** Org identity of a session whose request names no org: the root org. */
    private static final String ROOT_ORG_IDENTITY = "ORG_ROOT";

    private RedisSessionService() {
    }

    public static RedisSessionService getInstance() {
        return INSTANCE;
    }

    /**
     * The values of the session with that id, as a new map; null when the id is null or is not the
     * session of the request served on this thread.
     */
    public Map<String, Object> getSessionById(String sessionId) {
        String current = CurrentUserFilter.currentValue(CurrentUserFilter.USER_ID);
        if (sessionId == null || !sessionId.equals(current)) {
            return null;
        }
        String orgId = CurrentUserFilter.currentValue(CurrentUserFilter.ORG_ID);
        String orgIdentity = CurrentUserFilter.currentValue(CurrentUserFilter.ORG_IDENTITY);
        if (orgIdentity == null) {
            orgIdentity = orgId != null ? orgId : ROOT_ORG_IDENTITY;
        }
        Map<String, Object> session = new HashMap<String, Object>();
        session.put("userId", current);
        session.put("deptId", CurrentUserFilter.currentValue(CurrentUserFilter.DEPT_ID));
        session.put("orgId", orgId);
        session.put("CURRENT_ORG_IDENTITY", orgIdentity);
        session.put("languageCode", CurrentUserFilter.currentValue(CurrentUserFilter.LANGUAGE));
        return session;
    }
}
