/*
 * Builds a JdbcService from the ConfigUtils properties held in a Spring context. A DBCP
 * BasicDataSource is created from the db.driver, db.url, db.user and db.password keys. It is then
 * attached to a new JdbcServiceImpl together with the database type read from db.type and an
 * optional schema name. Nothing is cached, so each getService call creates a new service and a new
 * connection pool.
 */
package com.valdador.upgrader.util;

import com.valdador.jdbc.DatabaseType;
import com.valdador.jdbc.JdbcService;
import com.valdador.jdbc.internal.JdbcServiceImpl;
import com.valdador.upgrader.ConfigUtils;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class JdbcServiceHolder {

	private static final Logger log = Logger.getLogger(JdbcServiceHolder.class);

	public static JdbcService getService(ApplicationContext ctx) {
		return initJdbcService(ctx);
	}

	private static JdbcService initJdbcService(ApplicationContext ctx) {
		Properties properties = ctx.getBean(ConfigUtils.class).getProperties();
		JdbcService service = new JdbcServiceImpl();

        log.info("Konfiguracja połączenia z bazą danych...");
        DataSource ds = configureDataSource(ctx);

        DatabaseType type = service.readDatabaseType(properties.getProperty("db.type"));
        service.setDataSource(ds);
        String schemaName = properties.getProperty("db.schemaName");
        // A missing or whitespace-only db.schemaName becomes null rather than an empty string.
        service.setSchemaName(StringUtils.isBlank(schemaName) ? null : schemaName);
        service.setDatabaseType(type);

        log.debug("Pomyślnie zakończono konfigurację połączenia");

		return service;
	}

    private static DataSource configureDataSource(ApplicationContext ctx) {
		ConfigUtils configUtils = ctx.getBean(ConfigUtils.class);
		Properties properties = configUtils.getProperties();

        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName(properties.getProperty("db.driver"));
        ds.setUrl(properties.getProperty("db.url"));
        ds.setPassword(properties.getProperty("db.password"));
        ds.setUsername(properties.getProperty("db.user"));
        // Only the URL is logged; the password is read into the pool but not written out.
        log.info("Url: " + properties.getProperty("db.url"));

        return ds;
    }

}
