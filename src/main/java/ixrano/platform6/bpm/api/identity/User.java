package ixrano.platform6.bpm.api.identity;

/**
 * Only the names and email may be null. Id, deptId and deptName are documented non-null, but the
 * NoName lookups in OrganAdapter return users without name set. orderBy is a String, so compared
 * as text "10" sorts before "9".
 */
public interface User {
	/**
	 * @return the id of this user. Can not be null.
	 */
	String getId();
	
	/**
	 * @return the name of the user.
	 */
	String getName();
	
	/**
	 * The given name of the user. Can be null.
	 */
	String getGivenName();
	
	/**
	 * The family name of the user. Can be null.
	 */
	String getFamilyName();
	
	/**
	 * The business email of the user. Can be null.
	 */
	String getBusinessEmail();

	/**
	 * The order by value of the user.
	 */
	String getOrderBy();

	/**
	 * The id of the dept belonged of the user. Can't be null.
	 */
	String getDeptId();

	/**
	 * The name of the dept belonged of the user. Can't be null.
	 */
	String getDeptName();

	/**
	 * Sets the id of this user. Can not be null.
	 */
	void setId(String id);
	
	/**
	 * Sets the given name of the user. Can be null.
	 */
	void setGivenName(String givenName);
	
	/**
	 * Sets the family name of the user. Can be null.
	 */
	void setFamilyName(String familyName);
	
	/**
	 * Sets the business email of the user. Can be null.
	 */
	void setBusinessEmail(String email);

	/**
	 * Sets the name of the user. Can be null.
	 */
	void setName(String name);

	/**
	 * Sets the order by.
	 */
	void setOrderBy(String orderBy);

	/**
	 * Sets the dept id.
	 */
	void setDeptId(String deptId);

	/**
	 * Sets the dept name.
	 */
	void setDeptName(String deptName);
}
