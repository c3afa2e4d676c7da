/*
 * Stand-in for the maker's JDBC helper library (com.valdador.jdbc), which no registry serves:
 * the database kinds the upgrader supports, named as config.properties' db.type in upper case.
 */
package com.valdador.jdbc;

public enum DatabaseType {
	POSTGRESQL,
	MSSQL,
	ORACLE,
	DB2,
	DB2AS400;
}
