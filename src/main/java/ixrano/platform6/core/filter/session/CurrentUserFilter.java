// Login stand-in: the platform sign-in is not rebuilt. The current user, department, org and
// language are whatever the HTTP request names in its headers (or cookies of the same names).
package ixrano.platform6.core.filter.session;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Binds the HTTP request being served to its thread, so that {@link RedisSessionService},
 * ContextCommonHolder and SessionHelper can read the login values from it: the request headers
 * {@value #USER_ID}, {@value #DEPT_ID}, {@value #ORG_ID}, {@value #ORG_IDENTITY} and
 * {@value #LANGUAGE}, each falling back to a cookie of the same name. A request without a user id
 * has no session.
 */
public class CurrentUserFilter implements Filter {

    /** Id of the signed-in user; its presence makes the session. */
    public static final String USER_ID = "X-User-Id";

    /** Id of the department the user acts for. */
    public static final String DEPT_ID = "X-Dept-Id";

    /** Id of the user's org. */
    public static final String ORG_ID = "X-Org-Id";

    /** Identity of the org the user is signed in to. */
    public static final String ORG_IDENTITY = "X-Org-Identity";

    /** Language code, e.g. zh_CN. */
    public static final String LANGUAGE = "X-Language";

    private static final ThreadLocal<HttpServletRequest> CURRENT = new ThreadLocal<HttpServletRequest>();

    @Override
    public void init(FilterConfig filterConfig) {
        // nothing to configure
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest previous = CURRENT.get();
        if (request instanceof HttpServletRequest) {
            CURRENT.set((HttpServletRequest) request);
        }
        try {
            chain.doFilter(request, response);
        } finally {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }

    @Override
    public void destroy() {
        // nothing to release
    }

    /**
     * The value named in the request served on this thread: the header of that name if it is not
     * blank, otherwise the cookie of that name if it is not blank; trimmed. Null outside a request
     * or when neither is there.
     */
    public static String currentValue(String name) {
        HttpServletRequest request = CURRENT.get();
        if (request == null) {
            return null;
        }
        String value = request.getHeader(name);
        if (value != null && !value.trim().isEmpty()) {
            return value.trim();
        }
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (name.equals(cookie.getName()) && cookie.getValue() != null && !cookie.getValue().trim().isEmpty()) {
                    return cookie.getValue().trim();
                }
            }
        }
        return null;
    }
}
