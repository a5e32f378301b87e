package ixrano.platform6.bpm.api.identity;

/**
 * All three accessors are documented non-null, including the type.
 */
public interface Group {

	/**
	 * @return the id for this group. Cannot be null.
	 */
	String getId();
	
	/**
	 * @return the name of this group. Cannot be null.
	 */
	String getName();
	
	/**
	 * @return the type of this group. Cannot be null.
	 */
	String getType();
}
