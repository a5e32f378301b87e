/*
 * Removes duplicate users from a list by id, keeping the first occurrence of each id in the
 * original order.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepeatFilter {

    /**
     * 过滤人员
     *
     * @param userList
     * @return List<User>
     */
    public static List<User> doFilter(List<User> userList) {
        // A fresh list is returned in every case, including null or empty input, so callers may
        // change it without touching the argument.
        List<User> _userList = new ArrayList<User>();

        if (userList == null || userList.size() <= 0) {
            return _userList;
        }

        User user = null;

        Iterator<User> it = userList.iterator();

        Map map = new HashMap();

        while (it.hasNext()) {
            user = it.next();

            if (user == null)
                continue;

            // Only the map key is checked. For example, users A (id 1), B (id 2) and C (id 1) give
            // [A, B].
            if (!map.containsKey(user.getId())) {
                map.put(user.getId(), user.getName());
                _userList.add(user);
            }
        }

        map = null;

        return _userList;
    }
}
