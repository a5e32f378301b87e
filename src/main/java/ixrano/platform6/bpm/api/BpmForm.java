/*
 * Accessor contract for a form record: id, code, name, URL, type, proxy flag, application id and
 * remark, each a String getter and setter pair.
 */
package ixrano.platform6.bpm.api;

/**
 * <p>ixrano.platform6.bpm</p>
 * <p>classname:BpmForm</p>
 */
public interface BpmForm {

    String getId();

    void setId(String id);

    // 表单代码
    String getFormCode();

    void setFormCode(String formCode);

    // 表单名称
    String getFormName();

    void setFormName(String text);

    String getFormUrl();

    void setFormUrl(String formUrl);

    String getFormType();

    void setFormType(String formType);

    /**
     * The proxy flag is a String, not a boolean, so readers compare text and must allow null.
     */
    String getIsProxy();

    void setIsProxy(String isProxy);

    void setAppId(String appId);

    String getAppId();

	String getRemark();

	void setRemark(String remark);
}
