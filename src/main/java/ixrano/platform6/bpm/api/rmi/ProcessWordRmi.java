/*
 * Stores and fetches word content, templates and seals as raw byte arrays keyed by string ids;
 * template and seal listings come back as single strings and rights as a string-keyed map.
 */
package ixrano.platform6.bpm.api.rmi;

import java.util.Map;

public interface ProcessWordRmi {

	byte[] getWord(String wordId, String formId, String userId);

	void insertWord(String id, byte[] bytes);

	void updateWord(String id, byte[] bytes);

	void updateWordLockUser(String id);

	String getWordTempletList(String formId, String formType, String userId, String orgId);

	byte[] getWordTemplet(String id);

	Map<String, Object> getWordRight(String id, String formCode, String userId);

	String getWordSealList(String userId);

	byte[] getWordSeal(String id);


}
