/*
 * Plain serializable bean behind the Customed interface: it holds one custom key and value of a
 * user, together with the organisation, application and flags it is stored under. Each getter and
 * setter reads or writes one field with no checks, so callers decide which combinations are valid.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.Customed;

import java.io.Serializable;

/**
 * A user's custom setting (key/value) within an organisation and application.
 */
public class CustomedImpl implements Customed, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifier of this setting; equals is not overridden, so two instances with the same id are
     * still different objects in sets and maps.
     */
    private String id;
    private String orgId;
    private String userId;
    private String key;
    private String value;
    /**
     * isMulti and isDefault are kept as text, not booleans; this class gives their values no
     * meaning and passes them through unchanged.
     */
    private String isMulti;
    private String isDefault;
    private String sysAppId;
    private String orgIdentity;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getOrgId() {
        return orgId;
    }

    @Override
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getIsMulti() {
        return isMulti;
    }

    @Override
    public void setIsMulti(String isMulti) {
        this.isMulti = isMulti;
    }

    @Override
    public String getIsDefault() {
        return isDefault;
    }

    @Override
    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String getSysAppId() {
        return sysAppId;
    }

    @Override
    public void setSysAppId(String sysAppId) {
        this.sysAppId = sysAppId;
    }

    @Override
    public String getOrgIdentity() {
        return orgIdentity;
    }

    @Override
    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }
}
