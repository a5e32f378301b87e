package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.BpmExtContactsDTO;
import ixrano.platform6.core.mybatis.MyBatisRepository;

import java.util.List;

/**
 * BpmExtContactsDao数据库操作接口<br>
 * 
 */
@MyBatisRepository
public interface BpmExtContactsDao{

	/**
	 * 对数据库bpmExtContacts操作的方法<br>
	 * 不带分页查询bpmExtContacts的信息<br>
	 * 
	 * @param bpmExtContactsDTO bpmExtContacts对象
	 * @return List<BpmExtContactsDTO> bpmExtContacts对象的集合
	 */
	public List<BpmExtContactsDTO> searchBpmExtContacts(BpmExtContactsDTO bpmExtContactsDTO);

	/**
	 * 对数据库bpmExtContacts操作的方法<br>
	 * 通过主键查询BpmExtContacts信息<br>
	 * 
	 * @param id bpmExtContacts主键
	 * @return bpmExtContacts对象
	 */
	public  BpmExtContactsDTO findBpmExtContactsById(String id);

	/**
	 * 对数据库bpmExtContacts操作的方法<br>
	 * 保存bpmExtContacts的信息<br>
	 * 
	 * @param bpmExtContactsDTO bpmExtContacts对象
	 * @return int
	 */
	public int insertBpmExtContacts(BpmExtContactsDTO bpmExtContactsDTO);

	/**
	 * 对数据库bpmExtContacts操作的方法<br>
	 * 批量保存bpmExtContacts的信息<br>
	 * 
	 * @param bpmExtContactsDTOList bpmExtContacts对象List
	 * @return int
	 */
	public int insertBpmExtContactsList(List<BpmExtContactsDTO> bpmExtContactsDTOList);

	/**
	 * 对数据库bpmExtContacts操作的方法<br>
	 * 修改bpmExtContacts的信息<br>
	 * 
	 * @param bpmExtContactsDTO bpmExtContacts对象
	 * @return int
	 */
	public int updateBpmExtContactsSensitive(BpmExtContactsDTO bpmExtContactsDTO);

	/**
	 * 对数据库bpmExtContacts操作的方法<br>
	 * 全信息修改bpmExtContacts的信息<br>
	 * 
	 * @param bpmExtContactsDTO bpmExtContacts对象
	 * @return int
	 */
	public int updateBpmExtContactsAll(BpmExtContactsDTO bpmExtContactsDTO);

	/**
	 * 对数据库bpmExtContacts操作的方法<br>
	 * 通过主键删除bpmExtContacts的信息<br>
	 * 
	 * @param id bpmExtContacts主键
	 * @return int
	 */
	public int deleteBpmExtContactsById(String id);

	/**
	 * 对数据库bpmExtContacts操作的方法<br>
	 * 批量删除bpmExtContacts的信息<br>
	 * 
	 * @param idList bpmExtContacts主键List
	 * @return int
	 */
	public int deleteBpmExtContactsList(List<String> idList);

}
