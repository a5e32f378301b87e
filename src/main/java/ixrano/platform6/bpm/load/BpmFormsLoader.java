/*
 * Loads form definitions, task attributes and form security rows from the database into
 * BaseCacheManager at bean construction, and answers lookups by filtering the cached lists under
 * "BPM_FORM", "BPM_TASK_ATTRIBUTE" and "BPM_FORM_SECURITY". load runs three private loaders in
 * turn, and each reLoad method deletes one key before rerunning its matching loader. Lookups build
 * temporary maps keyed by form id or pdId, then match task attributes by pdId, type and form code
 * to link process deployments to forms. loadTaskAttributeByPdIdInTime refreshes the attribute rows
 * of one process definition without reloading the rest.
 */
package ixrano.platform6.bpm.load;

import ixrano.platform6.bpm.api.FormSecurityI;
import ixrano.platform6.bpm.api.loader.BpmFormsLoaderI;
import ixrano.platform6.bpm.api.model.BpmForms;
import ixrano.platform6.bpm.api.task.TaskAttributeI;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.redisCacheManager.BaseCacheManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 加载表单定义、表单与流程对应关系、流程表单安全设置
 */
@Service
public class BpmFormsLoader implements BpmFormsLoaderI {

	private static Logger log = LoggerFactory.getLogger(BpmFormsLoader.class);
	
	@Autowired
	private CommonHibernateDao2 commonHibernateDao;
	@Autowired
	private BaseCacheManager baseCacheManager;

	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmFormsLoaderI#load()
	 */
	@Override
	@PostConstruct
	public void load() {
		// The three loaders query separate tables, and reLoadFormsCache, reLoadFormSecurityCache
		// and reLoadTaskAttributeCache each rerun just one of them.
		loadBpmFormsImpl();
		loadTaskAttribute();
		loadFormSecurity();
	}

	/*
	 * 加载流程定义表单信息
	 */
	private void loadBpmFormsImpl() {
		// 加载流程定义表单
		log.info("=====开始加载流程定义表单");
		String hql = "from BpmFormsImpl";
		List<BpmFormsImpl> formsList = commonHibernateDao.find(hql);
		// A null query result skips caching, while an empty list is still passed to the cache
		// manager.
		if (formsList != null) {
            baseCacheManager.loaderBeanList(BpmFormsImpl.class, formsList);
        }
		log.info("=====完成加载流程定义表单");
	}

	/*
	 * 加载流程表单关联信息
	 */
	private void loadTaskAttribute() {
		// 加载流程表单关联信息
		log.info("=====开始加载流程表单配置信息");
		String hql = "from TaskAttribute ";
		List<TaskAttribute> attributeList = commonHibernateDao.find(hql);
		if (attributeList != null) {
            baseCacheManager.loaderBeanList(TaskAttribute.class, attributeList);
        }
		log.info("=====完成加载流程表单配置信息");
	}

	/*
	 * 加载流程表单安全信息
	 */
	private void loadFormSecurity() {
		// 加载流程表单权限配置信息
		log.info("=====开始加载流程表单权限配置信息");
		String hql = "from FormSecurity ";
		List<FormSecurity> formSecurityList = commonHibernateDao.find(hql);
		if (formSecurityList != null) {
            baseCacheManager.loaderBeanList(FormSecurity.class, formSecurityList);
        }
		log.info("=====完成加载流程表单权限配置信息");
	}

	/*
	 * 实时重新按流程加载表单信息
	 */
	@Override
	public void loadTaskAttributeByPdIdInTime(String pdId) {
		// 转义单引号，避免拼接进HQL的参数改变查询语句
		String safePdId = pdId == null ? null : pdId.replace("'", "''");
		// A null pdId becomes the text 'null' in the query, so it matches only rows whose pdId is
		// that string.
		String hql = "from TaskAttribute where pdId = '" + safePdId + "'";
		List<TaskAttribute> attributeList = commonHibernateDao.find(hql);
		// Every row found for pdId is written back. When no row is found, the cache is
		// left untouched.
		if (null != attributeList && attributeList.size() > 0) {
			for (TaskAttribute taskAttribute : attributeList) {
			// The full cached attribute list is fetched again for each row found. It must be
			// non-null, meaning the key has been loaded, and every cached entry needs a non-null
			// id for the comparison.
			List<TaskAttribute> list = baseCacheManager.getAllFromCache("BPM_TASK_ATTRIBUTE", TaskAttribute.class);
			TaskAttribute curTaskAttribute = null;
			Iterator<TaskAttribute> iter = list.iterator();
			while (iter.hasNext()) {
				curTaskAttribute = iter.next();
				if (curTaskAttribute.getId().equals(taskAttribute.getId())) {
					// Cached entries with the same id as the fresh row are removed from the list
					// returned by the cache before insertCache writes the database row.
					iter.remove();
				}
			}
			baseCacheManager.insertCache(taskAttribute);
			}
		}
	}
	
	/*
	 * 根据流程发布Id、类型，获取TaskAttribute
	 */
	@Override
	public List<TaskAttributeI> getTaskAttributeByPdId(String pdId, String type) {
		List<TaskAttributeI> taskAttributeList = new ArrayList<TaskAttributeI>();
		// An attribute is returned only when both its pdId and its type equal the arguments.
		// Cached rows with a null pdId or type are skipped, null arguments match nothing, and the
		// result is never null.
		List<TaskAttribute> list = baseCacheManager.getAllFromCache("BPM_TASK_ATTRIBUTE", TaskAttribute.class);
		if (list != null) {
			for (TaskAttribute taskAttr : list) {
				if (taskAttr.getPdId() != null && taskAttr.getPdId().equals(pdId)) {
					if (taskAttr.getType() != null && taskAttr.getType().equals(type)) {
						taskAttributeList.add(taskAttr);
					}
				}
			}
		}
		return taskAttributeList;
	}

	@Override
	public List<String> getProcessDeplymentIdsByformCode(String formCode) {
		List<String> deploymentIds = new ArrayList<String>();
		List<TaskAttribute> list = baseCacheManager.getAllFromCache("BPM_TASK_ATTRIBUTE", TaskAttribute.class);
		List<BpmFormsImpl> formsList = baseCacheManager.getAllFromCache("BPM_FORM", BpmFormsImpl.class);
		// Maps form id to form so each global attribute can find its form. ConcurrentHashMap
		// rejects null keys, so every form id and every looked-up formId must be non-null.
		ConcurrentHashMap<String, BpmForms> allFormsMap = new ConcurrentHashMap<String, BpmForms>();
		if (formsList != null && formsList.size() > 0) {
			for (BpmFormsImpl bpmFormsImpl : formsList) {
				allFormsMap.put(bpmFormsImpl.getId(), bpmFormsImpl);
			}
		}
		if (list != null && allFormsMap != null) {
			for (TaskAttribute taskAttr : list) {
				// Only attributes of type "global" are considered. Example: form F1 with code
				// "leave" and a global attribute with formId F1 and pdId P1 make
				// getProcessDeplymentIdsByformCode("leave") return ["P1"].
				if (taskAttr.getType() != null && taskAttr.getType().equals("global")) {
					String formId = taskAttr.getFormId();
					BpmForms form = allFormsMap.get(formId);
					if (form != null && form.getFormCode() != null && form.getFormCode().equals(formCode)) {
						deploymentIds.add(taskAttr.getPdId());
					}
				}
			}
		}
		return deploymentIds;
	}

	@Override
	public BpmForms getFormsByFormId(String formId) {
		List<BpmFormsImpl> formsList = baseCacheManager.getAllFromCache("BPM_FORM", BpmFormsImpl.class);
		// The id map is rebuilt from the cache on every call. It returns null for an unknown id,
		// and a null formId throws NullPointerException because ConcurrentHashMap does not accept
		// null keys.
		ConcurrentHashMap<String, BpmForms> allFormsMap = new ConcurrentHashMap<String, BpmForms>();
		if (formsList != null && formsList.size() > 0) {
			for (BpmFormsImpl bpmFormsImpl : formsList) {
				allFormsMap.put(bpmFormsImpl.getId(), bpmFormsImpl);
			}
		}
		if (allFormsMap != null) {
			return allFormsMap.get(formId);
		} else {
			return null;
		}
	}

	@Override
	public List<BpmForms> getAllFormList() {
		return baseCacheManager.getAllFromCache("BPM_FORM", BpmFormsImpl.class);
	}

	@Override
	public List<FormSecurityI> getFormSecurity(String processDefinitionId, String taskActivityName) {
		List<FormSecurity> formSecurityList = baseCacheManager.getAllFromCache("BPM_FORM_SECURITY",
				FormSecurity.class);
		// Security rows are grouped by pdId, then the group for processDefinitionId is filtered by
		// activity name. Each row's pdId and the processDefinitionId argument must be non-null for
		// the ConcurrentHashMap calls. Example: rows (P1, "approve") and (P1, "submit") with
		// arguments P1 and "approve" return only the first.
		ConcurrentHashMap<String, ArrayList<FormSecurity>> allFormSecurity = new ConcurrentHashMap<String, ArrayList<FormSecurity>>();
		if (formSecurityList != null && formSecurityList.size() > 0) {
			for (FormSecurity formSecurity : formSecurityList) {
				ArrayList<FormSecurity> nodeformcache = allFormSecurity.get(formSecurity.getPdId());
				if (nodeformcache == null) {
					nodeformcache = new ArrayList<FormSecurity>();
				}
				nodeformcache.add(formSecurity);
				allFormSecurity.put(formSecurity.getPdId(), nodeformcache);
			}
		}
		ArrayList<FormSecurityI> resultList = new ArrayList<FormSecurityI>();
		if (allFormSecurity != null) {
			ArrayList<FormSecurity> list = allFormSecurity.get(processDefinitionId);
			if (list != null) {
				for (FormSecurity fs : list) {
					if (fs.getPdActivityName() != null && fs.getPdActivityName().equals(taskActivityName)) {
						resultList.add(fs);
					}
				}
			}
		}
		return resultList;
	}

	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmFormsLoaderI#reLoadFormsCache()
	 */
	@Override
	public void reLoadFormsCache() {
        baseCacheManager.delByKey("BPM_FORM");
		// Only the form definitions are reloaded; task attributes and security rows stay as
		// cached.
		this.loadBpmFormsImpl();
	}

	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmFormsLoaderI#reLoadFormSecurityCache()
	 */
	@Override
	public void reLoadFormSecurityCache() {
        baseCacheManager.delByKey("BPM_FORM_SECURITY");
		this.loadFormSecurity();
	}

	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmFormsLoaderI#reLoadTaskAttributeCache()
	 */
	@Override
	public void reLoadTaskAttributeCache() {
        baseCacheManager.delByKey("BPM_TASK_ATTRIBUTE");
		this.loadTaskAttribute();
	}
}
