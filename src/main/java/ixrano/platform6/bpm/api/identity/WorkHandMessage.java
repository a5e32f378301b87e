package ixrano.platform6.bpm.api.identity;

import java.util.List;

public interface WorkHandMessage {

	/**
	 * @return the beginUserId of this user. Can not be null.
	 */
	String getBeginUserId();

	/**
	 * Sets the beginUserId of this user. Can not be null.
	 */
	void setBeginUserId(String beginUserId);

	/**
	 * @return the passed user list of this flow. Can not be null.
	 */
	List<String> getPassUserIdList();

	/**
	 * Sets the passed user list of this flow. Can not be null.
	 */
	void setPassUserIdList(List<String> passUserIdList);

	/**
	 * @return the endUserId of this flow.
	 */
	String getEndUserId();

	/**
	 * Sets the endUserId of this flow.
	 */
	void setEndUserId(String endUserId);


    /**
     * Single-string form of getPassUserIdList, with no setter of its own; its separator is not
     * fixed here.
     */
    String getPassUserIds();
}
