package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import java.io.Serializable;

/**
 * 功能说明: 两表的字段映射值
 */
public class DataSynFieldMapping  implements Serializable
{
	/**
	 * Fixed serialization version, so instances written before a field change are still read as
	 * this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 源字段值
	 */
	private String fromColValue;
	/**
	 * 源字段Name
	 */
	private String fromColName;
	/**
	 * 源参数类型
	 */
	private String valueType;
	/**
	 * 表单字段
	 */
	private String toColName;
	/**
	 * 表单字段列类型
	 */
	private String toColType;
	
	/**
	 * 是否从扩展属性获取
	 */
	private boolean extFlag;
	
	/**
	 * 默认值
	 */
	private String DefaultFromColValue;

	/**
	 * getter method
	 * 
	 * @return the fromColValue
	 */

	public String getFromColValue()
	{
		return fromColValue;
	}

	/**
	 * setter method
	 * 
	 * @param fromColValue
	 *            the fromColValue to set
	 */

	public void setFromColValue(String fromColValue)
	{
		this.fromColValue = fromColValue;
	}

	/**
	 * getter method
	 * 
	 * @return the fromColName
	 */

	public String getFromColName()
	{
		return fromColName;
	}

	/**
	 * setter method
	 * 
	 * @param fromColName
	 *            the fromColName to set
	 */

	public void setFromColName(String fromColName)
	{
		this.fromColName = fromColName;
	}

	/**
	 * getter method
	 * 
	 * @return the valueType
	 */

	public String getValueType()
	{
		return valueType;
	}

	/**
	 * setter method
	 * 
	 * @param valueType
	 *            the valueType to set
	 */

	public void setValueType(String valueType)
	{
		this.valueType = valueType;
	}

	/**
	 * getter method
	 * 
	 * @return the toColName
	 */

	public String getToColName()
	{
		return toColName;
	}

	/**
	 * setter method
	 * 
	 * @param toColName
	 *            the toColName to set
	 */

	public void setToColName(String toColName)
	{
		this.toColName = toColName;
	}

	public String getToColType()
	{
		return toColType;
	}

	public void setToColType(String toColType)
	{
		this.toColType = toColType;
	}

	/**
	 * Marks a mapping taken from an extended property. DataSynModel keeps such mappings in
	 * fieldsConfigExt as well.
	 */
	public boolean isExtFlag()
	{
		return extFlag;
	}

	public void setExtFlag(boolean extFlag)
	{
		this.extFlag = extFlag;
	}

	/**
	 * The backing field is spelled DefaultFromColValue, so only these accessors expose it under
	 * the defaultFromColValue property name.
	 */
	public String getDefaultFromColValue()
	{
		return DefaultFromColValue;
	}

	public void setDefaultFromColValue(String defaultFromColValue)
	{
		DefaultFromColValue = defaultFromColValue;
	}
}
