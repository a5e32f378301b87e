/*
 * JPA entity for one link between a business catalog and a process, identified by the catalog's
 * DBID_ and the process key. All three columns are non-null and at most 50 characters long.
 */
package ixrano.platform6.bpm.ext.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 流程与业务目录关联管理
 * 
 */
@Entity
@Table(name = "BPM_CATALOG_PROCESS_RELATION")
public class BpmCatalogProcessRelation
{
    private String dbid_;	//主键
    private String bussiness_catalog_dbid_;		//业务目录的ID
    private String bpm_process_key_;		//流程关联的ID

	/**
	 * The annotations on the getters select property access, so moving them to the fields would
	 * change how JPA reads and writes this entity.
	 */
	@Id
	@Column(name="DBID_", nullable=false, length=50)
	public String getDbid_()
	{
		return dbid_;
	}

	public void setDbid_(String dbid_)
	{
		this.dbid_ = dbid_;
	}
	@Column(name="BUSSINESS_CATALOG_DBID_", nullable=false, length=50)
	public String getBussiness_catalog_dbid_()
	{
		return bussiness_catalog_dbid_;
	}

	public void setBussiness_catalog_dbid_(String bussiness_catalog_dbid_)
	{
		this.bussiness_catalog_dbid_ = bussiness_catalog_dbid_;
	}

	//BpmProcess external key，which is ProcessKey
	@Column(name="BPM_PROCESS_KEY_", nullable=false, length=50)
	public String getBpm_process_key_()
	{
		return bpm_process_key_;
	}

	public void setBpm_process_key_(String bpm_process_key_)
	{
		this.bpm_process_key_ = bpm_process_key_;
	}

	@JsonIgnore
    @Transient
    public String getLogFormName() {
        return  "流程业务目录管理";
    }

	@JsonIgnore
    @Transient
    public String getLogTitle() {
        return "BPM_CATALOG_PROCESS_RELATION";
    }

	@JsonIgnore
    @Transient
    public PlatformConstant.LogType getLogType() {
        return PlatformConstant.LogType.safety_manage;
    }
}
