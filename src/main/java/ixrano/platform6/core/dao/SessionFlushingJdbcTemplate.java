package ixrano.platform6.core.dao;

import javax.sql.DataSource;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The program's JdbcTemplate (bean {@code jdbcTemplate}). Before each statement run inside a
 * transaction that holds a Hibernate session, it flushes that session, so that the SQL sees what the
 * same transaction has saved through Hibernate (engine commands, the Hibernate DAOs) and not yet
 * written. A read-only transaction (flush mode MANUAL) is not flushed.
 */
public class SessionFlushingJdbcTemplate extends JdbcTemplate {

    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /** Every statement of the template takes its connection from here. */
    @Override
    protected DataSource obtainDataSource() {
        flushSession();
        return super.obtainDataSource();
    }

    private void flushSession() {
        if (sessionFactory == null || !TransactionSynchronizationManager.isActualTransactionActive()) {
            return;
        }
        Object holder = TransactionSynchronizationManager.getResource(sessionFactory);
        if (holder instanceof SessionHolder) {
            Session session = ((SessionHolder) holder).getSession();
            if (session.isOpen() && session.getHibernateFlushMode() != FlushMode.MANUAL) {
                session.flush();
            }
        }
    }
}
