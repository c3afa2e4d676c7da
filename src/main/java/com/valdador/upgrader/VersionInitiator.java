/*
 * Creates or migrates the two database tables that track the system version and per-operation
 * upgrade status, then records status rows for pending upgraders. A missing version table is
 * created and seeded from the system.version property, validated and mapped to an order through
 * @UpgradeVersion beans. An existing table lacking the ver or versionOrder column gets it added
 * and filled by synchronize. Persistence goes through JdbcService and VersionService, while
 * upgrader lookup and ordering come from UpgradeHelper.
 */
package com.valdador.upgrader;

import com.valdador.jdbc.Column;
import com.valdador.jdbc.ColumnType;
import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.model.SystemVersion;
import com.valdador.upgrader.model.UpgradeStatus;
import com.valdador.upgrader.model.UpgradeVersion;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class VersionInitiator {

	private static final Logger log = Logger.getLogger(VersionInitiator.class);

	@Autowired
	private JdbcService jdbc;

	@Autowired
	private UpgradeHelper helper;

	@Autowired
	private ConfigUtils cfg;

	@Autowired
	private VersionService versionService;

	@Autowired
	private ApplicationContext context;

	/**
	 * Prepares both bookkeeping tables, then records status rows for every version after the
	 * current one. The order matters: the current version is read from the version table, so that
	 * table must exist and hold a row before the status rows are recorded.
	 */
	public void init() {
		log.info("Sprawdzenie tabel przechowująych dane na temat aktualizacji...");
		// A new table gets one row built from the config file; an existing table is only migrated,
		// never reseeded.
		if (!jdbc.doesTableExist(UpgraderConstants.VERSION_TABLE)) {
			createVersionTable();
			initVersion();
		} else {
			// Set when either column is added, so older rows get the new columns filled; if both
			// columns already exist no row is rewritten.
			boolean needSynchronize = false;
			if (!jdbc.doesColumnExists(UpgraderConstants.VERSION_TABLE, "ver")) {
				jdbc.addColumn(UpgraderConstants.VERSION_TABLE, "ver", ColumnType.STRING);
				needSynchronize = true;
			}
			if (!jdbc.doesColumnExists(UpgraderConstants.VERSION_TABLE, "versionOrder")) {
				jdbc.addColumn(UpgraderConstants.VERSION_TABLE, "versionOrder", ColumnType.INTEGER);
				needSynchronize = true;
			}
			if (needSynchronize) {
				synchronize();
			}
		}

		if (!jdbc.doesTableExist(UpgraderConstants.UPGRADE_STATUS_TABLE)) {
			createUpgradeStatusTable();
		} else {
			/* Jeśli kolumna nie jest typu string to usuwamy tabele i tworzymy nową*/
			if (!jdbc.isColumnType(UpgraderConstants.UPGRADE_STATUS_TABLE, "version", ColumnType.STRING)) {
				// Dropping discards every recorded operation status; the table is rebuilt empty
				// and only statuses for versions after the current one are recorded again below.
				jdbc.executeUpdate("drop table " + UpgraderConstants.UPGRADE_STATUS_TABLE);
				createUpgradeStatusTable();
			}
		}

		// A current version row must exist here; its order selects upgraders with a strictly
		// greater versionOrder, sorted by version string.
		List<VersionUpgrader> upgraders = helper.getNextUpgraders(versionService.getCurrentVersion().getVersionOrder());
		versionService.createNextVersionsStatus(upgraders);
		versionService.createNextVersionsOperationsStatus(upgraders);
	}

	/**
	 * Uzupełnia informacje o wersji systemu w bazie danych po dodaniu kolumn
	 * ver i versionOrder.
	 */
	private void synchronize() {
		List<VersionUpgrader> ups = helper.getAllUpgraders();
		for (VersionUpgrader vu : ups) {
			// The first update copies each upgrader's version string into ver for rows whose
			// numeric version matches getDoubleVersion; the second then matches on that ver to
			// fill versionOrder, so the two must run in this order.
			jdbc.getJdbcTemplate().update("update " + UpgraderConstants.VERSION_TABLE + " set ver=? where version=?",
					vu.getVersion(), vu.getDoubleVersion());
			jdbc.getJdbcTemplate().update("update " + UpgraderConstants.VERSION_TABLE + " set versionOrder=? where ver=?",
					vu.getVersionOrder(), vu.getVersion());
		}

		// Once mapping is done, every row's numeric version is overwritten with 3.1, and rows
		// still lacking ver or versionOrder fall back to "3.0" and 0.
		jdbc.getJdbcTemplate().update("update " + UpgraderConstants.VERSION_TABLE + " set version=?", 3.1);
		jdbc.getJdbcTemplate().update("update " + UpgraderConstants.VERSION_TABLE + " set ver=? where ver is null", "3.0");
		jdbc.getJdbcTemplate().update("update " + UpgraderConstants.VERSION_TABLE + " set versionOrder=? where versionOrder is null", 0);
	}

	private void createVersionTable() {
		List<Column> columns = Arrays.asList(
				new Column("ver", ColumnType.STRING),
				new Column("version", ColumnType.DOUBLE),
				new Column("status", ColumnType.STRING),
				new Column("versionOrder", ColumnType.INTEGER));
		jdbc.createTable(UpgraderConstants.VERSION_TABLE, columns);
		log.info("utworzono tabelę: " + UpgraderConstants.VERSION_TABLE);
	}

	private void createUpgradeStatusTable() {
		List<Column> columns = Arrays.asList(
				new Column("version", ColumnType.STRING),
				new Column("name", ColumnType.STRING),
				new Column("status", ColumnType.STRING),
				new Column("type", ColumnType.STRING));
		jdbc.createTable(UpgraderConstants.UPGRADE_STATUS_TABLE, columns);
		log.info("Utworzono tabelę: " + UpgraderConstants.UPGRADE_STATUS_TABLE);
	}

	private void initVersion() {
		String version = readVersionFormConfig();
		createCurrentVersion(version);
		log.info("Aktualna wersja systemu to: " + version);
	}

	/**
	 * The row is saved with status COMPLETE and the order found by getVersionOrder.
	 */
	private SystemVersion createCurrentVersion(String version) {
		SystemVersion sv = new SystemVersion();
		sv.setStatus(UpgradeStatus.COMPLETE);
		sv.setVer(version);
		sv.setVersionOrder(getVersionOrder(version));
		versionService.save(sv);
		log.info("Zapisano aktualna wersje systemu do bazy danych");
		return sv;
	}

	private int getVersionOrder(String version) {
		Collection<Object> beans = context.getBeansWithAnnotation(UpgradeVersion.class).values();
		for (Object bean : beans) {
			UpgradeVersion upgradeVersion = bean.getClass().getAnnotation(UpgradeVersion.class);
			if (upgradeVersion.value().equals(version)) {
				return upgradeVersion.versionOrder();
			}
		}
		return 0;
	}

	private String readVersionFormConfig() {
		log.info("Informacje o wersji systemu nie są zapisane w bazie danych. Pobieram aktualną wersję z pliku konfiguracyjnego.");
		String ver = cfg.getProperties().getProperty("system.version");
		validateVersion(ver);
		return ver;
	}

	/**
	 * Example: "3.0" strips to "30", passes the numeric check, then must match an upgrader's
	 * version or be "2.9"; "3.0-rc" strips to "30-rc" and fails the numeric check.
	 */
	private void validateVersion(String version) {
		if (StringUtils.isBlank(version)) {
			throw new RuntimeException("Nie podano aktualnej wersji systemu");
		}
		if (!StringUtils.isNumeric(version.replace(".", ""))) {
			throw new RuntimeException("Wersja nie jest liczbą");
		}
		if (!helper.versionSupported(version)) {
			throw new RuntimeException("Podana wersja systemu nie jest wspierana: " + version);
		}
	}
}
