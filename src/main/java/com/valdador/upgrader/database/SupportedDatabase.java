/*
 * Enumerates the database kinds that a change may declare as its targets.
 */
package com.valdador.upgrader.database;

public enum SupportedDatabase {
	POSTGRESQL,
	ORACLE,
	MSSQL,
	MSSQL_IMPORTED,
	DB2,
	DB2AS400;
}
