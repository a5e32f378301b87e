/*
 * Stores Word documents and works out document rights using a DAO and the process engine. Each
 * document row is found by wordCode, which holds the process instance id. Opening a row with
 * getSysWordById and openType wordEdit takes the edit lock, and updateSysWord or
 * updateWordLockUser release it by clearing the lock user and time. Template lists and rights both
 * read the doc-right definitions that the engine's tool service returns for an execution.
 * getWordTemplets filters the first sub-right's name and value pairs by type, while getWordRight
 * copies every sub-right into a map and checks print permission for the process variable
 * secretLevel.
 */
package ixrano.platform6.bpm.word.service.impl;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.api.op.SubDocRightInterface;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.pvm.internal.identity.impl.SecretFilter;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.svc.AbstractServiceImpl;
import ixrano.platform6.bpm.word.dao.SysWordDao;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.domain.SysWordSeal;
import ixrano.platform6.bpm.word.domain.SysWordTemplet;
import ixrano.platform6.bpm.word.service.SysWordService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.spring.SpringFactory;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.LobHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysWordServiceImpl extends AbstractServiceImpl implements SysWordService, Serializable {

	private static final long serialVersionUID = 3264691813324925238L;
	Logger log = LoggerFactory.getLogger(SysWordServiceImpl.class);

	/**
	 * Supplies the execution, history and tool services used to map executions to instances, read
	 * variables and load doc rights.
	 */
	@Autowired
	private ProcessEngineImpl processEngine;
	/**
	 * Only its session's LobHelper is used, to wrap incoming byte arrays into Blobs in
	 * insertSysWord.
	 */
	@Autowired
	private CommonHibernateDao2 hibernateDao;
	
	@Autowired(required = true)
	private SysWordDao sysWordDao;

	// ---------------SysWord-------------------------------------
	@Override
	public SysWord getSysWordById(String id, String openType, String userName) {
        // id is matched against wordCode, not the primary key; a missing row gives null, which is
        // returned unchanged.
        String hql = "from SysWord s where s.wordCode = ?";
        SysWord word = sysWordDao.findUnique(hql, id);
		if (word != null) {
			String lockUser = word.getWordLockUser();
			// The lock is claimed only when nobody holds it and the caller opens for editing; a
			// lock already held by someone is kept and the document is still returned. E.g. an
			// empty lockUser, openType wordEdit and userName u1 set the lock to u1 with the
			// current time.
			if ((lockUser == null || "".equals(lockUser)) && "wordEdit".equals(openType)) {
				word.setWordLockUser(userName);
				word.setWordLockTime(new Date());
				sysWordDao.save(word);
			}
		}
		return word;
	}

	@Override
	public void insertSysWord(String processInstanceId, byte[] wordBody) {
		// The LobHelper comes from the current Hibernate session, so the Blob is created for the
		// session that saves or updates the row.
		LobHelper lobHelper = hibernateDao.getSession().getLobHelper();
        String hql = "from SysWord s where s.wordCode = ?";
        SysWord sysWord = sysWordDao.findUnique(hql, processInstanceId);
		// Works as an upsert: an existing row for the instance has only its body replaced, and its
		// lock fields stay as they are.
		if (sysWord != null) {
			sysWord.setWordBody(lobHelper.createBlob(wordBody));
			sysWordDao.update(sysWord);
		} else {
			sysWord = new SysWord();
			// A new row gets a generated id, uses the instance id as both its code and name, and
			// gets state 1 and type doc.
			sysWord.setId(ComUtil.getId());
			sysWord.setWordCode(processInstanceId);
			sysWord.setWordName(processInstanceId);
			sysWord.setWordState("1");
			sysWord.setWordType("doc");
			sysWord.setWordBody(lobHelper.createBlob(wordBody));
			sysWordDao.save(sysWord);
		}
	}

	@Override
	public void deleteSysWord(String processInstanceId) {
        String hql = "from SysWord s where s.wordCode = ?";
		SysWord sysWord = sysWordDao.findUnique(hql, processInstanceId);
		if(sysWord != null){
			sysWordDao.delete(sysWord);
		}
	}
	
	@Override
	public void deleteSysWordByExecutionId(String executionId) {
		// Resolves the execution to its process instance first; a null or empty result deletes
		// nothing.
		String processInstanceId = processEngine.getExecutionService().findProcessIdByExecutionId(executionId);
		if (processInstanceId != null && !"".equals(processInstanceId)) {
	        deleteSysWord(processInstanceId);
		}
	}

	@Override
	public void updateSysWord(String processInstanceId, byte[] wordBody) {
        String hql = "from SysWord s where s.wordCode = ?";
        SysWord sysWord = sysWordDao.findUnique(hql, processInstanceId);
		// Saving the body also releases the edit lock taken in getSysWordById. A missing row is
		// ignored, so unlike insertSysWord this never creates one.
		if (sysWord != null) {
			sysWord.setWordLockUser(null);
			sysWord.setWordLockTime(null);
			// This LobHelper comes from a CommonHibernateDao2 bean looked up through
			// SpringFactory, not from the injected field.
			sysWord.setWordBody(SpringFactory.getBean(CommonHibernateDao2.class).getSession().getLobHelper().createBlob(wordBody));
			sysWordDao.update(sysWord);
		}
	}

	@Override
	public void updateWordLockUser(String processInstanceId) {
        String hql = "from SysWord s where s.wordCode = ?";
        SysWord sysWord = sysWordDao.findUnique(hql, processInstanceId);
		if (sysWord != null) {
			sysWord.setWordLockUser(null);
			sysWord.setWordLockTime(null);
			sysWordDao.update(sysWord);
		}
	}

	@Override
	public void deleteSysWordById(String id) {
		// Looks up by the primary key id, unlike the other lookups, which match wordCode.
		SysWord sysWord = sysWordDao.findUniqueBy("id", id);
		if (sysWord != null) {
			sysWordDao.delete(sysWord);
		}
	}

	@Override
	public SysWordTemplet getSysWordTempletById(String id) {
        String hql = "from SysWordTemplet s where s.id = ?";
        SysWordTemplet sysWordTemplet = (SysWordTemplet) sysWordDao.findUnique(hql, id);
		// Returns an empty template instead of null when nothing matches.
		return sysWordTemplet == null ? new SysWordTemplet() : sysWordTemplet;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String getWordTempletList(String processInstanceId, String executionId, String type, String id) {
		List<SysWord> list = getWordTemplets(processInstanceId, executionId, type, id);
		try {
			// A serialization failure is printed and turns into a null return; an empty list
			// serializes to [].
			return JSON.toJSONString(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<SysWord> getWordTemplets(String processInstanceId, String executionId, String type, String id) {
		List<SysWord> list = new ArrayList<SysWord>();
		// The returned map is used without a null check; its docRight entry holds the definitions
		// for this execution.
		Map<String, Object> docRightMap = processEngine.getBpmToolService().getDocRightDefinitionByExecutionId(processInstanceId, executionId);
		if (docRightMap.get("docRight") != null) {
			List<DocRightDefinition> _docRightList = (List<DocRightDefinition>) docRightMap.get("docRight");
			if(_docRightList != null && _docRightList.size() > 0){
		        String hql = "from SysWordTemplet";
		        // Maps each template id to attribute01, which is compared against the id filter
		        // below.
		        List<SysWordTemplet> sysWordTempletList = sysWordDao.find(hql);
				Map<String, String> map = new HashMap<String, String>();
				for (SysWordTemplet sysWordTemplet : sysWordTempletList) {
					map.put(sysWordTemplet.getId(), sysWordTemplet.getAttribute01());
				}
				
				for (DocRightDefinition docRight : _docRightList) {
					String magicType = docRight.getType();
					// type must not be null, since equals is called on it.
					if (type.equals(magicType)) {
						List<SubDocRightInterface> subDocRightList = docRight.getSubDocRightList();
						if (subDocRightList != null && subDocRightList.size() > 0) {
							// Only the first sub-right of a matching definition is read; its name
							// and value hold parallel lists separated by semicolons.
							SubDocRightInterface subDocRight = subDocRightList.get(0);
							if (subDocRight != null && subDocRight.getName() != null) {
								String[] names = subDocRight.getName().split(";");
								String[] values = subDocRight.getValue().split(";");
								// If the counts differ, the whole definition is skipped. E.g.
								// names a;b and values t1;t2 give two SysWords, (t1,a) and (t2,b).
								if (names.length == values.length) {
									for (int i = 0; i < names.length; i++) {
										SysWord sysWord = new SysWord();
										sysWord.setId(values[i]);
										sysWord.setWordName(names[i]);
										// A null id or -2 keeps every entry; otherwise an entry is
										// kept only when its template's attribute01 equals id.
										// Values with no matching template map to null and are
										// dropped unless the filter is off.
										if (id == null || id.equals("-2") || id.equals(map.get(values[i]))) {
											list.add(sysWord);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return list;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, Object> getWordRight(String processInstanceId, String executionId, String userId) {
		Map<String, Object> wordRightMap = new HashMap<String, Object>();

		// Reads the document without claiming a lock, because openType is empty.
		SysWord word = getSysWordById(processInstanceId, "", "");
		if (word != null) {
			String lockUser = word.getWordLockUser();
			// lockUser is reported only when someone other than userId holds the lock; otherwise
			// the value is nobody. When no document exists, no lockUser key is set.
			if (lockUser != null && !"".equals(lockUser) && !lockUser.equals(userId)) {
				wordRightMap.put("lockUser", lockUser);
			} else {
				wordRightMap.put("lockUser", "nobody");
			}
		}
		
		ExecutionImpl execution = (ExecutionImpl) processEngine.getExecutionService().findExecutionById(executionId);
		String secretLevel = null;
		Map<String, Object> varivales = new HashMap<String, Object>();
		// A live execution reads its runtime variables; otherwise the instance's history variables
		// are used. Both paths try secretLevel, then SECRETLEVEL.
		if(execution != null){
			varivales = processEngine.getExecutionService().getVariables(executionId, null, processInstanceId);
			secretLevel = (String) varivales.get("secretLevel");
			if (secretLevel == null) {
				secretLevel = (String) varivales.get("SECRETLEVEL");
			}
		}else if(processInstanceId != null){
			secretLevel = (String) processEngine.getHistoryService().getVariableByInstanceId(processInstanceId, "secretLevel");
			if (secretLevel == null) {
				secretLevel = (String) processEngine.getHistoryService().getVariableByInstanceId(processInstanceId, "SECRETLEVEL");
			}
		}

		Map<String, Object> docRightMap = processEngine.getBpmToolService().getDocRightDefinitionByExecutionId(processInstanceId, executionId);
		if (docRightMap.get("docRight") != null) {
			List<DocRightDefinition> _docRightList = (List<DocRightDefinition>) docRightMap.get("docRight");
			if(_docRightList != null && _docRightList.size() > 0){
				for (DocRightDefinition docRight : _docRightList) {
					// Each definition's type is added as a key that maps to itself.
					wordRightMap.put(docRight.getType(), docRight.getType());
					List<SubDocRightInterface> subDocRightList = docRight.getSubDocRightList();
					if (subDocRightList != null && subDocRightList.size() > 0) {
						for (SubDocRightInterface subDocRight : subDocRightList) {
							// With secretLevel 2, only sub-rights of type wordSecret2PrintUser or
							// attachSecret2PrintUser go through the actor check; every other
							// sub-right falls to the else branch.
							if (secretLevel != null && !"".equals(secretLevel) && subDocRight.getType() != null && (subDocRight.getType().equals("wordSecret" + secretLevel + "PrintUser") 
									|| subDocRight.getType().equals("attachSecret" + secretLevel + "PrintUser"))) {
								if (docRightMap.get("actorsMap") != null) {
									Map<String, Actors> actiorsMap = (Map<String, Actors>) docRightMap.get("actorsMap");
									// The sub-right value names an entry in actorsMap; an unknown
									// name skips this sub-right.
									Actors actors = actiorsMap.get(subDocRight.getValue());
									if(actors == null){ continue; }
									
									List<User> userList = new ArrayList<User>();
									Map<String, String> parameterMap = new HashMap<String, String>();
									parameterMap.put("loginUserId", userId);
									// Without a live execution, the parser gets empty strings for
									// the execution context.
									parameterMap.put("processInstanceId", execution != null ? execution.getProcessInstanceId() : "");
									parameterMap.put("executionId", execution != null ? execution.getId() : "");
									parameterMap.put("activityName", execution != null ? execution.getActivityName() : "");
									parameterMap.put("startFormId", execution != null ? (String) execution.getVariable(BpmVariableKey.FORMID) : "");
									ActorParserProxy.parseToUserList(actors, userList, (HashMap) parameterMap);
									// The resolved users are narrowed by secret level before
									// checking whether userId is among them.
									userList = SecretFilter.doFilter(userList, secretLevel, null);
									
									for (User user : userList) {
										if (userId != null && userId.equals(user.getId())) {
											if (subDocRight.getType().equals("wordSecret" + secretLevel + "PrintUser")) {
												wordRightMap.put("wordSecretPrintUser", "true");
											} else {
												wordRightMap.put("attachSecretPrintUser", "true");
											}
										}
									}
								}
							} else {
								// wordFieldName lists variable names separated by semicolons, and
								// only names with non-null values are copied, as strings. Nothing
								// is added when there are no runtime variables, which is the case
								// when the execution was not found.
								if("wordFieldName".equals(subDocRight.getType())){
									String wordField = subDocRight.getValue();
									if(varivales != null && !varivales.isEmpty() && wordField != null && !"".equals(wordField)){
										Map<String, String> wordFieldMap = new HashMap<String, String>();
										String[] wordFields = wordField.split(";");
										for (String key : wordFields) {
											if(varivales.get(key) != null){
												wordFieldMap.put(key, varivales.get(key)+"");
											}
										}
										wordRightMap.put(subDocRight.getType(), wordFieldMap);
									}
								}else{
									// A later sub-right with the same type overwrites an earlier
									// one.
									wordRightMap.put(subDocRight.getType(), subDocRight.getValue());
								}
							}
						}
					}
				}
			}
		}
		return wordRightMap;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String getWordSealList(String userId) {
		// The projection returns Object[] rows of id, sealName and sealAdmins; sealAdmins is
		// carried in the remark field.
		String hql = " Select s.id, s.sealName, s.sealAdmins from SysWordSeal s ";
		List<Object[]> list = sysWordDao.find(hql);
		if (list != null && list.size() > 0) {
			List<SysWordSeal> listStr = new ArrayList<SysWordSeal>();
			for (Object[] str : list) {
				SysWordSeal ssv = new SysWordSeal();
				// String concatenation turns a null column into the text null.
				ssv.setId(str[0] + "");
				ssv.setSealName(str[1] + "");
				ssv.setRemark(str[2] + "");
				listStr.add(ssv);
			}
			// A synthetic close entry is added last, and only when at least one seal exists; with
			// no seals the method returns null rather than [].
			SysWordSeal ssv = new SysWordSeal();
			ssv.setId("close");
			ssv.setSealName("【关闭】");
			ssv.setRemark("【关闭】");
			listStr.add(ssv);
			try {
				return JSON.toJSONString(listStr);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	// ---------------SysWordSeal-------------------------------------
	@Override
	public SysWordSeal getWordSeal(String wordSealId) {
        String hql = "from SysWordSeal s where s.id = ?";
        SysWordSeal sysWordSeal = (SysWordSeal) sysWordDao.findUnique(hql, wordSealId);
		// As with templates, a missing seal gives an empty object instead of null.
		return sysWordSeal == null ? new SysWordSeal() : sysWordSeal;
	}
}
