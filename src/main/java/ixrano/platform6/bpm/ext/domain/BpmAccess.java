/*
 * JPA entity for a BPM_ACCESS row with six string columns: a key, a target type and id, a
 * deployment, an access value and a type. The mapping annotations sit on the getters, so JPA uses
 * property access and the getter names define the mapped properties. The @Transient members hold
 * fixed logging labels and a target name that is never stored.
 */
package ixrano.platform6.bpm.ext.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "BPM_ACCESS")
public class BpmAccess implements Serializable {

	private static final long serialVersionUID = 1L;
	private String dbid_;
	private String targettype_;
	private String targetid_;
	private String deployment_;
	private String access_;
	private String type_;

	@Id
	@Column(name = "DBID_", length = 50, nullable = false)
	public String getDbid_() {
		return this.dbid_;
	}

	public void setDbid_(String dbid_) {
		this.dbid_ = dbid_;
	}

	@Column(name = "TARGETTYPE_", length = 50)
	public String getTargettype_() {
		return this.targettype_;
	}

	public void setTargettype_(String targettype_) {
		this.targettype_ = targettype_;
	}

	@Column(name = "TARGETID_", length = 255)
	public String getTargetid_() {
		return this.targetid_;
	}

	public void setTargetid_(String targetid_) {
		this.targetid_ = targetid_;
	}

	/**
	 * No length is given, so DEPLOYMENT_ takes the JPA default of 255.
	 */
	@Column(name = "DEPLOYMENT_")
	public String getDeployment_() {
		return this.deployment_;
	}

	public void setDeployment_(String deployment_) {
		this.deployment_ = deployment_;
	}

	@Column(name = "ACCESS_", length = 50)
	public String getAccess_() {
		return this.access_;
	}

	public void setAccess_(String access_) {
		this.access_ = access_;
	}

	@Column(name = "TYPE_", length = 50)
	public String getType_() {
		return this.type_;
	}

	public void setType_(String type_) {
		this.type_ = type_;
	}

	@Transient
	public String getLogFormName() {
		return "流程启动权限管理";
	}
	
	@Transient
	public String getLogTitle() {
		return "BpmAccess";
	}

	@Transient
	public PlatformConstant.LogType getLogType()
	{
		return PlatformConstant.LogType.system_manage;
	}


	/**
	 * targetName lives only in memory and is neither loaded from nor written to the table, so code
	 * that needs it must fill it after each load.
	 */
	@Transient
	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	private String targetName;
}
