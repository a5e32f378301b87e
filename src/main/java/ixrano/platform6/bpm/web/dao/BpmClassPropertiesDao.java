/*
 * Spring component for Hibernate data access to BpmClassProperties entities keyed by String ids;
 * it declares nothing itself and relies on HibernateDao.
 */
package ixrano.platform6.bpm.web.dao;

import ixrano.platform6.bpm.web.domain.BpmClassProperties;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@Component
public class BpmClassPropertiesDao extends HibernateDao<BpmClassProperties, String> implements Serializable {

	private static final long serialVersionUID = 1L;

}
