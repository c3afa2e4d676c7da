/*
 * Gives tests one JdbcTemplate on the test database and a reset that empties it and loads
 * stubs/workflow-db.sql. The remaining helpers read a version's or an operation's status and, from
 * information_schema, a column's type or whether a table exists.
 */
package com.valdador.upgrader;

import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * The test database, emptied and loaded with the stand-in for the workflow system's database
 * (stubs/workflow-db.sql) before each test that changes it.
 */
final class StandInDatabase {

	/**
	 * SingleConnectionDataSource with suppressClose true keeps one connection open and reuses it
	 * for every call.
	 */
	static final JdbcTemplate JDBC = new JdbcTemplate(
			new SingleConnectionDataSource(Program.DB_URL, Program.DB_USER, Program.DB_PASSWORD, true));

	private StandInDatabase() {
	}

	static void reset() throws Exception {
		// cascade also removes every table the upgrader created in the public schema.
		JDBC.execute("drop schema public cascade");
		JDBC.execute("create schema public");
		// The path is relative, so tests must run from the project root.
		JDBC.execute(Files.readString(Path.of("stubs/workflow-db.sql")));
	}

	static String versionStatus(String version) {
		// Throws EmptyResultDataAccessException when the version has no row.
		return JDBC.queryForObject("select status from pm_sysversion where ver=?", String.class, version);
	}

	static String operationStatus(String version, String operation) {
		return JDBC.queryForObject("select status from pm_upgrade_status where version=? and name=?", String.class, version,
				operation);
	}

	static String columnType(String table, String column) {
		// PostgreSQL stores unquoted names in lower case, so table and column must be given in
		// lower case.
		return JDBC.queryForObject("select data_type from information_schema.columns where table_schema='public'"
				+ " and table_name=? and column_name=?", String.class, table, column);
	}

	static boolean tableExists(String table) {
		// True only for exactly one match in the public schema.
		return JDBC.queryForObject("select count(*) from information_schema.tables where table_schema='public' and table_name=?",
				Integer.class, table) == 1;
	}
}
