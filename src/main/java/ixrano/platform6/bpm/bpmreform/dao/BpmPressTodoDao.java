/*
 * Spring-managed Hibernate DAO for BpmPressTodo entities with String ids; it adds no methods, so
 * every operation comes from HibernateDao.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.BpmPressTodo;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@Component
public class BpmPressTodoDao extends HibernateDao<BpmPressTodo, String> implements Serializable
{
	private static final long serialVersionUID = 1L;

}
