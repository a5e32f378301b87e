package ixrano.platform6.bpm.admin.console.dao;

import ixrano.platform6.bpm.word.domain.SysWordSeal;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import org.springframework.stereotype.Component;

/**
 * Title: WorkSealDao.java
 * Description: 
 * 单位印章Dao
 */

@Component
public class WorkSealDao extends HibernateDao<SysWordSeal, String> {
}
