package ixrano.platform6.core.dao.hibernate;

import ixrano.platform6.core.dao.Paging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Example;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * DAO for any mapped entity, HQL and native SQL over the Spring {@code sessionFactory}. Every
 * method runs in the caller's Spring transaction, or in its own one when the caller has none.
 * HQL and SQL take their values through JDBC-style {@code ?} placeholders, bound in order.
 */
@Repository("commonHibernateDao")
@Transactional
public class CommonHibernateDao2 {

    private SessionFactory sessionFactory;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * The session of the current transaction. Work done on it directly is only flushed when the
     * caller's transaction commits, so the caller must run in a transaction.
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public Session getSession() {
        return sessionFactory.getCurrentSession();
    }

    /** A new session outside any transaction; the caller closes it with {@link #closeSession}. */
    @Transactional(propagation = Propagation.SUPPORTS)
    public Session openSession() {
        return sessionFactory.openSession();
    }

    /** Closes a session got from {@link #openSession}. */
    @Transactional(propagation = Propagation.SUPPORTS)
    public void closeSession(Session session) {
        if (session != null && session.isOpen()) {
            session.close();
        }
    }

    /** Rows of an HQL query (entities, values or Object[] per its select). */
    @SuppressWarnings("rawtypes")
    public List find(String hql, Object... values) {
        return createQuery(hql, values).list();
    }

    /**
     * Rows of a native SQL query: an Object[] per row, or the value itself for one column. Changes
     * pending in the session are flushed first (unless the session is read-only), so that the
     * query sees them.
     */
    @SuppressWarnings("rawtypes")
    public List findBySQL(String sql, Object... values) {
        Session session = getSession();
        NativeQuery query = session.createNativeQuery(sql);
        if (session.getHibernateFlushMode() == FlushMode.AUTO) {
            query.setHibernateFlushMode(FlushMode.ALWAYS);
        }
        HqlSupport.bindNative(query, values);
        return query.list();
    }

    /** Rows of a native SQL query run on the given session (one from {@link #openSession}). */
    @SuppressWarnings("rawtypes")
    @Transactional(propagation = Propagation.SUPPORTS)
    public List findBySQL(String sql, Session session) {
        return session.createNativeQuery(sql).list();
    }

    /** The entity of this type and id, or null. */
    public <T> T get(Class<T> entityClass, Serializable id) {
        return getSession().get(entityClass, id);
    }

    /** Inserts a new entity. */
    public void save(Object entity) {
        getSession().save(entity);
    }

    /** Writes the state of an existing entity. */
    public void update(Object entity) {
        getSession().update(entity);
    }

    /** Inserts a new entity or updates a detached one. */
    public void saveOrUpdate(Object entity) {
        getSession().saveOrUpdate(entity);
    }

    /** Deletes the entity. */
    public void delete(Object entity) {
        getSession().delete(entity);
    }

    /** Deletes each entity of the collection. */
    public void deleteAll(Collection<?> entities) {
        Session session = getSession();
        for (Object entity : entities) {
            session.delete(entity);
        }
    }

    /** Detaches the entity from the current session. */
    public void evict(Object entity) {
        getSession().evict(entity);
    }

    /** Runs an HQL update or delete; returns the number of rows changed. */
    public int bulkUpdate(String hql, Object... values) {
        return createQuery(hql, values).executeUpdate();
    }

    /** Entities that match a detached criteria. */
    @SuppressWarnings("rawtypes")
    public List findByCriteria(DetachedCriteria criteria) {
        return criteria.getExecutableCriteria(getSession()).list();
    }

    /** Entities of the example's type whose non-null properties equal the example's. */
    @SuppressWarnings({ "rawtypes", "deprecation" })
    public List findByExample(Object example) {
        return getSession().createCriteria(example.getClass()).add(Example.create(example)).list();
    }

    /**
     * One page of an HQL query: the total count and the rows of the paging's page are set on the
     * given paging, which is returned. The HQL carries its own order by.
     */
    @SuppressWarnings("unchecked")
    public <T> Paging<T> findByHQLForPage(Paging<T> paging, String hql, Object... values) {
        Number total = (Number) createQuery(HqlSupport.countHql(hql), values).uniqueResult();
        paging.setTotalCount(total == null ? 0 : total.longValue());
        if (paging.getTotalCount() == 0) {
            paging.setResult(new ArrayList<T>());
            return paging;
        }
        Query<?> query = createQuery(hql, values);
        if (paging.getPageSize() > 0) {
            query.setFirstResult(HqlSupport.firstResult(paging.getPageNo(), paging.getPageSize()));
            query.setMaxResults(paging.getPageSize());
        }
        paging.setResult((List<T>) query.list());
        return paging;
    }

    private Query<?> createQuery(String hql, Object... values) {
        Query<?> query = getSession().createQuery(hql);
        HqlSupport.bind(query, values);
        return query;
    }
}
