/*
 * Describes a permission entry keyed by process deployment id and activity name, with a tag, a tag
 * name and two Integer levels; the two log accessors have no setters.
 */
package ixrano.platform6.bpm.api;

/**
 * <p>Description:表单权限</p>
 * <p>package:ixrano.platform6.bpm.api</p>
 * <p>classname:FormSecurityI</p>
 */
public interface FormSecurityI {

    String getId();

    void setId(String id);

    String getPdId();

    void setPdId(String pdId);

    String getPdActivityName();

    void setPdActivityName(String pdActivityName);

    String getTag();

    void setTag(String tag);

    String getTagName();

    void setTagName(String tagName);

    /**
     * Both levels are boxed Integers, so an entry may return null, and unboxing that into int
     * would throw.
     */
    Integer getAccessibility();

    void setAccessibility(Integer accessibility);

    Integer getOperability();

    void setOperability(Integer operability);
    
    // 区分表单对应日志的字段
    String getLogFormName();

    String getLogTitle();
}
