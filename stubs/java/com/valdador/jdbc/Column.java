/*
 * Stand-in for the maker's JDBC helper library (com.valdador.jdbc), which no registry serves:
 * one column of a table that JdbcService.createTable creates.
 */
package com.valdador.jdbc;

public class Column {

	private final String name;

	private final ColumnType type;

	public Column(String name, ColumnType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public ColumnType getType() {
		return type;
	}
}
