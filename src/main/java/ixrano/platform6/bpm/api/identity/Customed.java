/*
 * Holds one string key/value record tied to an org, a user and a system app, with a get/set pair
 * per field.
 */
package ixrano.platform6.bpm.api.identity;

public interface Customed {

    String getId();

    void setId(String id);

    String getOrgId();

    void setOrgId(String id);

    String getUserId();

    void setUserId(String id);

    String getKey();

    void setKey(String key);

    String getValue();

    void setValue(String value);

    /**
     * The multi and default flags are strings, not booleans, so callers compare their text values.
     */
    String getIsMulti();

    void setIsMulti(String isMulti);

    String getIsDefault();

    void setIsDefault(String isDefault);

    String getSysAppId();

    void setSysAppId(String sysAppId);

    String getOrgIdentity();

    void setOrgIdentity(String orgIdentity);

}
