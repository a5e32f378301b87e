/*
 * Loads workflow buttons, business catalogs and catalog-to-process relations into the shared
 * BaseCacheManager when the bean is constructed, and answers lookups from that cache or from the
 * database. Buttons come from the process engine's tool service, while catalogs and relations come
 * from HQL queries through CommonHibernateDao2. Button and relation lookups read the cache under
 * "BPM_BUTTON" and "BPM_CATALOG_PROCESS", and getAllParent reads "BPM_CATALOG". The catalog root,
 * tree and subtree methods re-query the database on every call through getAllBpmCatalog and copy
 * each row into a BpmCatalogVo. reLoadCache clears the three keys and then runs load again.
 */
package ixrano.platform6.bpm.load;

import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.loader.BpmButtonsLoaderI;
import ixrano.platform6.bpm.api.task.ButtonInterface;
import ixrano.platform6.bpm.api.vo.BpmCatalogVo;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.BpmCatalogProcessRelation;
import ixrano.platform6.bpm.pvm.internal.moudle.Button;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.redisCacheManager.BaseCacheManager;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 加载流程按钮、流程业务目录及业务目录与流程的关系
 */
@Service
public class BpmButtonsLoader implements BpmButtonsLoaderI {

	private static Logger log = LoggerFactory.getLogger(BpmButtonsLoader.class);
	
	@Autowired
	private CommonHibernateDao2 commonHibernateDao;

	@Autowired
	private BaseCacheManager baseCacheManager;

	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmButtonsLoaderI#load()
	 */
	@Override
	@PostConstruct
	public void load() {
		// 加载流程按钮
		log.info("=====开始加载流程按钮数据");
		// The engine is looked up through SpringFactory at startup, and the cast requires the
		// registered ProcessEngine bean to be a ProcessEngineImpl, otherwise a ClassCastException
		// is thrown during bean construction.
		ProcessEngineImpl processEngine = (ProcessEngineImpl) SpringFactory.getBean(ProcessEngine.class);
		Map<String, ButtonInterface> buttonMap = processEngine.getBpmToolService().getBpmButton();
		// A null or empty button map writes nothing, and only the map's values are passed to the
		// cache manager.
		if (buttonMap != null && !buttonMap.isEmpty()) {
            baseCacheManager.loaderBeanList(Button.class, buttonMap.values());
        }
		log.info("=====完成加载流程按钮数据");
		
		// 加载流程业务目录
        log.info("=====开始加载流程业务目录");
        // Ascending orderBy hands the catalogs to the cache in display order; getAllBpmCatalog
        // repeats this query.
        String hql = "from BpmCatalog  order by orderBy asc";
        List<BpmCatalog> catalogList = commonHibernateDao.find(hql);
        if (catalogList != null) {
            baseCacheManager.loaderBeanList(BpmCatalog.class, catalogList);
        }
        log.info("=====完成加载流程业务目录");

        // 加载流程业务目录关系
        log.info("=====开始加载流程业务目录关系");
        hql = "from BpmCatalogProcessRelation";
        List<BpmCatalogProcessRelation> catalogRelationList = commonHibernateDao.find(hql);
        if (catalogRelationList != null) {
            baseCacheManager.loaderBeanList(BpmCatalogProcessRelation.class, catalogRelationList);
        }
        log.info("=====完成加载流程业务目录关系");
	}

	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmButtonsLoaderI#getBpmButton(java.lang.String
	 * )
	 */
	@Override
	public ButtonInterface getBpmButton(String code) {
		// This lookup reads only the cache and has no database fallback, so a button can be found
		// only after load or reLoadCache has run.
		return baseCacheManager.getObjectFromCache("BPM_BUTTON", code, Button.class);
	}
	
	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmButtonsLoaderI#getBpmCatalogRoot()
	 */
	@Override
	public BpmCatalogVo getBpmCatalogRoot() {
		BpmCatalogVo root = null;
		// The list is fetched fresh from the database on each call.
		List<BpmCatalogVo> catalogList = this.getAllBpmCatalog();
		if (catalogList == null) {
			return root;
		}
		for (BpmCatalogVo bpmCatalog : catalogList) {
			// The first catalog whose dbid is the literal "-1" is taken as the root, and any later
			// matches are ignored.
			if (bpmCatalog != null && bpmCatalog.getDbid().equals("-1")) {
				root = bpmCatalog;
				break;
			}
		}
		return root;
	}

	@Override
	public void getAllParent(String id, Set<String> set) {
		// Walks up the parentId chain through the cached catalogs, adding each parent id. The last
		// id added is the first one with no cache entry, and the chain must end at such an id for
		// the recursion to stop.
		BpmCatalog bean = baseCacheManager.getObjectFromCache("BPM_CATALOG", id, BpmCatalog.class);
		if (bean != null) {
			set.add(bean.getParentId());
			getAllParent(bean.getParentId(), set);
		}
	}

	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmButtonsLoaderI#getBpmCatalogTree()
	 */
	@Override
	public BpmCatalogVo getBpmCatalogTree() {
		// The root and the list come from two separate queries, so the returned root is not the
		// same object as the "-1" entry in catalogList, and children are attached only to objects
		// from the second list.
		BpmCatalogVo root = this.getBpmCatalogRoot();
		List<BpmCatalogVo> catalogList = this.getAllBpmCatalog();
		if (root != null && catalogList != null) {
			createBpmCatalogTree(root, catalogList);
		}
		return root;
	}
	
	/**
	 * Depth-first build: for each node the whole list is scanned for entries whose parentId equals
	 * the node's dbid, and each match is appended in list (orderBy) order and then expanded.
	 * Example: root "-1", A(parent "-1", order 1), B(parent "-1", order 2), A1(parent A) gives
	 * root children [A, B] and A children [A1].
	 */
	private void createBpmCatalogTree(BpmCatalogVo t, List<BpmCatalogVo> catalogList) {
		String dbId = t.getDbid();
		for (BpmCatalogVo bpmCatalog : catalogList) {
			if (bpmCatalog != null && bpmCatalog.getParentId().equals(dbId)) {
				List<BpmCatalogVo> childrens = t.getChildrens();
				// The child list is created only when a first child is found, so leaf nodes keep a
				// null childrens value.
				if (childrens == null) {
					childrens = new ArrayList<BpmCatalogVo>();
					t.setChildrens(childrens);
				}
				childrens.add(bpmCatalog);
				createBpmCatalogTree(bpmCatalog, catalogList);
			}
		}
	}
	
	/*
	 * @see
	 * ixrano.platform6.bpm.api.loader.BpmButtonsLoaderI#getAllBpmCatalog()
	 */
	@Override
	public List<BpmCatalogVo> getAllBpmCatalog() {
		String hql = "from BpmCatalog  order by orderBy asc";
		List<BpmCatalog> bpmCatalogList = commonHibernateDao.find(hql);
		// A query with no rows returns null instead of an empty list, which is why every caller
		// checks for null.
		if (bpmCatalogList != null && bpmCatalogList.size() > 0) {
			List<BpmCatalogVo> list = new ArrayList<BpmCatalogVo>();
			for (BpmCatalog bpmCatalog : bpmCatalogList) {
				BpmCatalogVo vo = new BpmCatalogVo();
				vo.setCode(bpmCatalog.getCode());
				vo.setDbid(bpmCatalog.getDbid());
				vo.setIcon(bpmCatalog.getIcon());
				vo.setName(bpmCatalog.getName());
				vo.setOrderBy(bpmCatalog.getOrderBy());
				vo.setParentId(bpmCatalog.getParentId());
				vo.setRemark(bpmCatalog.getRemark());
				list.add(vo);
			}
			return list;
		}
		return null;
	}
	
	@Override
	public List<String> getProcessByCatalogId(String catalogId) {
		List<String> processList = new ArrayList<String>();
		// Relations are read from the cache, not the database. Every relation whose catalog dbid
		// equals catalogId adds its process key, duplicates are kept, and a catalog with no match
		// gives an empty list rather than null.
		List<BpmCatalogProcessRelation> list = baseCacheManager
				.getAllFromCache("BPM_CATALOG_PROCESS", BpmCatalogProcessRelation.class);
		if (list != null) {
			for (BpmCatalogProcessRelation bcpr : list) {
				if (bcpr.getBussiness_catalog_dbid_().equals(catalogId)) {
					processList.add(bcpr.getBpm_process_key_());
				}
			}
		}
		return processList;
	}
	
	@Override
	public BpmCatalogVo getBpmCatalog(String catalogId) {
		// A null or empty id returns before the database is queried.
		if (catalogId == null || catalogId.equals("")) {
			return null;
		}
		BpmCatalogVo bpmCatalogVo = null;
		List<BpmCatalogVo> bpmCatalogList = this.getAllBpmCatalog();
		if (bpmCatalogList != null) {
			for (BpmCatalogVo vo : bpmCatalogList) {
				if (vo != null && vo.getDbid().equals(catalogId)) {
					bpmCatalogVo = vo;
					break;
				}
			}
		}
		return bpmCatalogVo;
	}
	
	@Override
	public List<BpmCatalogVo> getCatalogModelAndSub(String catalogId) {
		// The result holds the catalog itself first, followed by its descendants in the order
		// getSubCatalogModel adds them; an unknown id gives an empty list.
		List<BpmCatalogVo> bpmCatalogList = new ArrayList<BpmCatalogVo>();
		BpmCatalogVo vo = this.getBpmCatalog(catalogId);
		if (vo != null) {
			bpmCatalogList.add(vo);
			this.getSubCatalogModel(catalogId, bpmCatalogList);
		}
		return bpmCatalogList;
	}
	
	/**
	 * Each child is added after its own descendants (post-order), and every recursive call
	 * re-queries the database. Example: X with child Y, and Y with child Z, gives [X, Z, Y] from
	 * getCatalogModelAndSub("X").
	 */
	private void getSubCatalogModel(String id, List<BpmCatalogVo> bpmCatalogList) {
		List<BpmCatalogVo> catalogList = this.getAllBpmCatalog();
		if(catalogList!=null){
			for (BpmCatalogVo vo : catalogList) {
				if (vo != null && vo.getParentId().equals(id)) {
					this.getSubCatalogModel(vo.getDbid(), bpmCatalogList);
					bpmCatalogList.add(vo);
				}
			}
		}
	}

    @Override
    public void reLoadCache() {
        // The three keys are cleared before load runs, so the cache afterwards holds only what
        // load writes.
        baseCacheManager.delByKey("BPM_BUTTON");
        baseCacheManager.delByKey("BPM_CATALOG");
        baseCacheManager.delByKey("BPM_CATALOG_PROCESS");
        this.load();
    }
}
