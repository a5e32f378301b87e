/*
 * Reads BpmFormView rows through MyBatis, either one by primary key or a list filtered by a
 * BpmFormView argument.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.List;

@MyBatisRepository
public interface BpmFormViewInBpmDao {
	public BpmFormView selectByPrimaryKey(String id);
	public List<BpmFormView> selectList(BpmFormView bpmFormView);
}
