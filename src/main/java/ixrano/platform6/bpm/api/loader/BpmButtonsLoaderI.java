/*
 * Contract for a button and catalog cache: load fills it, reLoadCache rebuilds it, and lookups
 * return buttons by id, the catalog tree and its root, catalog lists and process ids per catalog.
 */
package ixrano.platform6.bpm.api.loader;

import ixrano.platform6.bpm.api.task.ButtonInterface;
import ixrano.platform6.bpm.api.vo.BpmCatalogVo;

import java.util.List;
import java.util.Set;

/**
 * <p>ixrano.platform6.bpm.api.loader</p>
 * <p>classname:BpmButtonsLoaderI</p>
 */
public interface BpmButtonsLoaderI {

    public void load();

    public void reLoadCache();

    public ButtonInterface getBpmButton(String id);
    
    public BpmCatalogVo getBpmCatalogRoot();
    /**
     * 分类树查询
     * @return
     */
    public BpmCatalogVo getBpmCatalogTree();
    
    /**
     * This returns void, so any parents found for modelId can only come back through the caller's
     * filterSet.
     */
    public void getAllParent(String modelId, Set<String> filterSet);

    public List<BpmCatalogVo> getAllBpmCatalog();

    public List<String> getProcessByCatalogId(String catalogId);
    
	public BpmCatalogVo getBpmCatalog(String catalogId);
	
	public List<BpmCatalogVo> getCatalogModelAndSub(String catalogId);
}
