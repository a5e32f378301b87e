package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.CommandService;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Base of the engine's HQL queries. A subclass builds the HQL text ({@link #hql()}) and binds its
 * named parameters ({@link #applyParameters(Query)}); this class adds paging and ordering and runs
 * the query: in the current command's session when called inside a command, else through the
 * command service the query was given, else in a read-only transaction of its own.
 */
public abstract class AbstractQuery implements Command<Object> {

  private static final long serialVersionUID = 1L;

  protected transient CommandService commandService;
  protected String orderByClause;
  protected Page page;
  protected boolean isWhereAdded;
  /** when set, hql() selects the number of matches instead of the matches */
  protected boolean count;
  protected boolean uniqueResult;

  /** the HQL text of this query (with named parameters) */
  public abstract String hql();

  /** binds the named parameters that {@link #hql()} wrote */
  protected abstract void applyParameters(Query query);

  public void setCommandService(CommandService commandService) {
    this.commandService = commandService;
  }

  /** the matches of this query */
  public List<?> untypedList() {
    uniqueResult = false;
    count = false;
    return (List<?>) run();
  }

  /** the single match of this query, or null; more than one match is an error */
  protected Object untypedUniqueResult() {
    uniqueResult = true;
    count = false;
    try {
      return run();
    } finally {
      uniqueResult = false;
    }
  }

  /**
   * The number of matches (paging is not applied). A subclass whose hql() does not select the
   * count has its matches counted.
   */
  public long count() {
    count = true;
    uniqueResult = false;
    Page savedPage = page;
    String savedOrder = orderByClause;
    page = null;
    orderByClause = null;
    try {
      List<?> result = (List<?>) run();
      if (result.size() == 1 && result.get(0) instanceof Number) {
        return ((Number) result.get(0)).longValue();
      }
      return result.size();
    } finally {
      count = false;
      page = savedPage;
      orderByClause = savedOrder;
    }
  }

  private Object run() {
    return inSession(new SessionWork<Object>() {
      public Object doWork(Session session) {
        return execute(session);
      }
    });
  }

  /** work done on a Hibernate session */
  protected interface SessionWork<T> {
    T doWork(Session session);
  }

  /**
   * Runs the work on the session of the current command; outside any command, in a command of the
   * command service this query was given, else in a read-only transaction of its own.
   */
  protected <T> T inSession(final SessionWork<T> work) {
    EnvironmentImpl environment = EnvironmentImpl.getCurrent();
    if (environment != null) {
      return work.doWork(sessionOf(environment));
    }
    if (commandService != null) {
      return commandService.execute(new Command<T>() {
        private static final long serialVersionUID = 1L;

        public T execute(Environment environment) {
          return work.doWork(sessionOf(environment));
        }
      });
    }
    final SessionFactory sessionFactory = SpringHelper.getBean(SessionFactory.class);
    PlatformTransactionManager transactionManager = SpringHelper.getBean("transactionManager");
    TransactionTemplate template = new TransactionTemplate(transactionManager);
    template.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
    template.setReadOnly(true);
    return template.execute(new TransactionCallback<T>() {
      public T doInTransaction(TransactionStatus status) {
        return work.doWork(sessionFactory.getCurrentSession());
      }
    });
  }

  protected static Session sessionOf(Environment environment) {
    Session session = environment.get(Session.class);
    if (session == null) {
      session = environment.get(DbSession.class).getSession();
    }
    return session;
  }

  /** runs this query in the command's environment */
  public Object execute(Environment environment) {
    return execute(sessionOf(environment));
  }

  /** runs this query on the given session */
  public Object execute(Session session) {
    isWhereAdded = false;
    Query query = session.createQuery(hql());
    applyParameters(query);
    applyPage(query);
    return uniqueResult ? query.uniqueResult() : query.list();
  }

  protected void applyPage(Query query) {
    if (page != null && !count) {
      query.setFirstResult(page.firstResult);
      query.setMaxResults(page.maxResults);
    }
  }

  /** appends the condition, with "where" before the first and "and" before the others */
  protected void appendWhereClause(String whereClause, StringBuilder hql) {
    if (isWhereAdded) {
      hql.append(" and ");
    } else {
      isWhereAdded = true;
      hql.append(" where ");
    }
    hql.append(whereClause);
  }

  /** appends the order-by clause collected by {@link #addOrderByClause(String)}, if any */
  protected void appendOrderByClause(StringBuilder hql) {
    if (orderByClause != null && !count) {
      hql.append(" order by ");
      hql.append(orderByClause);
    }
    // the order-by clause ends the text, so the next hql() starts with a fresh where clause
    isWhereAdded = false;
  }

  /**
   * The property name if it is a dot-separated Java identifier path (it is written into the HQL);
   * anything else is rejected.
   */
  protected static String checkProperty(String property) {
    boolean valid = property != null && property.length() > 0;
    boolean segmentStart = true;
    for (int i = 0; valid && i < property.length(); i++) {
      char c = property.charAt(i);
      if (c == '.') {
        valid = !segmentStart;
        segmentStart = true;
      } else {
        valid = segmentStart ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c);
        segmentStart = false;
      }
    }
    if (!valid || segmentStart) {
      throw new IllegalArgumentException("invalid property name: " + property);
    }
    return property;
  }

  /** adds one ordering ("x.prop asc"); orderings apply in the order they were added */
  protected void addOrderByClause(String clause) {
    if (orderByClause == null) {
      orderByClause = clause;
    } else {
      orderByClause += ", " + clause;
    }
  }
}
