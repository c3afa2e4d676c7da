/*
 * Chooses the 3.1 SQL upgrader bean that matches the database and caches it. The first getInstance
 * call asks JdbcService for the database type, looks the matching bean up in the Spring context
 * and stores it in instance. Later calls return that stored object without checking the database
 * again.
 */
package com.valdador.upgrader.v31;

import com.valdador.jdbc.DatabaseType;
import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.ConfigUtils;

import org.apache.log4j.Logger;
import org.hibernate.service.spi.ServiceException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("sqlUpgraderFactory31")
public class SqlUpgraderFactory {

	private static Logger log = Logger.getLogger(SqlUpgraderFactory.class);

	private SqlUpgrader instance;

	@Autowired
	private JdbcService jdbc;

	@Autowired
	private ApplicationContext ctx;

	@Autowired
	private ConfigUtils cfg;

	public SqlUpgrader getInstance() {
		if (instance != null) {
			return instance;
		}

		// inicjalizujemy wybrana implementacje i zwracamy
		DatabaseType dataBaseType = jdbc.getDataBaseType();
		log.debug("Baza danych: " + dataBaseType);
		if (dataBaseType == DatabaseType.POSTGRESQL) {
			instance = ctx.getBean(PostgreSqlUpgrader.class);
		} else if (dataBaseType == DatabaseType.MSSQL) {

			// On MSSQL the configured shark id column picks the variant: objectid, in any letter
			// case, selects msImportedUpgrader, and any other value selects msUpgrader.
			if (cfg.getSharkIdColumn().equalsIgnoreCase("objectid")) {
				instance = (SqlUpgrader) ctx.getBean("msImportedUpgrader");
			} else {
				instance = (SqlUpgrader) ctx.getBean("msUpgrader");
			}

		} else if (dataBaseType == DatabaseType.ORACLE) {
			instance = ctx.getBean(OracleUpgrader.class);
		} else if (dataBaseType == DatabaseType.DB2) {
			instance = (SqlUpgrader) ctx.getBean("db2upgrader");
		} else if (dataBaseType == DatabaseType.DB2AS400) {
			instance = (SqlUpgrader) ctx.getBean("db2as400upgrader");
		} else {
			// Any other type, null included, ends here with a ServiceException and leaves instance
			// unset, so the next call repeats the lookup.
			throw new ServiceException("Nieob\u0142sugiwana baza danych: " + dataBaseType);
		}

		return instance;
	}

}
