/*
 * Holds one field-permission entry as a mutable JavaBean whose getters and setters store and
 * return values unchecked.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;

/**
 * Field permission of a form on one activity of a process definition.
 */
public class FormSecurityVo implements Serializable {

    /**
     * Must stay unchanged for instances serialized earlier to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String pdId;
    private String pdActivityName;
    private String tag;
    private String tagName;
    /**
     * Integer, not int, so null can mean unset; unboxing null into an int, as in int a =
     * getAccessibility(), throws NullPointerException.
     */
    private Integer accessibility;
    /**
     * Same null rule as accessibility; a value of 0 and null are distinct here.
     */
    private Integer operability;

    /**
     * Every field starts null after this constructor, including the two Integer flags.
     */
    public FormSecurityVo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getPdActivityName() {
        return pdActivityName;
    }

    public void setPdActivityName(String pdActivityName) {
        this.pdActivityName = pdActivityName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Integer getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(Integer accessibility) {
        this.accessibility = accessibility;
    }

    public Integer getOperability() {
        return operability;
    }

    public void setOperability(Integer operability) {
        this.operability = operability;
    }
}
