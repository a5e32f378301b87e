package ixrano.platform6.bpm.api.identity;

/**
 * Identity of a task participant; only the id carries a non-null rule here.
 */
public interface Actor {

	/**
	 * @return the id of this actor. Can not be null.
	 */
	String getId();

	/**
	 * Sets the id of this actor. Can not be null.
	 */
	void setId(String id);

	/**
	 * The name of the actor.
	 */
	String getName();

	void setName(String name);

	/**
	 * Type is a free string; this interface fixes no set of allowed values.
	 */
	String getType();

	void setType(String type);
}
