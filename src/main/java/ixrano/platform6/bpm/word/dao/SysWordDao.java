/*
 * Spring-managed data access for SysWord entities keyed by String ids, with all behaviour
 * inherited from HibernateDao.
 */
package ixrano.platform6.bpm.word.dao;

import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import org.springframework.stereotype.Component;

@Component
public class SysWordDao extends HibernateDao<SysWord, String> {
}
