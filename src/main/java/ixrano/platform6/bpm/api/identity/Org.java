package ixrano.platform6.bpm.api.identity;

/**
 * Read-only view with no setters; id and name are documented non-null.
 */
public interface Org {

	/**
	 * @return the id for this org. Cannot be null.
	 */
	String getId();
	
	/**
	 * @return the name of this org. Cannot be null.
	 */
	String getName();

}
