/*
 * Wraps BpmButtonExtDao to search, read, insert, update and delete button extension records,
 * keeping BpmLoader's button cache in step with writes. Inserts assign a fresh ComUtil id, and
 * inserts and single-record updates fill system fields through PojoUtil.setSysProperties before
 * the DAO call. Every write method then calls bpmLoader.clearButtonCache, often in a finally block
 * so it runs even when the write fails. Most methods log DAO failures and rethrow them wrapped in
 * DaoException, while deleteBpmButtonExtList rethrows the original exception; reads never touch
 * the cache.
 */
package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.api.bpmbusiness.vo.BpmButtonExt;
import ixrano.platform6.bpm.bpmreform.dao.BpmButtonExtDao;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流程按钮扩展表Service层
 */
@Service
public class BpmEngineButtonExtService implements Serializable{

	private static final Logger logger = LoggerFactory.getLogger(BpmEngineButtonExtService.class);
	private static final long serialVersionUID = 1L;

	@Autowired
	private BpmButtonExtDao bpmButtonExtDao;
	/**
	 * Used here only for clearButtonCache after writes.
	 */
	@Autowired
    private BpmLoader  bpmLoader;

	/**
	 * 根据条件分页查询
	 *
	 * @param queryReqBean 封装的查询条件
	 * @param orderBy 排序
	 * @return
	 * @throws Exception
	 */
	public QueryRespBean<BpmButtonExt> searchBpmButtonExtByPage(QueryReqBean<BpmButtonExt> queryReqBean, String orderBy) throws Exception {
		try{
			// startPage is called just before the DAO query that returns the Page; keep this order
			// when changing the method.
			PageHelper.startPage(queryReqBean.getPageParameter());
			BpmButtonExt searchParams = queryReqBean.getSearchParams();
			Page<BpmButtonExt> dataList = bpmButtonExtDao.searchBpmButtonExtByPage(searchParams,orderBy);
			QueryRespBean<BpmButtonExt> queryRespBean = new QueryRespBean<BpmButtonExt>();
			queryRespBean.setResult(dataList);
			return queryRespBean;
		}catch(Exception e){
			logger.error("searchBpmButtonExtByPage出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}
	}

	/**
	 * 根据条件分页查询
	 *
	 * @param queryReqBean 封装的查询条件
	 * @param orderBy 排序
	 * @return
	 * @throws Exception
	 */
	public QueryRespBean<BpmButtonExt> searchBpmButtonExtByPageOr(QueryReqBean<BpmButtonExt> queryReqBean, String orderBy) throws Exception {
		try{
			PageHelper.startPage(queryReqBean.getPageParameter());
			BpmButtonExt searchParams = queryReqBean.getSearchParams();
			// Same flow as searchBpmButtonExtByPage, but runs the DAO's searchBpmButtonExtByPageOr
			// query with the same search params and order.
			Page<BpmButtonExt> dataList = bpmButtonExtDao.searchBpmButtonExtByPageOr(searchParams,orderBy);
			QueryRespBean<BpmButtonExt> queryRespBean = new QueryRespBean<BpmButtonExt>();
			queryRespBean.setResult(dataList);
			return queryRespBean;
		}catch(Exception e){
			logger.error("searchBpmButtonExtByPage出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}
	}
	/**
	 * 根据条件查询
	 *
	 * @param queryReqBean 封装的查询条件
	 * @return
	 * @throws Exception
	 */
	public List<BpmButtonExt> searchBpmButtonExt(QueryReqBean<BpmButtonExt> queryReqBean) throws Exception {
		try{
			BpmButtonExt searchParams = queryReqBean.getSearchParams();
			List<BpmButtonExt> dataList = bpmButtonExtDao.searchBpmButtonExt(searchParams);
			return dataList;
		}catch(Exception e){
			logger.error("searchBpmButtonExt出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}
	}

	/**
	 * 根据主键id查询流程按钮扩展表业务对象
	 * @param id 主键
	 * @return
	 */
	public BpmButtonExt queryBpmButtonExtByPrimaryKey(String id) throws Exception{
		try{
			BpmButtonExt dto = bpmButtonExtDao.findBpmButtonExtById(id);
			return dto;
		}catch(Exception e){
			logger.error("queryBpmButtonExtByPrimaryKey出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}
	}

	/**
	 * 单笔插入
	 *
	 * @param dto Pojo 对象
	 * @return
	 */
	public String insertBpmButtonExt(BpmButtonExt dto) throws Exception {
		try {
			// The new id is written onto the caller's dto before the insert and returned to the
			// caller.
			String id = ComUtil.getId();
			dto.setId(id);
			PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);

			bpmButtonExtDao.insertBpmButtonExt(dto);
			// Outside any finally block here, so the cache is cleared only when the insert
			// succeeds.
			bpmLoader.clearButtonCache();
			return id;
		} catch (Exception e) {
			logger.error("insertBpmButtonExt出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}
	}

	/**
	 * 批量插入
	 * @param dtoList
	 * @return
	 */
	public int insertBpmButtonExtList(List<BpmButtonExt> dtoList) throws Exception {
		List<BpmButtonExt> beanList = new ArrayList<BpmButtonExt>();
		// Ids and system fields are assigned before the try block, so an exception in this loop is
		// neither wrapped nor followed by a cache clear; the caller's objects are modified in
		// place.
		for (BpmButtonExt dto : dtoList) {
			String id = ComUtil.getId();
			dto.setId(id);
			PojoUtil.setSysProperties(dto, PlatformConstant.OpType.insert);
			beanList.add(dto);
		}
		try {
			return bpmButtonExtDao.insertBpmButtonExtList(beanList);
		} catch (Exception e) {
			logger.error("insertBpmButtonExtList出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}finally {
			bpmLoader.clearButtonCache();
		}
	}

	/**
	 * 更新全表字段
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public int updateBpmButtonExt(BpmButtonExt dto) throws Exception {
		// The current row is loaded first; a missing row and an update that changes zero rows both
		// raise the same DaoException, and in both cases the cache is not cleared.
		BpmButtonExt old = findById(dto.getId());
		if (old == null) {
			// 数据失效，请重新更新
			throw new DaoException("数据失效，请重新更新");
		}
		PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
		// The DAO receives old as it stands after PojoUtil.copyProperties(old, dto, true), not the
		// incoming dto.
		PojoUtil.copyProperties(old, dto, true);

		int ret = bpmButtonExtDao.updateBpmButtonExtAll(old);

		if (ret == 0) {
			// 数据失效，请重新更新
			throw new DaoException("数据失效，请重新更新");
		}
		bpmLoader.clearButtonCache();
		return ret;
	}


	/**
	 * 更新不为null的字段
	 * 更新失败抛出异常
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public int updateBpmButtonExtSensitive(BpmButtonExt dto) throws Exception {
		// The outer try exists only for the finally, so the cache is cleared whether or not the
		// update succeeds.
		try {

		try {
			BpmButtonExt old = findById(dto.getId());
			PojoUtil.setSysProperties(dto, PlatformConstant.OpType.update);
			PojoUtil.copyProperties(old, dto, true);

			int count = bpmButtonExtDao.updateBpmButtonExtSensitive(old);
			if (count == 0) {
				// 数据失效，请重新更新
				throw new DaoException("数据失效，请重新更新");
			}
			return count;
		} catch (Exception e) {
			// This catch also receives the zero-count DaoException thrown above, so that failure
			// reaches the caller wrapped in a second DaoException.
			logger.error("updateBpmButtonExtSensitive出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
			}
		}finally {
			bpmLoader.clearButtonCache();
		}
	}

	/**
	 * 批量更新
	 * @param dtoList
	 * @return
	 * @throws Exception
	 */
	public int updateBpmButtonExtList(List<BpmButtonExt> dtoList) throws Exception {
		try {
			// The list goes to the DAO as given: no ids or system fields are set here.
			return bpmButtonExtDao.updateBpmButtonExtList(dtoList);
		} catch (Exception e) {
			logger.error("updateBpmButtonExtList出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}finally {
			bpmLoader.clearButtonCache();
		}
	}

	/**
	 * 删除
	 *
	 * @param id 主键
	 * @return 删除的记录数
	 * @throws Exception
	 */
	public int deleteBpmButtonExtById(String id) throws Exception {
		// A null or empty id fails with a plain Exception before the try, so it is not wrapped in
		// DaoException and the cache is not cleared; a blank id such as " " passes this check.
		if(StringUtils.isEmpty(id)){
			throw new Exception("删除失败！传入的参数主键为null");
		}
		try {
			findById(id);
			return bpmButtonExtDao.deleteBpmButtonExtById(id);
		} catch (Exception e) {
			logger.error("deleteBpmButtonExtById出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}finally {
			bpmLoader.clearButtonCache();
		}
	}

	/**
	 * 批量删除
	 * @param ids
	 * @return
	 * @throws Exception
	 */
	public int deleteBpmButtonExtByIds(String[] ids) throws Exception {
		int result = 0;
		// Deletes run one at a time through deleteBpmButtonExtById, so the cache is cleared once
		// per id and again at the end. The count is the number of ids processed, not rows deleted,
		// so {"a","b"} returns 2 even if "b" matched nothing, and the first failing id stops the
		// loop with its exception.
		for (String id : ids) {
			deleteBpmButtonExtById(id);
			result = result + 1;
		}
		bpmLoader.clearButtonCache();
		return result;
	}

	/**
	 * 批量删除
	 * @param idList
	 * @return
	 * @throws Exception
	 */
	public int deleteBpmButtonExtList(List<String> idList) throws Exception {
		try {
			// Unlike the other methods, the original exception is rethrown after logging rather
			// than wrapped in DaoException.
			return bpmButtonExtDao.deleteBpmButtonExtList(idList);
		} catch (Exception e) {
			logger.error("deleteBpmButtonExtList出错：",e);
			e.printStackTrace();
			throw e;
		}finally {
			bpmLoader.clearButtonCache();
		}
	}

	/**
	 * 根据主键id查询流程按钮扩展表业务对象
	 *
	 * @param id 主键
	 * @return
	 * @throws Exception
	 */
	private BpmButtonExt findById(String id) throws Exception{
		// Shared lookup for the update and delete methods; it returns whatever the DAO returns and
		// wraps only DAO exceptions.
		try {
			BpmButtonExt dto = bpmButtonExtDao.findBpmButtonExtById(id);
			return dto;
		} catch (Exception e) {
			logger.error("findById出错：",e);
			e.printStackTrace();
			throw new DaoException(e.getMessage(),e);
		}
	}


}
