/*
 * Declares MyBatis mapper methods that insert, query and delete BpmExtProcessShip records; the
 * two-argument related-record queries return Page results and bind their arguments by name.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessShip;
import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface BpmExtProcessShipDao {
	public  void   insert(BpmExtProcessShip  bpmExtProcessShip);
	//获取相关流程
	Page<BpmExtProcessShip> selectRelated(@Param("pid")String pid,@Param("key")String key);
	//通过proc_inst_id获取相关流程
	List<BpmExtProcessShip> selectRelatedByProcInstId(String id);

	public void  delete(String  id);

	//查询相关流程
	Page<BpmExtProcessShip> findRelated(@Param("dbid1")String entryId,@Param("dbid2")String key);

	/**
	 * Deletes by entry id, alongside delete, which takes a plain id.
	 */
	void deleteBpmExtProcessShipByEntryId(String entryId);
}
