package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.api.bpmbusiness.vo.BpmButtonExt;
import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * bpmbuttonExt数据库操作接口<br>
 * 
 */
@MyBatisRepository
public interface BpmButtonExtDao {

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 分页查询,and连接<br>
	 * 
	 * @param bean 对象
	 * @param pOrderBy 排序
	 */
	Page<BpmButtonExt> searchBpmButtonExtByPage(@Param("bean")BpmButtonExt bean, @Param("pOrderBy")String pOrderBy);
    
   	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 分页查询,or连接<br>
	 * 
	 * @param bean 对象
	 * @param pOrderBy 排序
	 */
	Page<BpmButtonExt> searchBpmButtonExtByPageOr(@Param("bean")BpmButtonExt bean, @Param("pOrderBy")String pOrderBy);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 不带分页查询bpmbuttonExt的信息<br>
	 * 
	 * @param bpmButtonExt bpmbuttonExt对象
	 * @return List<BpmButtonExt> bpmbuttonExt对象的集合
	 */
	public List<BpmButtonExt> searchBpmButtonExt(BpmButtonExt bpmButtonExt);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 通过主键查询BpmButtonExt信息<br>
	 * 
	 * @param id bpmbuttonExt主键
	 * @return bpmbuttonExt对象
	 */
	public BpmButtonExt findBpmButtonExtById(String id);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 保存bpmbuttonExt的信息<br>
	 * 
	 * @param bpmButtonExt bpmbuttonExt对象
	 * @return int
	 */
	public int insertBpmButtonExt(BpmButtonExt bpmButtonExt);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 批量保存bpmbuttonExt的信息<br>
	 * 
	 * @param bpmButtonExtList bpmbuttonExt对象List
	 * @return int
	 */
	public int insertBpmButtonExtList(List<BpmButtonExt> bpmButtonExtList);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 修改bpmbuttonExt的信息<br>
	 * 
	 * @param bpmButtonExt bpmbuttonExt对象
	 * @return int
	 */
	public int updateBpmButtonExtSensitive(BpmButtonExt bpmButtonExt);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 全信息修改bpmbuttonExt的信息<br>
	 * 
	 * @param bpmButtonExt bpmbuttonExt对象
	 * @return int
	 */
	public int updateBpmButtonExtAll(BpmButtonExt bpmButtonExt);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 批量修改bpmbuttonExt的信息<br>
	 * 
	 * @param dtoList bpmbuttonExt对象List
	 * @return int
	 */
	public int updateBpmButtonExtList(@Param("dtoList")List<BpmButtonExt> dtoList);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 通过主键删除bpmbuttonExt的信息<br>
	 * 
	 * @param id bpmbuttonExt主键
	 * @return int
	 */
	public int deleteBpmButtonExtById(String id);

	/**
	 * 对数据库bpmbuttonExt操作的方法<br>
	 * 批量删除bpmbuttonExt的信息<br>
	 * 
	 * @param idList bpmbuttonExt主键List
	 * @return int
	 */
	public int deleteBpmButtonExtList(List<String> idList);

	
}
