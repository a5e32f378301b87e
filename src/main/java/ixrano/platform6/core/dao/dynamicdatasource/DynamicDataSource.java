package ixrano.platform6.core.dao.dynamicdatasource;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * The program's data source: connections come from the data source selected on the current thread
 * by {@link Dbs}, which is the Spring DataSource bean of that name, or from the default one when
 * none is selected.
 */
public class DynamicDataSource extends AbstractRoutingDataSource implements ApplicationContextAware, BeanNameAware {

    private ApplicationContext applicationContext;

    private String beanName;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void setBeanName(String name) {
        this.beanName = name;
    }

    @Override
    protected Object determineCurrentLookupKey() {
        return Dbs.getDbType();
    }

    /**
     * The default data source for no key or this bean's own name; otherwise the DataSource bean so
     * named, which must exist.
     */
    @Override
    protected DataSource determineTargetDataSource() {
        String key = (String) determineCurrentLookupKey();
        if (key == null || key.isEmpty() || key.equals(beanName)) {
            return getResolvedDefaultDataSource();
        }
        if (!applicationContext.containsBean(key) || !applicationContext.isTypeMatch(key, DataSource.class)) {
            throw new IllegalStateException("No data source named " + key);
        }
        return applicationContext.getBean(key, DataSource.class);
    }
}
