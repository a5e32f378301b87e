/*
 * Declares MyBatis mapper methods that save, look up and delete BpmCatalogProcessRelation rows;
 * lookups return Page results, and the two-argument methods bind their arguments by the names "id"
 * and "key".
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.BpmCatalogProcessRelation;
import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface BpmCatalogProcessRelationDao {
	public  void   saveBpm(BpmCatalogProcessRelation  bpmCatalogProcessRelation);
	public Page<BpmCatalogProcessRelation>  findBpm(@Param("id")String id,@Param("key")String key);
	public Page<BpmCatalogProcessRelation> findOrgIdbyKey(String key);

	public void  delBpm(@Param("id")String id,@Param("key")String key);
}
