/*
 * Declares MyBatis mapper methods over BpmExtProcessLevel records addressed by entry id, root id
 * or record id: insert, sub-process list and single-level lookups, deletion, and a root-id update.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface BpmExtProcessLevelDao {
	public  void   insert(BpmExtProcessLevel  bpmExtProcessLevel);
	List<BpmExtProcessLevel> getSubProcessListByParentEntryId(String entryId);
	List<BpmExtProcessLevel> getSubProcessListByRootId(String rootId);
	List<BpmExtProcessLevel> getSubProcessListByNullRootId();
	void delete(String  id);

	//自定义查询子流程
	Page<BpmExtProcessLevel> findSub(@Param("dbid1")String entryId, @Param("dbid2") String rootId);
	//获取流程的层级关联
	BpmExtProcessLevel getProcessLevel(String entryId);

	//获取流程的层级关联,用于递归
	BpmExtProcessLevel getProcessLevelForRootId(String entryId);

	//自定义查询范围
	Page<BpmExtProcessLevel> findSubId(String rootId);

	/**
	 * A single String return means MyBatis yields null when no row matches and throws if the query
	 * returns more than one row.
	 */
	String findParentEntryId(String entryId);

	/**
	 * Deletes by entry id, while delete takes the record's own id; both return void, so callers
	 * cannot learn how many rows went.
	 */
	void deleteBpmExtProcessLevelByEntryId(String entryId);

	void updateRootId( BpmExtProcessLevel bpmExtProcessLevel);
}
