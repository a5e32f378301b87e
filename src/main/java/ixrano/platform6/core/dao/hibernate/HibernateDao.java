package ixrano.platform6.core.dao.hibernate;

import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.PropertyFilter;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.query.Query;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Generic DAO of one entity type over the Spring {@code sessionFactory}. Every method runs in the
 * caller's Spring transaction, or in its own one when the caller has none. HQL takes its values
 * through JDBC-style {@code ?} placeholders, bound in order.
 *
 * @param <T> entity type
 * @param <PK> type of its identifier
 */
@Transactional
public abstract class HibernateDao<T, PK extends Serializable> {

    private final Class<T> entityClass;

    private SessionFactory sessionFactory;

    @SuppressWarnings("unchecked")
    protected HibernateDao() {
        Class<?>[] args = GenericTypeResolver.resolveTypeArguments(getClass(), HibernateDao.class);
        if (args == null || args[0] == null) {
            throw new IllegalStateException(getClass().getName() + " does not give the entity type of HibernateDao");
        }
        this.entityClass = (Class<T>) args[0];
    }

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

    /** Inserts a new entity or updates a detached one. */
    public void save(T entity) {
        getSession().saveOrUpdate(entity);
    }

    /** Writes the state of an existing entity. */
    public void update(T entity) {
        getSession().update(entity);
    }

    /** Deletes the entity. */
    public void delete(T entity) {
        getSession().delete(entity);
    }

    /** Deletes the entity with this id; nothing happens if there is none. */
    public void delete(PK id) {
        T entity = get(id);
        if (entity != null) {
            getSession().delete(entity);
        }
    }

    /** The entity with this id, or null. */
    public T get(PK id) {
        return getSession().get(entityClass, id);
    }

    /** All entities of this type. */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public List<T> getAll() {
        return getSession().createCriteria(entityClass).list();
    }

    /** Rows of an HQL query (entities, values or Object[] per its select). */
    @SuppressWarnings("rawtypes")
    public List find(String hql, Object... values) {
        return createQuery(hql, values).list();
    }

    /** The single row of an HQL query, or null; more than one row is an error. */
    @SuppressWarnings("unchecked")
    public <X> X findUnique(String hql, Object... values) {
        return (X) createQuery(hql, values).uniqueResult();
    }

    /** The single entity whose property equals the value, or null. */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public T findUniqueBy(String propertyName, Object value) {
        return (T) getSession().createCriteria(entityClass).add(Restrictions.eq(propertyName, value)).uniqueResult();
    }

    /**
     * An HQL query with its positional values bound, on the session of the current transaction
     * (the caller runs it in that transaction).
     */
    @SuppressWarnings("rawtypes")
    @Transactional(propagation = Propagation.MANDATORY)
    public Query createQuery(String hql, Object... values) {
        Query query = getSession().createQuery(hql);
        HqlSupport.bind(query, values);
        return query;
    }

    /** Runs an HQL update or delete; returns the number of rows changed. */
    public int batchExecute(String hql, Object... values) {
        return createQuery(hql, values).executeUpdate();
    }

    /** One page of all entities, in the paging's sort order. */
    public Paging<T> findPage(Paging<T> paging) {
        return findPage(paging, Collections.<PropertyFilter>emptyList());
    }

    /**
     * One page of the entities that match every filter, in the paging's sort order. The total
     * count and the rows are set on the given paging, which is returned.
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public Paging<T> findPage(Paging<T> paging, List<PropertyFilter> filters) {
        List<Criterion> criterions = new ArrayList<Criterion>();
        if (filters != null) {
            for (PropertyFilter filter : filters) {
                criterions.add(toCriterion(filter));
            }
        }

        Criteria count = getSession().createCriteria(entityClass);
        for (Criterion c : criterions) {
            count.add(c);
        }
        Number total = (Number) count.setProjection(Projections.rowCount()).uniqueResult();
        paging.setTotalCount(total == null ? 0 : total.longValue());

        Criteria criteria = getSession().createCriteria(entityClass);
        for (Criterion c : criterions) {
            criteria.add(c);
        }
        addOrders(criteria, paging.getOrderBy(), paging.getOrder());
        if (paging.getPageSize() > 0) {
            criteria.setFirstResult(HqlSupport.firstResult(paging.getPageNo(), paging.getPageSize()));
            criteria.setMaxResults(paging.getPageSize());
        }
        paging.setResult(paging.getTotalCount() > 0 ? criteria.list() : new ArrayList<T>());
        return paging;
    }

    private static void addOrders(Criteria criteria, String orderBy, String order) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        String[] properties = orderBy.split(",");
        String[] directions = order == null ? new String[0] : order.split(",");
        for (int i = 0; i < properties.length; i++) {
            String property = properties[i].trim();
            if (property.isEmpty()) {
                continue;
            }
            String direction = i < directions.length ? directions[i].trim() : "";
            if (direction.isEmpty() || "asc".equalsIgnoreCase(direction)) {
                criteria.addOrder(Order.asc(property));
            } else if ("desc".equalsIgnoreCase(direction)) {
                criteria.addOrder(Order.desc(property));
            } else {
                throw new IllegalArgumentException("sort direction " + direction + " is not asc or desc");
            }
        }
    }

    private Criterion toCriterion(PropertyFilter filter) {
        String property = filter.getPropertyName();
        Class<?> type = propertyType(property);
        Object value = filter.getMatchValue();
        switch (filter.getMatchType()) {
            case EQ:
                return Restrictions.eq(property, convert(value, type));
            case GE:
                return Restrictions.ge(property, convert(value, type));
            case LE:
                return Restrictions.le(property, convert(value, type));
            case LIKE:
                return Restrictions.like(property, String.valueOf(value), MatchMode.ANYWHERE);
            case IN:
                List<Object> values = new ArrayList<Object>();
                for (Object item : splitList(value)) {
                    values.add(convert(item, type));
                }
                return Restrictions.in(property, values);
            default:
                throw new IllegalArgumentException("unknown comparison " + filter.getMatchType());
        }
    }

    /**
     * Java type of a mapped property (or of the identifier) of the entity. For an entity type that
     * is an interface, the property is read on the mapped class that implements it.
     */
    @SuppressWarnings("deprecation")
    private Class<?> propertyType(String property) {
        ClassMetadata metadata = null;
        if (!entityClass.isInterface()) {
            metadata = sessionFactory.getClassMetadata(entityClass);
        } else {
            for (javax.persistence.metamodel.EntityType<?> entity : sessionFactory.getMetamodel().getEntities()) {
                if (entityClass.isAssignableFrom(entity.getJavaType())) {
                    metadata = sessionFactory.getClassMetadata(entity.getJavaType());
                    break;
                }
            }
        }
        if (metadata == null) {
            throw new IllegalStateException(entityClass.getName() + " is not a mapped entity");
        }
        Type type = property.equals(metadata.getIdentifierPropertyName())
                ? metadata.getIdentifierType() : metadata.getPropertyType(property);
        return type.getReturnedClass();
    }

    private static List<Object> splitList(Object value) {
        List<Object> items = new ArrayList<Object>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else if (value instanceof String) {
            for (String item : ((String) value).split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        } else {
            items.add(value);
        }
        return items;
    }

    /** A filter value as the property's type: text dates as yyyy-MM-dd[ HH:mm:ss], the rest by Spring's conversion. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (Date.class.isAssignableFrom(type)) {
            if (value instanceof Date) {
                return value;
            }
            String text = value.toString().trim();
            String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException("filter value " + text + " is not a date (" + pattern + ")", e);
            }
        }
        return DefaultConversionService.getSharedInstance().convert(value, type);
    }
}
