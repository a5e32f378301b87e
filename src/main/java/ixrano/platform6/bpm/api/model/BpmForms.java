/*
 * Accessor contract for an extended form model that adds a validity flag and ten generic attribute
 * slots to the id, code, name, URL, type and application id; every property is a String with a
 * getter and setter.
 */
package ixrano.platform6.bpm.api.model;

/**
 * <p>Description:流程表单扩展模型定义</p>
 * <p>ixrano.platform6.bpm.api.model</p>
 * <p>classname:BpmForms</p>
 */
public interface BpmForms {

    public String getId();

    public void setId(String id);

    public String getFormCode();

    public void setFormCode(String formCode);

    public String getFormName();

    public void setFormName(String formName);

    public String getFormUrl();

    public void setFormUrl(String formUrl);

    public String getFormType();

    public void setFormType(String formType);

    public String getAppId();

    public void setAppId(String appId);

    /**
     * validFlag is a String rather than a boolean, so readers must compare its text values and
     * allow for null.
     */
    public String getValidFlag();

    public void setValidFlag(String validFlag);

    /**
     * attribute01 through attribute10 have no fixed meaning in this contract; each is a free
     * String slot.
     */
    public String getAttribute01();

    public void setAttribute01(String attribute01);

    public String getAttribute02();

    public void setAttribute02(String attribute02);

    public String getAttribute03();

    public void setAttribute03(String attribute03);

    public String getAttribute04();

    public void setAttribute04(String attribute04);

    public String getAttribute05();

    public void setAttribute05(String attribute05);

    public String getAttribute06();

    public void setAttribute06(String attribute06);

    public String getAttribute07();

    public void setAttribute07(String attribute07);

    public String getAttribute08();

    public void setAttribute08(String attribute08);

    public String getAttribute09();

    public void setAttribute09(String attribute09);

    public String getAttribute10();

    public void setAttribute10(String attribute10);
}
