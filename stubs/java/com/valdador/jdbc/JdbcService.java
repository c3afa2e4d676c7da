/*
 * Stand-in for the maker's JDBC helper library (com.valdador.jdbc), which no registry serves:
 * the members the upgrader calls, implemented by internal.JdbcServiceImpl over one DataSource.
 */
package com.valdador.jdbc;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

public interface JdbcService {

	JdbcTemplate getJdbcTemplate();

	TransactionTemplate getTransactionTemplate();

	boolean doesTableExist(String tableName);

	boolean doesColumnExists(String tableName, String columnName);

	void addColumn(String tableName, String columnName, ColumnType type);

	void addColumn(String tableName, String columnName, String type);

	void addColumn(String tableName, String columnName, String type, String defaultValue);

	boolean isColumnType(String tableName, String columnName, ColumnType type);

	/** @param sqlType a java.sql.Types code */
	boolean isColumnType(String tableName, String columnName, int sqlType);

	void castColumn(String tableName, String columnName, String newType);

	/** Changes the type through a new column: add it, copy the cast values, drop the old one, rename. */
	void castColumnBrutal(String tableName, String columnName, String newType);

	void addNotNullConstraint(String tableName, String columnName, String type);

	void dropColumn(String tableName, String columnName);

	void createTable(String tableName, List<Column> columns);

	void executeUpdate(String sql);

	DatabaseType getDataBaseType();

	DatabaseType readDatabaseType(String name);

	void setDataSource(DataSource dataSource);

	void setSchemaName(String schemaName);

	void setDatabaseType(DatabaseType databaseType);
}
