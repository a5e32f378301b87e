package ixrano.platform6.bpm.ext.dao;

import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import org.springframework.stereotype.Repository;

/**
 * 业务目录管理
 * 
 */
@Repository
public class CatalogDao extends HibernateDao<BpmCatalog, String>
{

}
