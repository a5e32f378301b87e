/*
 * Spring-managed Hibernate DAO for Track entities keyed by String, inheriting every operation from
 * HibernateDao.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@Component
public class BpmTrackDao extends HibernateDao<Track, String> implements Serializable
{
	private static final long serialVersionUID = 1L;

}
