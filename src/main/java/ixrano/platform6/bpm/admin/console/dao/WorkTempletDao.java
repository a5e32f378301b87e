package ixrano.platform6.bpm.admin.console.dao;

import ixrano.platform6.bpm.word.domain.SysWordTemplet;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import org.springframework.stereotype.Component;

/**
 * Title: WorkTempletDao.java
 * Description: 
 * 业务模板Dao 
 */

@Component
public class WorkTempletDao extends HibernateDao<SysWordTemplet, String> {
}
