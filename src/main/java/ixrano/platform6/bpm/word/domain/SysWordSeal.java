/*
 * Maps a seal record to the SYS_WORD_SEAL table through annotated getters, holding the seal file
 * as a database Blob. The Blob is kept out of JSON, while a transient byte array carries file
 * content that is never written to the table. The three log getters supply values for the base
 * bean's logging fields, and each falls back to a fixed default when the base value is unset.
 */
package ixrano.platform6.bpm.word.domain;

import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.sql.Blob;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 正文印章
 */
@Entity
@Table(name = "SYS_WORD_SEAL")
public class SysWordSeal extends BeanBase {
	private static final long serialVersionUID = 4605907095587358688L;
	private String 	id;			//主键
	private String  sealName;	//印章名称(实例名称)
	/**
	 * Together with the getter, this excludes the Blob from JSON output, so only sealBodyByte can
	 * carry file content when serialized.
	 */
	@JsonIgnore
	private Blob    sealBody;	//印章文件内容
	private byte[] sealBodyByte;
	private String  sealAdmins;	//印章管理员
	private String  remark;		//备注
	private BigDecimal orderBy;	//排序号
	/**
	 * Mapped to ORG_IDENTITY with at most 32 characters and nullable, unlike id, sealName and
	 * sealBody.
	 */
	private String  orgIdentity;

	@Column(name="ORG_IDENTITY", length = 32)
    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    @Id
	@Column(name="ID", nullable = false, length = 50)
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	@Column(name="SEAL_NAME", nullable = false, length = 1000)
	public String getSealName() {
		return sealName;
	}
	public void setSealName(String sealName) {
		this.sealName = sealName;
	}

	/**
	 * Marked non-null, so a seal cannot be persisted without file content.
	 */
	@Column(name="SEAL_BODY",nullable = false)
	public Blob getSealBody() {
		return sealBody;
	}
	public void setSealBody(Blob sealBody) {
		this.sealBody = sealBody;
	}

	@Column(name="SEAL_ADMINS", nullable = true, length = 4000)
	public String getSealAdmins() {
		return sealAdmins;
	}
	public void setSealAdmins(String sealAdmins) {
		this.sealAdmins = sealAdmins;
	}

	@Column(name="REMARK", nullable = true, length = 1000)
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name="ORDER_BY", nullable = true, length = 16)
	public BigDecimal getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(BigDecimal orderBy) {
		this.orderBy = orderBy;
	}

	@JsonIgnore
	@Transient
	public String getLogFormName() {
		// A null or empty base form name falls back to the fixed module label.
		if(super.logFormName != null && !super.logFormName.equals("")){
		    return super.logFormName;
		}else{
			return "印章管理";
		}
	}
	@JsonIgnore
	@Transient
	public String getLogTitle(){
		// Uses the seal name as the log title when none has been set on the base bean.
		if(super.logTitle != null && !super.logTitle.equals("")){
			return super.logTitle;
		}else{
			return sealName;
		}
	}
	@JsonIgnore
	@Transient
	public PlatformConstant.LogType getLogType() {
		if(super.logType != null && !super.logType.equals("")){
		    return super.logType;
		}else{
		    return PlatformConstant.LogType.system_manage;
		}
	}

	@Transient
	public byte[] getSealBodyByte() {
		return sealBodyByte;
	}

	public void setSealBodyByte(byte[] sealBodyByte) {
		this.sealBodyByte = sealBodyByte;
	}
}
