package ixrano.platform6.core.dao.dynamicdatasource;

import ixrano.platform6.core.properties.PlatformProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;

import com.zaxxer.hikari.HikariDataSource;

/**
 * The other databases named in the settings, each registered at start as a DataSource bean of its
 * name (what {@link Dbs} selects and a sql node's dataSource names): {@code datasource.names} lists
 * the names, {@code datasource.<name>.url}, {@code .username} and {@code .password} give each one; the
 * user and password default to those of the program's own database.
 */
public class NamedDataSources implements BeanDefinitionRegistryPostProcessor {

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        for (String name : StringUtils.split(StringUtils.defaultString(PlatformProperties.getProperty("datasource.names")), ", ")) {
            String key = "datasource." + name + ".";
            registry.registerBeanDefinition(name, BeanDefinitionBuilder.genericBeanDefinition(HikariDataSource.class)
                    .addPropertyValue("jdbcUrl", PlatformProperties.getProperty(key + "url"))
                    .addPropertyValue("username", setting(key + "username", "jdbc.username"))
                    .addPropertyValue("password", setting(key + "password", "jdbc.password"))
                    .setDestroyMethodName("close").getBeanDefinition());
        }
    }

    private static String setting(String key, String fallback) {
        String value = PlatformProperties.getProperty(key);
        return value != null ? value : PlatformProperties.getProperty(fallback);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        // the beans are registered above; nothing to change in the factory
    }
}
