/*
 * Spring component for Hibernate data access to BpmClass entities keyed by String ids, with every
 * operation inherited from HibernateDao.
 */
package ixrano.platform6.bpm.web.dao;

import ixrano.platform6.bpm.web.domain.BpmClass;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@Component
public class BpmClassDao extends HibernateDao<BpmClass, String> implements Serializable {

	private static final long serialVersionUID = 1L;

}
