/*
 * Serializable holder for one data-sync configuration: source and target table names and flags,
 * the field mappings as DataSynFieldMapping lists, and the where and sync-condition lists of maps.
 * It has no logic; fields start as null or false, and each setter stores the given reference, so
 * lists stay shared with the caller rather than copied.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The source flags fromTableModify and fromIsOrgIdentity are Strings while the matching target
 * flags are booleans, so callers have to test them differently.
 */
public class DataSynModel implements Serializable{
	/**
	 * Java serialization compares this value with the stream, so changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** 源表名称 **/
	private String fromTableName;
	/** 源表是否多数据 **/
	private String fromTableModify;
	/** 源表是否有组织身份字段 **/
	private String fromIsOrgIdentity;
	
	/** 目标表名称 **/
	private String toTableName;
	/** 主表名称 **/
	private String mainTableName;
	/** 目标表是否多数据 **/
	private boolean toTableModify;
	/** 目标表是否有组织身份字段 **/
	private boolean toIsOrgIdentity;
	/** 是否有效 **/
	private String valid;
	/** 主键ID **/
	private String id;
	/** 主表名称 **/
	private String dbTableName;
	/** 主表ID **/
	private String dbTableId;
	/** 同步类型 **/
	private String type;
	/** 同步时间 **/
	private String synTime;
	
	/** 自定义类 */
    private String customClass;
	/** 所有字段关联的集合  **/
    private List<DataSynFieldMapping> fieldsConfig;
    /** 所有字段关联的集合  包括扩展属性获取字段**/
    private List<DataSynFieldMapping> fieldsConfigExt;
    /** 条件 */
    private List<Map<String, Object>> where;
    /** 是否主表同步 */
    private boolean mainTableFlag;
    /** 同步条件 */
    private List<Map<String, Object>> syncCondition;
    /** v6配置信息 */
    private String v6Properties;

	/**
	 * Only calls super(), so no list is created; getFieldsConfig, getFieldsConfigExt, getWhere and
	 * getSyncCondition return null until set.
	 */
	public DataSynModel()
    {
        super();
    }

    public String getFromTableName()
    {
        return fromTableName;
    }

    public void setFromTableName(String fromTableName)
    {
        this.fromTableName = fromTableName;
    }

    /**
     * Returns the raw String; nothing here turns it into a boolean.
     */
    public String getFromTableModify()
    {
        return fromTableModify;
    }

    public void setFromTableModify(String fromTableModify)
    {
        this.fromTableModify = fromTableModify;
    }

    public String getFromIsOrgIdentity()
    {
        return fromIsOrgIdentity;
    }

    public void setFromIsOrgIdentity(String fromIsOrgIdentity)
    {
        this.fromIsOrgIdentity = fromIsOrgIdentity;
    }

    public String getToTableName()
    {
        return toTableName;
    }

    public void setToTableName(String toTableName)
    {
        this.toTableName = toTableName;
    }
 

    public String getMainTableName()
    {
        return mainTableName;
    }

    public void setMainTableName(String mainTableName)
    {
        this.mainTableName = mainTableName;
    }

    /**
     * Primitive boolean, so an unset value reads as false.
     */
    public boolean isToTableModify()
    {
        return toTableModify;
    }

    public void setToTableModify(boolean toTableModify)
    {
        this.toTableModify = toTableModify;
    }

    public boolean isToIsOrgIdentity()
    {
        return toIsOrgIdentity;
    }

    public void setToIsOrgIdentity(boolean toIsOrgIdentity)
    {
        this.toIsOrgIdentity = toIsOrgIdentity;
    }

    public String getValid()
    {
        return valid;
    }

    public void setValid(String valid)
    {
        this.valid = valid;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getDbTableName()
    {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName)
    {
        this.dbTableName = dbTableName;
    }

    public String getDbTableId()
    {
        return dbTableId;
    }

    public void setDbTableId(String dbTableId)
    {
        this.dbTableId = dbTableId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getSynTime()
    {
        return synTime;
    }

    public void setSynTime(String synTime)
    {
        this.synTime = synTime;
    }

    public String getCustomClass()
    {
        return customClass;
    }

    public void setCustomClass(String customClass)
    {
        this.customClass = customClass;
    }

    /**
     * fieldsConfig and fieldsConfigExt are separate lists; setting one does not fill the other.
     */
    public List<DataSynFieldMapping> getFieldsConfig()
    {
        return fieldsConfig;
    }

    public void setFieldsConfig(List<DataSynFieldMapping> fieldsConfig)
    {
        // The list reference is stored directly, so later changes made by the caller show through
        // the getter.
        this.fieldsConfig = fieldsConfig;
    }

    public List<DataSynFieldMapping> getFieldsConfigExt()
    {
        return fieldsConfigExt;
    }

    public void setFieldsConfigExt(List<DataSynFieldMapping> fieldsConfigExt)
    {
        this.fieldsConfigExt = fieldsConfigExt;
    }

    /**
     * Each condition is a Map from String to Object; this class neither reads nor checks the keys.
     */
    public List<Map<String, Object>> getWhere()
    {
        return where;
    }

    public void setWhere(List<Map<String, Object>> where)
    {
        this.where = where;
    }

    /**
     * Stays false until setMainTableFlag is called.
     */
    public boolean isMainTableFlag()
    {
        return mainTableFlag;
    }

    public void setMainTableFlag(boolean mainTableFlag)
    {
        this.mainTableFlag = mainTableFlag;
    }

    public List<Map<String, Object>> getSyncCondition()
    {
        return syncCondition;
    }

    /**
     * Same shape as where, a list of String-keyed maps, and stored by reference in the same way.
     */
    public void setSyncCondition(List<Map<String, Object>> syncCondition)
    {
        this.syncCondition = syncCondition;
    }

    public String getV6Properties()
    {
        return v6Properties;
    }

    /**
     * Held as one String and not parsed here.
     */
    public void setV6Properties(String v6Properties)
    {
        this.v6Properties = v6Properties;
    }

}
