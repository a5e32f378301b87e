/*
 * Serializable record of one field-linkage rule: a controlling element with an operator and a
 * compare value, and a controlled element with its domain and its accessibility, operability,
 * required and hide-row settings. Every field is a String, flags included, and the class has
 * accessors only, so any meaning of the codes lives in the callers.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import java.io.Serializable;

public class FieldRelationAuth implements Serializable
{
    
    /**
     * Java serialization checks this value against the stream; changing it makes instances
     * serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    /** 所属标签 **/
    private String  controlTag;
    /**
     * Set and read apart from controlTag; nothing here keeps the two in step.
     */
    private String  controlTagName;
    /** 元素ID **/
    private String  controlDomId;
    /** 元素类型 **/
    private String  controlDomType;
    /** 控件类型 **/
    private String  controlElementType;
    /** 操作 1.等于   2.不等于 **/
    private String oper;
    /**
     * Set independently of oper; no accessor derives one from the other.
     */
    private String operName;
    /** 赋值 **/
    private String compareValue;
    /**
     * Set independently of compareValue, so a rule may carry one without the other.
     */
    private String compareValueName;
    /** 受控元素 **/
    private String  domId;
    /** 受控元素域标签 1.可试用功能域 2.可操作功能域 3.查看或审批建议域**/
    private String  domType;
    /** 是否可试用 Y是 N否**/
    private String  tag;
    /** 是否可试用 是 否**/
    private String  tagName;
    /** 功能域ID  **/
    private String  elementType;
    /** 是否可试用 是 否**/
    private String accessibility;
    /** 是否可操作 是 否**/
    private String operability;
    /** 是否必录 是 否**/
    private String required;
    /** 是否隐藏行 是 否**/
    private String hideRow;
    
    
    /**
     * Only calls super(), so every field starts as null.
     */
    public FieldRelationAuth()
    {
        super();
    }

    public String getControlTag()
    {
        return controlTag;
    }

    public void setControlTag(String controlTag)
    {
        this.controlTag = controlTag;
    }

    public String getControlTagName()
    {
        return controlTagName;
    }

    public void setControlTagName(String controlTagName)
    {
        this.controlTagName = controlTagName;
    }

    public String getControlDomId()
    {
        return controlDomId;
    }

    public void setControlDomId(String controlDomId)
    {
        this.controlDomId = controlDomId;
    }

    public String getControlDomType()
    {
        return controlDomType;
    }

    public void setControlDomType(String controlDomType)
    {
        this.controlDomType = controlDomType;
    }

    public String getControlElementType()
    {
        return controlElementType;
    }

    public void setControlElementType(String controlElementType)
    {
        this.controlElementType = controlElementType;
    }

    /**
     * Returns oper as stored; nothing here checks that it is one of the codes listed on the field.
     */
    public String getOper()
    {
        return oper;
    }

    public void setOper(String oper)
    {
        this.oper = oper;
    }

    public String getOperName()
    {
        return operName;
    }

    public void setOperName(String operName)
    {
        this.operName = operName;
    }

    public String getCompareValue()
    {
        return compareValue;
    }

    public void setCompareValue(String compareValue)
    {
        this.compareValue = compareValue;
    }

    public String getCompareValueName()
    {
        return compareValueName;
    }

    public void setCompareValueName(String compareValueName)
    {
        this.compareValueName = compareValueName;
    }

    public String getDomId()
    {
        return domId;
    }

    public void setDomId(String domId)
    {
        this.domId = domId;
    }

    /**
     * domType is plain text; the numbered domains in its field comment are not enforced here.
     */
    public String getDomType()
    {
        return domType;
    }

    public void setDomType(String domType)
    {
        this.domType = domType;
    }

    /**
     * tag and tagName are separate fields; setTag does not update tagName.
     */
    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getTagName()
    {
        return tagName;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public String getElementType()
    {
        return elementType;
    }

    public void setElementType(String elementType)
    {
        this.elementType = elementType;
    }

    /**
     * accessibility, operability, required and hideRow are Strings, so callers compare them as
     * text, not as booleans.
     */
    public String getAccessibility()
    {
        return accessibility;
    }

    public void setAccessibility(String accessibility)
    {
        this.accessibility = accessibility;
    }

    public String getOperability()
    {
        return operability;
    }

    public void setOperability(String operability)
    {
        this.operability = operability;
    }

    public String getRequired()
    {
        return required;
    }

    public void setRequired(String required)
    {
        this.required = required;
    }

    public String getHideRow()
    {
        return hideRow;
    }

    public void setHideRow(String hideRow)
    {
        this.hideRow = hideRow;
    }

    
     
    
    
}
