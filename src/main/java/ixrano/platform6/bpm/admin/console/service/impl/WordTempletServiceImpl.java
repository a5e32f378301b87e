/*
 * Administers Word templates and seals, two record types handled the same way through their own
 * DAOs: paged listing, fetch by id, insert, update and delete. The file bodies are stored as
 * Hibernate Blobs but reach callers as byte arrays: a fetch copies the Blob into the byte field
 * and clears the Blob, and a write builds a Blob from the bytes with the DAO session's LobHelper
 * before saving. Paged lists return copies with the body cleared, inside a map holding "total" and
 * "dataList".
 */
package ixrano.platform6.bpm.admin.console.service.impl;

import ixrano.platform6.bpm.admin.console.dao.WorkSealDao;
import ixrano.platform6.bpm.admin.console.dao.WorkTempletDao;
import ixrano.platform6.bpm.admin.console.service.WordTempletService;
import ixrano.platform6.bpm.word.domain.SysWordSeal;
import ixrano.platform6.bpm.word.domain.SysWordTemplet;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.PropertyFilter;
import ixrano.platform6.core.properties.PlatformProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.LobHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WordTempletServiceImpl implements WordTempletService {

	@Autowired(required = true)
	private WorkTempletDao workTempletDao;

	@Autowired(required = true)
	private WorkSealDao workSealDao;

	/**
	 * pageFrom must carry pageSize and pageNo as Integer values, and the parameter entries become
	 * PropertyFilter conditions through buildFromParameterMap.
	 */
	@Override
	public Map<String, Object> getWordTempletListByPage(Map<String, Object> pageFrom, Map<String, Object> parameter) throws Exception {
		if(parameter == null){
			parameter = new HashMap<String, Object>();
		}

		Paging<SysWordTemplet> page = new Paging<SysWordTemplet>();
		page.setPageSize((Integer)pageFrom.get("pageSize"));
		page.setPageNo((Integer)pageFrom.get("pageNo"));

		String languageCode = (String)pageFrom.get("languageCode");
		if(null == languageCode)
			languageCode = PlatformProperties.getProperty("platform.default.languageCode");

		List<PropertyFilter> filters = PropertyFilter.buildFromParameterMap(parameter);
		Paging<SysWordTemplet> paging = workTempletDao.findPage(page, filters);
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<SysWordTemplet> resultList = new ArrayList<SysWordTemplet>();
		if(paging != null && paging.getTotalCount() > 0){
			for(SysWordTemplet sysWordTemplet : paging.getResult()){
				// The list is built from copies with templetBody set to null, so no Blob content
				// goes out with the list.
				SysWordTemplet sysWordTempletTemp = new SysWordTemplet();
				PojoUtil.copyProperties(sysWordTempletTemp, sysWordTemplet);
				sysWordTempletTemp.setTempletBody(null);
				resultList.add(sysWordTempletTemp);
			}
			retMap.put("total", paging.getTotalCount());
			retMap.put("dataList", resultList);
		}else{
			// No matches give total 0 and a null dataList.
			retMap.put("total", 0);
			retMap.put("dataList", null);
		}
		return retMap;
	}

	/**
	 * A null or empty id returns a blank new template; an id that matches nothing throws.
	 */
	@Override
	public SysWordTemplet getWordTemplet(String id) throws Exception {

		SysWordTemplet swt = null;
		if(id != null && !"".equals(id)){
			swt = workTempletDao.findUniqueBy("id", id);
			if(swt == null){
				throw new Exception("Word templet not found: " + id);
			}
		}else{
			swt = new SysWordTemplet();
		}

		// The Blob is converted to templetBodyByte and then cleared, so the caller receives the
		// content only as bytes.
		if(swt.getTempletBody() != null){
			swt.setTempletBodyByte(ComUtil.blobToBytes(swt.getTempletBody()));
		}
		swt.setTempletBody(null);

		return swt;
	}

	/**
	 * Builds the Blob from templetBodyByte only when there are bytes; a null or empty array leaves
	 * templetBody as it was on swt.
	 */
	@Override
	public void insertWordTemplet(SysWordTemplet swt) throws Exception {
		LobHelper lobHelper = workTempletDao.getSession().getLobHelper();
		if(swt.getTempletBodyByte() != null && swt.getTempletBodyByte().length > 0){
			swt.setTempletBody(lobHelper.createBlob(swt.getTempletBodyByte()));
		}
		workTempletDao.save(swt);
	}

	@Override
	public void updateWordTemplet(SysWordTemplet swt) throws Exception {

		LobHelper lobHelper = workTempletDao.getSession().getLobHelper();
		if(swt.getTempletBodyByte() != null && swt.getTempletBodyByte().length > 0){
			swt.setTempletBody(lobHelper.createBlob(swt.getTempletBodyByte()));
		}
		// Changes are copied onto the row loaded by id and that row is updated, rather than swt
		// itself.
		SysWordTemplet old = workTempletDao.get(swt.getId());
		PojoUtil.copyProperties(old, swt, true);
		workTempletDao.update(old);

	}

	@Override
	public void deleteWordTemplet(String id) throws Exception {
		// A null or empty id does nothing.
		if(id != null && !"".equals(id)){
			workTempletDao.delete(id);
		}
	}


	/**
	 * Same listing as getWordTempletListByPage, for seals, with sealBody cleared on each copy.
	 */
	@Override
	public Map<String, Object> getWordSealListByPage(Map<String, Object> pageFrom, Map<String, Object> parameter) throws Exception {
		if(parameter == null){
			parameter = new HashMap<String, Object>();
		}

		Paging<SysWordSeal> page = new Paging<SysWordSeal>();
		page.setPageSize((Integer)pageFrom.get("pageSize"));
		page.setPageNo((Integer)pageFrom.get("pageNo"));

		String languageCode = (String)pageFrom.get("languageCode");
		if(null == languageCode)
			languageCode = PlatformProperties.getProperty("platform.default.languageCode");

		List<PropertyFilter> filters = PropertyFilter.buildFromParameterMap(parameter);
		Paging<SysWordSeal> paging = workSealDao.findPage(page, filters);
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<SysWordSeal> resultList = new ArrayList<SysWordSeal>();
		if(paging != null && paging.getTotalCount() > 0){
			for(SysWordSeal sysWordSeal : paging.getResult()){
				SysWordSeal sysWordSealTemp = new SysWordSeal();
				PojoUtil.copyProperties(sysWordSealTemp, sysWordSeal);
				sysWordSealTemp.setSealBody(null);
				resultList.add(sysWordSealTemp);
			}
			retMap.put("total", paging.getTotalCount());
			retMap.put("dataList", resultList);
		}else{
			retMap.put("total", 0);
			retMap.put("dataList", null);
		}
		return retMap;
	}

	/**
	 * Same rules as getWordTemplet: a blank id gives a new seal, an unknown id throws, and
	 * sealBody comes back only as sealBodyByte.
	 */
	@Override
	public SysWordSeal getWordSeal(String id) throws Exception {

		SysWordSeal swt = null;
		if(id != null && !"".equals(id)){
			swt = workSealDao.findUniqueBy("id", id);
			if(swt == null){
				throw new Exception("Word seal not found: " + id);
			}
		}else{
			swt = new SysWordSeal();
		}

		if(swt.getSealBody() != null){
			swt.setSealBodyByte(ComUtil.blobToBytes(swt.getSealBody()));
		}
		swt.setSealBody(null);

		return swt;
	}

	/**
	 * Creates a Blob from sealBodyByte only when it holds bytes, then saves.
	 */
	@Override
	public void insertWordSeal(SysWordSeal sws) throws Exception {
		LobHelper lobHelper = workSealDao.getSession().getLobHelper();
		if(sws.getSealBodyByte() != null && sws.getSealBodyByte().length > 0){
			sws.setSealBody(lobHelper.createBlob(sws.getSealBodyByte()));
		}
		workSealDao.save(sws);
	}

	/**
	 * Same steps as updateWordTemplet: build the Blob if there are bytes, copy onto the row loaded
	 * by id, update that row.
	 */
	@Override
	public void updateWordSeal(SysWordSeal sws) throws Exception {

		LobHelper lobHelper = workSealDao.getSession().getLobHelper();
		if(sws.getSealBodyByte() != null && sws.getSealBodyByte().length > 0){
			sws.setSealBody(lobHelper.createBlob(sws.getSealBodyByte()));
		}
		SysWordSeal old = workSealDao.get(sws.getId());
		PojoUtil.copyProperties(old, sws, true);
		workSealDao.update(old);

	}

	@Override
	public void deleteWordSeal(String id) throws Exception {
		// A null or empty id does nothing.
		if(id != null && !"".equals(id)){
			workSealDao.delete(id);
		}
	}

}
