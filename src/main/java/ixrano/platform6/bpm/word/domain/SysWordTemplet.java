/*
 * Maps a document template to SYS_WORD_TEMPLET with its file stored as a non-null Blob, plus type,
 * version, state, ordering and an optional flow key. Mappings sit on the getters, so the transient
 * byte-array getter holds content that is never persisted, while the Blob itself is excluded from
 * JSON. The log getters return the base bean's values when set, and otherwise a fixed module
 * label, the template name and system_manage.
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
 * 正文模版管理
 */
@Entity
@Table(name = "SYS_WORD_TEMPLET")
public class SysWordTemplet extends BeanBase{
	private static final long serialVersionUID = 4605907095587358673L;
	private String 	id;				//主键ID
	private String  templetName;	//模版名称（实例名称）
	/**
	 * Keeps the Blob out of JSON output; only templetBodyByte carries file content when the
	 * template is serialized.
	 */
	@JsonIgnore
	private Blob    templetBody;	//模版文件内容
	private String  templetType;	//模版类型（I-内部模版，O-外部模版）
	private BigDecimal templetVersion;	//模版版本号
	private String  templetState;	//模版状态（A-有效，D-作废）
	private BigDecimal  orderBy;	//排序
	private String  flowKey;		//套用流程
	private byte[] templetBodyByte;
	private String  attribute01;       //业务属性code

	@Transient
	public byte[] getTempletBodyByte() {
		return templetBodyByte;
	}
	public void setTempletBodyByte(byte[] templetBodyByte) {
		this.templetBodyByte = templetBodyByte;
	}

	@Id
	@Column(name="ID", nullable = false, length = 50)
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	@Column(name="TEMPLET_NAME", nullable = false, length = 500)
	public String getTempletName() {
		return templetName;
	}
	public void setTempletName(String templetName) {
		this.templetName = templetName;
	}

	@Column(name="TEMPLET_BODY",nullable = false)
	public Blob getTempletBody() {
		return templetBody;
	}
	/**
	 * The parameter name differs from the property, but it still sets templetBody as given.
	 */
	public void setTempletBody(Blob fileBody){
		this.templetBody=fileBody;
	}

	/**
	 * Type and state both hold required short codes of up to 10 characters.
	 */
	@Column(name="TEMPLET_TYPE", nullable = false, length = 10)
	public String getTempletType() {
		return templetType;
	}
	public void setTempletType(String templetType) {
		this.templetType = templetType;
	}

	/**
	 * Required numeric version; no precision or scale is declared here.
	 */
	@Column(name="TEMPLET_VERSION", nullable = false)
	public BigDecimal getTempletVersion() {
		return templetVersion;
	}
	public void setTempletVersion(BigDecimal templetVersion) {
		this.templetVersion = templetVersion;
	}

	@Column(name="TEMPLET_STATE", nullable = false, length = 10)
	public String getTempletState() {
		return templetState;
	}
	public void setTempletState(String templetState) {
		this.templetState = templetState;
	}

	@Column(name="ORDER_BY")
	public BigDecimal getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(BigDecimal orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Nullable, up to 1000 characters.
	 */
	@Column(name="FLOW_KEY", length = 1000)
	public String getFlowKey() {
		return flowKey;
	}
	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	/**
	 * Optional code of up to 255 characters.
	 */
	@Column(name="ATTRIBUTE_01",length=255)
	public String getAttribute01() {
		return attribute01;
	}
	public void setAttribute01(String attribute01) {
		this.attribute01 = attribute01;
	}
	@JsonIgnore
	@Transient
	public String getLogFormName(){
		// A null or empty base form name falls back to the fixed module label.
		if(super.logFormName != null && ! super.logFormName.equals("")){
			return super.logFormName;
		}else{
			return "正文综合管理";
		}
	}
	@JsonIgnore
	@Transient
	public String getLogTitle(){
		// Falls back to the template name, so an untitled log entry still shows which template it
		// concerns.
		if(super.logTitle != null && ! super.logTitle.equals("")){
			return super.logTitle;
		}else{
			return templetName;
		}
	}
	@JsonIgnore
	@Transient
	public PlatformConstant.LogType getLogType() {
		// Returns the base log type when it is set, otherwise system_manage.
		if(super.logType != null && ! super.logType.equals("")){
			return super.logType;
		}else{
			return PlatformConstant.LogType.system_manage;
		}
	}

}
