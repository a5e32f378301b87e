package ixrano.platform6.bpm.api.identity;

public interface Dept {

	/**
	 * @return the id for this dept. Cannot be null.
	 */
	 String getId();

	/**
	 * @return the name of this dept. Cannot be null.
	 */
	 String getName();

    String getOrgId();

    /**
     * Unlike id and name, orgId and parentId carry no null rule.
     */
    String getParentId();
}
