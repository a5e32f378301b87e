/*
 * Holds a composite key made of a record's dbid and the id of its predecessor, with value-based
 * equals and hashCode so it can identify HistoryActInstPrevioImpl rows and work in hash
 * collections.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import java.io.Serializable;

public class HistoryActInstPrevioIdImpl implements Serializable {
	private static final long serialVersionUID = 1L;
	// Fields
	protected String dbid;
	protected String previousid;

	// Constructors
	/** default constructor */
	public HistoryActInstPrevioIdImpl() {
	}

	public HistoryActInstPrevioIdImpl(String dbid,
			String previousid) {
		this.dbid = dbid;
		this.previousid = previousid;
	}

	public String getDbid() {
		return dbid;
	}
	public void setDbid(String dbid) {
		this.dbid = dbid;
	}
	public String getPreviousid() {
		return previousid;
	}
	public void setPreviousid(String previousid) {
		this.previousid = previousid;
	}

	/**
	 * Each field matches when both are the same reference, null included, or both are non-null and
	 * equal. A null on one side only fails. Subclass instances also pass the instanceof check.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof HistoryActInstPrevioIdImpl))
			return false;
		HistoryActInstPrevioIdImpl castOther = (HistoryActInstPrevioIdImpl) other;

		return ((this.getDbid() == castOther.getDbid()) || (this.getDbid() != null
				&& castOther.getDbid() != null && this.getDbid().equals(
				castOther.getDbid())))
				&& ((this.getPreviousid() == castOther.getPreviousid()) || (this
						.getPreviousid() != null
						&& castOther.getPreviousid() != null && this
						.getPreviousid().equals(castOther.getPreviousid())));
	}

	/**
	 * Null fields add 0, which matches the null handling in equals. With both fields null the
	 * result is 37 * (37 * 17) = 23273.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result + (getDbid() == null ? 0 : this.getDbid().hashCode());
		result = 37
				* result
				+ (getPreviousid() == null ? 0 : this.getPreviousid()
						.hashCode());
		return result;
	}
}
