/*
 * Decides which users may see material of a given secret level and filters user lists by that
 * rule. Each filter first finds a user's level. With no session cookie id it takes the level from
 * the user record; otherwise it takes the level for the current org identity. It then hands that
 * level to compareSecretLevel. That method checks the level pair against the lookup API or a
 * cached relation list, and then lets the first MultiSecretInterFace bean override a positive
 * result. The Spring beans are fetched into static fields when the class initialises, so the
 * Spring context must be ready before first use.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysSecretRelation;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.thirdinterface.MultiSecretInterFace;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.core.redisCacheManager.BaseCacheMybatisManager;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecretFilter {
    /**
     * Resolved once at class initialisation and shared by every static method; it loads users and
     * their per-org secret levels.
     */
    private static SysUserAPI sysUserLoader = (SysUserAPI) SpringFactory.getBean("sysUserAPI");
    private static SysLookupAPI sysLookupAPI = (SysLookupAPI) SpringFactory.getBean("sysLookupAPI");
    private static BaseCacheMybatisManager baseCacheMybatisManager = SpringFactory.getBean(BaseCacheMybatisManager.class);
    public SecretFilter() {
    }

    /**
     * Returns true when the file level is null, empty or the text "null", and false when the user
     * level is missing. Otherwise the lookup API's relation between the two levels decides. A true
     * result may then be replaced by the first extension bean's answer.
     */
    public static boolean compareSecretLevel(String userSecretLevel, String fileSecretLevel, String userId, String formId) {
        boolean _flg = false;

        if (fileSecretLevel == null || fileSecretLevel.equals("") || fileSecretLevel.equals("null")) {
            _flg = true;
        } else {
            if (userSecretLevel == null || userSecretLevel.equals("")) {
                _flg = false;
            } else {
                _flg = sysLookupAPI.isRelation(fileSecretLevel, userSecretLevel);
            }
        }

        // The extension only sees cases already judged true, so it can keep or revoke access but
        // cannot grant access the level check refused. The text "null" passes this guard, so the
        // extension still runs for that file level.
        if (_flg && userId != null && fileSecretLevel != null && !"".equals(fileSecretLevel)) {
            //扩展机密等级的匹配规则
            //获取扩展点拦截器，只使用第一个
            Collection<MultiSecretInterFace> multiSecretInterFaces = SpringFactory.getApplicationContext().getBeansOfType(MultiSecretInterFace.class).values();
            // Only the first bean that the values collection yields is asked, because the break
            // ends the loop after it. With no beans, the result stands.
            for (MultiSecretInterFace multiSecretInterFace : multiSecretInterFaces) {
                _flg = multiSecretInterFace.doSelectUser(userId, fileSecretLevel);
                break;
            }
        }

        return _flg;
    }
    /**
     * Follows the same rules as the other overload, but matches the level pair against a
     * pre-loaded relation list instead of calling the lookup API for each user. A null list gives
     * false whenever both levels are present.
     */
    public static boolean compareSecretLevel(List<SysSecretRelation> secretRelationList,String userSecretLevel, String fileSecretLevel, String userId, String formId) {
        boolean _flg = false;

        if (fileSecretLevel == null || fileSecretLevel.equals("") || fileSecretLevel.equals("null")) {
            _flg = true;
        } else {
            if (userSecretLevel == null || userSecretLevel.equals("")) {
                _flg = false;
            } else {
                if(null != secretRelationList){
                    for(SysSecretRelation sysSecretRelation : secretRelationList){
                        // An entry matches only when both fields are equal. For example, an entry
                        // with userSecret "2" and wordSecret "1" admits user level "2" for file
                        // level "1", but not the reverse.
                        if(sysSecretRelation.getUserSecret().equals(userSecretLevel) && sysSecretRelation.getWordSecret().equals(fileSecretLevel)) {
                            _flg = true;
                            break;
                        }
                    }
                }
            }
        }

        if (_flg && userId != null && fileSecretLevel != null && !"".equals(fileSecretLevel)) {
            //扩展机密等级的匹配规则
            //获取扩展点拦截器，只使用第一个
            Collection<MultiSecretInterFace> multiSecretInterFaces = SpringFactory.getApplicationContext().getBeansOfType(MultiSecretInterFace.class).values();
            for (MultiSecretInterFace multiSecretInterFace : multiSecretInterFaces) {
                _flg = multiSecretInterFace.doSelectUser(userId, fileSecretLevel);
                break;
            }
        }

        return _flg;
    }
    /**
     * Returns null for null input. When both the secret value and the form id are empty, it
     * returns the argument itself, not a copy. Otherwise it returns a new list of the non-null
     * users that pass compareSecretLevel.
     */
    public static List<User> doFilter(List<User> userList, String secretValue, String formId) {
        if (userList == null)
            return userList;

        // With only formId set, every non-null user passes, because an empty or null file level is
        // always accepted and skips the extension; each user still costs a lookup.
        if ((secretValue == null || secretValue.equals("")) && (formId == null || formId.equals(""))) {
            return userList;
        }

        List<User> _userList = new ArrayList<User>();
        if (userList != null && userList.size() > 0) {
            for (User user : userList) {
                if (user == null)
                    continue;

                // Loaded for each user inside the loop, so a list of n users makes up to 2n loader
                // calls when a session exists.
                SysUser sysUser = sysUserLoader.getSysUserById(user.getId());
                String userSecretLevel = null;
                // With no session the user's own level is used. Otherwise the level for the
                // current org identity is used, which may differ per org. A user the loader cannot
                // find has no level.
                String sessionId = ContextCommonHolder.getCookeMid();
                //无会话时直接取用户自身的机密等级
                if (sessionId == null) {
                    userSecretLevel = sysUser == null ? null : sysUser.getSecretLevel();
                } else if (sysUser != null) {
                    userSecretLevel = sysUserLoader.getUserSecretLevel(sysUser.getId(), SessionHelper.getCurrentOrgIdentity());
                }

                if (compareSecretLevel(userSecretLevel, secretValue, user.getId(), formId)) {
                    _userList.add(user);
                }

            }
        }

        return _userList;
    }

    /**
     * 使用预先获取的用户机密等级过滤人员
     * @param userList
     * @param secretValue
     * @param formId
     * @param userSecretLevelMap
     * @return
     */
    public static List<User> doFilter(List<User> userList, String secretValue, String formId,Map<String,String> userSecretLevelMap) {
        if (userList == null)
            return userList;

        if ((secretValue == null || secretValue.equals("")) && (formId == null || formId.equals(""))) {
            return userList;
        }

        List<User> _userList = new ArrayList<User>();
        if (userList != null && userList.size() > 0) {
            // The relation list is read from the cache once, before the loop, and shared by every
            // user's comparison.
            List<SysSecretRelation> secretRelationList = baseCacheMybatisManager.getAllFromCache(SysSecretRelation.SYSSECRETRELATION_WORD_USER,new TypeReference<SysSecretRelation>() {
            });
            for (User user : userList) {
                if (user == null)
                    continue;

                // A user missing from the map gets a null level and is dropped whenever a real
                // secret value is set. The map must be non-null once filtering reaches this loop.
                String userSecretLevel = userSecretLevelMap.get(user.getId());

                if (compareSecretLevel(secretRelationList,userSecretLevel, secretValue, user.getId(), formId)) {
                    _userList.add(user);
                }

            }
        }

        return _userList;
    }
    /**
     * 去掉指定人员
     * @param userList
     * @param filterUser
     * @return List<User>
     */
    public static List<User> doFilterUser(List<User> userList, String filterUser) {
        if (userList == null)
            return userList;

        // Only in this case, and for null input, is the argument returned itself, with any null
        // entries still in it.
        if (filterUser == null || filterUser.equals("")) {
            return userList;
        }

        List<User> _userList = new ArrayList<User>();
        if (userList != null && userList.size() > 0) {
            for (User user : userList) {
                if (user == null)
                    continue;

                // Every entry with a matching id is skipped, not only the first. For example, ids
                // [a, b, a] with filterUser a give [b].
                if (filterUser.equals(user.getId()))
                    continue;

                _userList.add(user);

            }
        }

        return _userList;
    }

    /**
     * 过滤人员
     *
     * @param userList
     * @param secretValue
     * @param formId
     * @return List<SysUser>
     */
    public static List<SysUser> doSysUserFilter(List<SysUser> userList, String secretValue, String formId) {
        if (userList == null)
            return userList;

        if (((secretValue == null) || (secretValue.equals(""))) && (formId == null || formId.equals(""))) {
            return userList;
        }

        List<SysUser> _userList = new ArrayList<SysUser>();
        if (userList != null && userList.size() > 0) {
            for (SysUser user : userList) {
                if (user == null)
                    continue;

                // Each item is reloaded by id instead of using its own secret level, so the stored
                // record decides. An id the loader cannot find leaves the level null, and that
                // user fails any real secret value.
                SysUser sysUser = sysUserLoader.getSysUserById(user.getId());
                String userSecretLevel = null;
                String sessionId = ContextCommonHolder.getCookeMid();
                if (sessionId == null) {
                    // 无会话时直接取用户自身的机密等级
                    userSecretLevel = sysUser == null ? null : sysUser.getSecretLevel();
                } else if (sysUser != null) {
                    userSecretLevel = sysUserLoader.getUserSecretLevel(sysUser.getId(), SessionHelper.getCurrentOrgIdentity());
                }

                if (compareSecretLevel(userSecretLevel, secretValue, user.getId(), formId)) {
                    _userList.add(user);
                }

            }
        }

        return _userList;
    }

    public static boolean isSysUserSecretMath(SysUser user, String secretValue, String formId) {
        if (user == null)
            return false;

        // The list filters keep everyone when both criteria are empty, but this returns false in
        // that case.
        if (((secretValue == null) || (secretValue.equals(""))) && (formId == null || formId.equals(""))) {
            return false;
        }

        String userSecretLevel = null;
        String sessionId = ContextCommonHolder.getCookeMid();
        // The passed object's own level is used without reloading, so a stale object gives a stale
        // level.
        if (sessionId == null) {
            // 无会话时直接取用户自身的机密等级
            userSecretLevel = user.getSecretLevel();
        } else {
            userSecretLevel = sysUserLoader.getUserSecretLevel(user.getId(), SessionHelper.getCurrentOrgIdentity());
        }
        return compareSecretLevel(userSecretLevel, secretValue, user.getId(), formId);
    }

    public static boolean isUserSecretMath(User user, String secretValue, String formId) {
        if (user == null)
            return false;

        // Follows the same empty-criteria rule as isSysUserSecretMath.
        if (((secretValue == null) || (secretValue.equals(""))) && (formId == null || formId.equals(""))) {
            return false;
        }
        // The user is reloaded by id, and an unknown id yields false before any level is read.
        SysUser iSysUser = sysUserLoader.getSysUserById(user.getId());
        if (iSysUser != null) {
            String userSecretLevel = null;
            String sessionId = ContextCommonHolder.getCookeMid();
            if (sessionId == null) {
                // 无会话时直接取用户自身的机密等级
                userSecretLevel = iSysUser.getSecretLevel();
            } else {
                userSecretLevel = sysUserLoader.getUserSecretLevel(iSysUser.getId(), SessionHelper.getCurrentOrgIdentity());
            }
            return compareSecretLevel(userSecretLevel, secretValue, user.getId(), formId);
        } else {
            return false;
        }
    }

}
