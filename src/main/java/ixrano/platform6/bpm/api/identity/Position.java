package ixrano.platform6.bpm.api.identity;

public interface Position {

	/**
	 * @return the id for this position. Cannot be null.
	 */
	 String getId();
	
	/**
	 * @return the name of this position. Cannot be null.
	 */
	 String getName();

    /**
     * Code has no null rule, unlike id and name.
     */
    String getCode();

    void setId(String id);

    void setName(String name);

    void setCode(String code);
}
