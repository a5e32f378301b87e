/*
 * JPA entity for a BPM_DEPLOYPROP row: a value tied to a deployment and named by an object name
 * and a key, with one string column and one numeric column to hold it. It maps columns only and
 * holds no logic.
 */
package ixrano.platform6.bpm.ext.domain;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "BPM_DEPLOYPROP")
public class BpmDeployprop implements Serializable {

	private static final long serialVersionUID = 1L;
	private String dbid_;
	private String deployment_;
	private String objname_;
	private String key_;
	private String stringval_;
	private BigDecimal longval_;

	/**
	 * DBID_ has no length, so under JPA defaults it is a 255-character string, like DEPLOYMENT_.
	 */
	@Id
	@Column(name = "DBID_", nullable = false)
	public String getDbid_() {
		return this.dbid_;
	}

	public void setDbid_(String dbid_) {
		this.dbid_ = dbid_;
	}

	@Column(name = "DEPLOYMENT_")
	public String getDeployment_() {
		return this.deployment_;
	}

	public void setDeployment_(String deployment_) {
		this.deployment_ = deployment_;
	}

	@Column(name = "OBJNAME_", length = 255)
	public String getObjname_() {
		return this.objname_;
	}

	public void setObjname_(String objname_) {
		this.objname_ = objname_;
	}

	@Column(name = "KEY_", length = 255)
	public String getKey_() {
		return this.key_;
	}

	public void setKey_(String key_) {
		this.key_ = key_;
	}

	@Column(name = "STRINGVAL_", length = 255)
	public String getStringval_() {
		return this.stringval_;
	}

	public void setStringval_(String stringval_) {
		this.stringval_ = stringval_;
	}

	/**
	 * LONGVAL_ is mapped as BigDecimal, so callers compare and convert it with BigDecimal methods
	 * rather than primitive arithmetic. Because the column is nullable, it may be null.
	 */
	@Column(name = "LONGVAL_")
	public BigDecimal getLongval_() {
		return this.longval_;
	}

	public void setLongval_(BigDecimal longval_) {
		this.longval_ = longval_;
	}
}
