// Login stand-in: the platform sign-in is not rebuilt. The session values are read from the HTTP
// request served on the thread (see ixrano.platform6.core.filter.session.CurrentUserFilter).
package ixrano.platform6.api.session;

import ixrano.platform6.core.filter.session.CurrentUserFilter;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;

import java.util.Map;

/**
 * Values of the current login session for the modules: language, org identity, application id.
 */
public final class SessionHelper {

    /** Language used when the request names none and no default is configured. */
    private static final String DEFAULT_LANGUAGE = "zh_CN";

    private SessionHelper() {
    }

    /**
     * Language code named by the request (header or cookie {@value CurrentUserFilter#LANGUAGE}),
     * otherwise the setting platform.default.languageCode, otherwise zh_CN.
     */
    public static String getCurrentLanguageCode() {
        String language = CurrentUserFilter.currentValue(CurrentUserFilter.LANGUAGE);
        if (language == null) {
            language = PlatformProperties.getProperty("platform.default.languageCode");
        }
        return language == null || language.isEmpty() ? DEFAULT_LANGUAGE : language;
    }

    /** Org identity of the current session ("CURRENT_ORG_IDENTITY"), null without a session. */
    public static String getCurrentOrgIdentity() {
        Map<String, Object> session = RedisSessionService.getInstance()
                .getSessionById(ContextCommonHolder.getCookeMid());
        return session == null ? null : (String) session.get("CURRENT_ORG_IDENTITY");
    }

    /** Application id of this program (setting systemid). */
    public static String getApplicationId() {
        return PlatformProperties.getProperty("systemid");
    }
}
