/*
 * Serves Word documents, templates, seals and the related permissions for process instances over
 * the ProcessWordRmi interface, and leaves storage and lookup to SysWordService. Stored bodies
 * come back as JDBC Blobs, and blobToBytes turns them into byte arrays before they are returned. A
 * missing document or seal record yields null instead of bytes. Writes and the lock-user update
 * pass the process instance id and raw bytes straight through to the service.
 */
package ixrano.platform6.bpm.word;

import ixrano.platform6.bpm.api.rmi.ProcessWordRmi;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.domain.SysWordSeal;
import ixrano.platform6.bpm.word.service.SysWordService;

import java.io.BufferedInputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProcessWordRmiImpl implements ProcessWordRmi,Serializable {
	private static final long serialVersionUID = 1570331830931097566L;

	@Autowired
	private SysWordService sysWordService;
    
    @Autowired
    private ProcessEngineImpl processEngine;
    
	@Override
	public byte[] getWord(String processInstanceId, String openType, String userName) {
		SysWord sysWord = sysWordService.getSysWordById(processInstanceId, openType, userName);
		if (null != sysWord) {
			return blobToBytes(sysWord.getWordBody());
		}
		return null;
	}
	
	@Override
	public void insertWord(String processInstanceId, byte[] wordBody) {
		sysWordService.insertSysWord(processInstanceId, wordBody);
	}
	
	@Override
	public void updateWord(String processInstanceId, byte[] wordBody) {
		sysWordService.updateSysWord(processInstanceId, wordBody);
	}
	
	@Override
	public void updateWordLockUser(String processInstanceId) {
		sysWordService.updateWordLockUser(processInstanceId);
	}
	
	/**
     * 
     * 描述：getBlobBytes(blob对象转换为byte[])</br>
     * 
     * <pre></pre>
     * 
     * @param blob blob对象
     * @return byte[]数组
     */
    public byte[] blobToBytes(Blob blob) {        
        // A null blob gives null, so a caller that passes a record without a body also gets null.
        if (blob == null) {
            return null;
        }
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(blob.getBinaryStream());
            // The buffer is sized to the whole blob before reading; the cast to int assumes the
            // length fits in an int.
            byte[] bytes = new byte[(int)blob.length()];
            int len = bytes.length;
            int offset = 0;
            int read = 0;
           
            // A single read can return fewer bytes than requested, so the loop keeps reading at
            // the moving offset until the buffer is full or read returns -1. For example, a
            // 10-byte blob read as 6 and then 4 bytes stops at offset 10. If the stream ends
            // early, the unread tail stays zero.
            while (offset < len && (read = is.read(bytes, offset, len-offset))>= 0) {
                offset += read;
            }
            return bytes;
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }   
        finally{
            try {
                if (is != null) {
                    is.close();
                }
                is = null;
            }
            catch(Exception e){
                // Returning from finally overrides the try block: if close throws, the caller gets
                // null even when the bytes were read, and any exception thrown above is discarded.
                return null;
            }   
        }
    }
    
    @Override
    public String getWordTempletList(String processInstanceId, String executionId, String type, String id) {
    	return sysWordService.getWordTempletList(processInstanceId, executionId, type, id) ;
    }
    
    @Override
	public byte[] getWordTemplet(String templetId) {
		return blobToBytes(sysWordService.getSysWordTempletById(templetId).getTempletBody());
	}
    
    @Override
	public Map<String, Object> getWordRight(String processInstanceId, String executionId, String userId){
		return sysWordService.getWordRight(processInstanceId, executionId, userId);
	}
    
    @Override
	public String getWordSealList(String userId) {
		return sysWordService.getWordSealList(userId);
	}
    
    @Override
    public byte[] getWordSeal(String wordSealId) {
    	SysWordSeal sysWordSeal = sysWordService.getWordSeal(wordSealId);
    	if (sysWordSeal != null) {
    		return blobToBytes(sysWordSeal.getSealBody());
    	}
    	return null;
	}
    
}
