/*
 * Chooses the 3.0.2 Upgrader bean that matches the database type reported by JdbcService and keeps
 * it for later calls.
 */
package com.valdador.upgrader.v302;

import com.valdador.jdbc.DatabaseType;
import com.valdador.jdbc.JdbcService;

import org.apache.log4j.Logger;
import org.hibernate.service.spi.ServiceException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("sqlUpgraderFactory302")
public class SqlUpgraderFactory {

	private static Logger log = Logger.getLogger(SqlUpgraderFactory.class);

	private Upgrader instance;

	@Autowired
	private ApplicationContext ctx;
	@Autowired
	private JdbcService jdbc;

	public Upgrader getInstance() {
		// The first result is reused, so the database type is read only once per factory bean.
		if (instance != null) {
			return instance;
		}

		DatabaseType dataBaseType = jdbc.getDataBaseType();
		log.debug("Baza danych: " + dataBaseType);
		if (dataBaseType == DatabaseType.POSTGRESQL) {
			instance = (Upgrader) ctx.getBean("upgrader302");
		} else if (dataBaseType == DatabaseType.MSSQL) {
			instance = (Upgrader) ctx.getBean("msUpgrader302");
		} else {
			// Any type other than POSTGRESQL or MSSQL fails on every call, since no instance is
			// stored in that case.
			throw new ServiceException("Nieobłsugiwana baza danych: " + dataBaseType);
		}
		return instance;
	}

}
