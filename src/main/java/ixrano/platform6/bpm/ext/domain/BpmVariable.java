/*
 * Maps each row of BPM_VARIABLE to a JPA entity accessed through its getters. A row is one keyed
 * value tied to an execution and a task. The value can sit in one of several typed columns: date,
 * Double, BigDecimal, a string of up to 4000 characters, or text. The class stores whatever is set
 * and neither chooses nor enforces which one is filled. Its log descriptors are fixed and marked
 * @Transient, so they never reach the table.
 */
package ixrano.platform6.bpm.ext.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "BPM_VARIABLE")
public class BpmVariable implements Serializable {

	private static final long serialVersionUID = 1L;
	//主键
    private String dbid_;
	private String class_;
	//数据库版本
	private BigDecimal dbversion_;
	//字段编码
	private String key_;
	//转换编码
	private String converter_;
	//包含历史
	private String hist_;
	//流程执行ID
	private String execution_;
	//工作项编码
	private String task_;
	//大字段编码
	private String lob_;
	//日期类型值
	private Date date_value_;
	//浮点类型值
	private Double double_value_;
	//类名称
	private String classname_;
	//长整数类型值
	private BigDecimal long_value_;
	//字符值
	private String string_value_;
	//文本类型值
	private String text_value_;
	//流程唯一标识
	private String exesys_;
	//流程活动ID
	private String hacti_;

	@Id
	@Column(name = "DBID_",nullable = false)
	public String getDbid_() {
		return dbid_;
	}

	public void setDbid_(String dbid_) {
		this.dbid_ = dbid_;
	}
	/**
	 * CLASS_, DBID_ and DBVERSION_ are the only three columns declared non-null. All three must be
	 * set before persisting, while the typed value columns may all stay null.
	 */
	@Column(name = "CLASS_" , length = 255, nullable = false)
	public String getClass_() {
		return class_;
	}

	public void setClass_(String class_) {
		this.class_ = class_;
	}
	@Column(name = "DBVERSION_" , nullable = false)
	public BigDecimal getDbversion_() {
		return dbversion_;
	}

	public void setDbversion_(BigDecimal dbversion_) {
		this.dbversion_ = dbversion_;
	}
	@Column(name = "KEY_" , length = 255)
	public String getKey_() {
		return key_;
	}

	public void setKey_(String key_) {
		this.key_ = key_;
	}
	@Column(name = "CONVERTER_" ,length=255)
	public String getConverter_() {
		return converter_;
	}

	public void setConverter_(String converter_) {
		this.converter_ = converter_;
	}
	@Column(name = "HIST_")
	public String getHist_() {
		return hist_;
	}

	public void setHist_(String hist_) {
		this.hist_ = hist_;
	}
	@Column(name = "EXECUTION_")
	public String getExecution_() {
		return execution_;
	}

	public void setExecution_(String execution_) {
		this.execution_ = execution_;
	}
	@Column(name = "TASK_")
	public String getTask_() {
		return task_;
	}

	public void setTask_(String task_) {
		this.task_ = task_;
	}
	@Column(name = "LOB_")
	public String getLob_() {
		return lob_;
	}

	public void setLob_(String lob_) {
		this.lob_ = lob_;
	}
	@Column(name = "DATE_VALUE_")
	public Date getDate_value_() {
		return date_value_;
	}

	public void setDate_value_(Date date_value_) {
		this.date_value_ = date_value_;
	}
	/**
	 * A boxed Double, so null means no value. Unlike the BigDecimal column below, values are
	 * rounded to binary floating point, e.g. 0.1 is not stored exactly.
	 */
	@Column(name = "DOUBLE_VALUE_")
	public Double getDouble_value_() {
		return double_value_;
	}

	public void setDouble_value_(Double double_value_) {
		this.double_value_ = double_value_;
	}
	@Column(name = "CLASSNAME_" ,length=255)
	public String getClassname_() {
		return classname_;
	}

	public void setClassname_(String classname_) {
		this.classname_ = classname_;
	}
	/**
	 * Typed BigDecimal. Code wanting a primitive must convert it: longValueExact() throws on a
	 * fractional part or a value beyond 64 bits.
	 */
	@Column(name = "LONG_VALUE_")
	public BigDecimal getLong_value_() {
		return long_value_;
	}

	public void setLong_value_(BigDecimal long_value_) {
		this.long_value_ = long_value_;
	}
	/**
	 * Capped at 4000 characters. Longer values would need TEXT_VALUE_, which has no length set
	 * here.
	 */
	@Column(name = "STRING_VALUE_" ,length=4000)
	public String getString_value_() {
		return string_value_;
	}

	public void setString_value_(String string_value_) {
		this.string_value_ = string_value_;
	}
	@Column(name = "TEXT_VALUE_")
	public String getText_value_() {
		return text_value_;
	}

	public void setText_value_(String text_value_) {
		this.text_value_ = text_value_;
	}
	@Column(name = "EXESYS_")
	public String getExesys_() {
		return exesys_;
	}

	public void setExesys_(String exesys_) {
		this.exesys_ = exesys_;
	}
	@Column(name = "HACTI_")
	public String getHacti_() {
		return hacti_;
	}

	public void setHacti_(String hacti_) {
		this.hacti_ = hacti_;
	}



	@Transient
	public String getLogFormName(){
		return "流程监控模块";
	}

	@Transient
	public String getLogTitle(){
		return "BPMVARIABLE";
	}

	@Transient
	public PlatformConstant.LogType getLogType(){
		return PlatformConstant.LogType.system_manage;
	}
	
}
