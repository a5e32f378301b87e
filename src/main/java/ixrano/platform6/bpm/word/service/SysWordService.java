/*
 * Declares the operations for Word documents stored per workflow process instance, their
 * templates, per-user document rights and seals. Document records are found by a code that holds
 * the process instance id. Edit locking, template lists and rights are worked out from the
 * workflow execution that is passed in.
 */
package ixrano.platform6.bpm.word.service;

import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.domain.SysWordSeal;
import ixrano.platform6.bpm.word.domain.SysWordTemplet;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface SysWordService extends Serializable {
	// ---------------SysWord-------------------------------------
	SysWord getSysWordById(String id, String openType, String userName);

	void insertSysWord(String processInstanceId, byte[] wordBody);

	void deleteSysWord(String processInstanceId);

	void deleteSysWordByExecutionId(String executionId);

	void updateSysWord(String processInstanceId, byte[] wordBody);

	/**
	 * The shown implementation only clears the lock user and lock time; it never sets a lock.
	 */
	void updateWordLockUser(String processInstanceId);

	void deleteSysWordById(String id);

	// ---------------SysWordTemplet-------------------------------------
	SysWordTemplet getSysWordTempletById(String id);
	
	// ---------------Word集成接口-------------------------------------
	String getWordTempletList(String processInstanceId, String executionId, String type, String id);
	
	List<SysWord> getWordTemplets(String processInstanceId, String executionId, String type, String id);
	
	Map<String, Object> getWordRight(String processInstanceId, String executionId, String userId);

	// ---------------SysWordSeal-------------------------------------
	String getWordSealList(String userId);

	// ---------------SysWordSeal-------------------------------------
	SysWordSeal getWordSeal(String wordSealId);
}
