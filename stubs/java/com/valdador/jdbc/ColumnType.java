/*
 * Stand-in for the maker's JDBC helper library (com.valdador.jdbc), which no registry serves:
 * the column kinds that JdbcService turns into each database's SQL type.
 */
package com.valdador.jdbc;

public enum ColumnType {
	STRING,
	INTEGER,
	DOUBLE;
}
