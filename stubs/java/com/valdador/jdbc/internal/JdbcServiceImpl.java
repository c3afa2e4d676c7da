/*
 * Stand-in for the maker's JDBC helper library (com.valdador.jdbc), which no registry serves:
 * a small working JdbcService. Every statement and metadata lookup goes through one JdbcTemplate
 * over one DataSource, so it joins the TransactionTemplate's transaction. Table and column names
 * are matched ignoring letter case, within db.schemaName when it is set; the SQL that differs by
 * database follows the DatabaseType.
 */
package com.valdador.jdbc.internal;

import com.valdador.jdbc.Column;
import com.valdador.jdbc.ColumnType;
import com.valdador.jdbc.DatabaseType;
import com.valdador.jdbc.JdbcService;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class JdbcServiceImpl implements JdbcService {

	private JdbcTemplate jdbcTemplate;

	private TransactionTemplate transactionTemplate;

	private String schemaName;

	private DatabaseType databaseType;

	@Override
	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new JdbcTemplate(dataSource);
		transactionTemplate = new TransactionTemplate(new DataSourceTransactionManager(dataSource));
	}

	@Override
	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	@Override
	public void setDatabaseType(DatabaseType databaseType) {
		this.databaseType = databaseType;
	}

	@Override
	public DatabaseType getDataBaseType() {
		return databaseType;
	}

	@Override
	public DatabaseType readDatabaseType(String name) {
		return DatabaseType.valueOf(name.trim().toUpperCase());
	}

	@Override
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	@Override
	public TransactionTemplate getTransactionTemplate() {
		return transactionTemplate;
	}

	@Override
	public void executeUpdate(String sql) {
		jdbcTemplate.execute(sql);
	}

	@Override
	public boolean doesTableExist(String tableName) {
		return findTable(tableName) != null;
	}

	@Override
	public boolean doesColumnExists(String tableName, String columnName) {
		return findColumnType(tableName, columnName) != null;
	}

	@Override
	public boolean isColumnType(String tableName, String columnName, int sqlType) {
		Integer type = findColumnType(tableName, columnName);
		return type != null && sameType(type) == sameType(sqlType);
	}

	@Override
	public boolean isColumnType(String tableName, String columnName, ColumnType type) {
		Integer found = findColumnType(tableName, columnName);
		if (found == null) {
			return false;
		}
		switch (type) {
		case STRING:
			return found == Types.VARCHAR || found == Types.CHAR || found == Types.LONGVARCHAR || found == Types.NVARCHAR
					|| found == Types.NCHAR || found == Types.LONGNVARCHAR || found == Types.CLOB;
		case INTEGER:
			return found == Types.INTEGER || found == Types.SMALLINT || found == Types.BIGINT || sameType(found) == Types.DECIMAL;
		default:
			return found == Types.DOUBLE || found == Types.FLOAT || found == Types.REAL;
		}
	}

	/** Drivers report a boolean column as BIT and an Oracle NUMBER as NUMERIC or DECIMAL. */
	private static int sameType(int sqlType) {
		if (sqlType == Types.BIT) {
			return Types.BOOLEAN;
		}
		return sqlType == Types.NUMERIC ? Types.DECIMAL : sqlType;
	}

	@Override
	public void addColumn(String tableName, String columnName, ColumnType type) {
		addColumn(tableName, columnName, sqlType(type));
	}

	@Override
	public void addColumn(String tableName, String columnName, String type) {
		executeUpdate("ALTER TABLE " + tableName + " ADD " + columnName + " " + type);
	}

	@Override
	public void addColumn(String tableName, String columnName, String type, String defaultValue) {
		// MSSQL fills existing rows with the default only when asked to.
		String fill = databaseType == DatabaseType.MSSQL ? " WITH VALUES" : "";
		executeUpdate("ALTER TABLE " + tableName + " ADD " + columnName + " " + type + " DEFAULT " + defaultValue + fill);
	}

	@Override
	public void castColumn(String tableName, String columnName, String newType) {
		switch (databaseType) {
		case POSTGRESQL:
			executeUpdate("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " TYPE " + newType
					+ " USING CAST(" + columnName + " AS " + newType + ")");
			break;
		case MSSQL:
			executeUpdate("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " " + newType);
			break;
		case ORACLE:
			// Oracle changes the type of a column only while it is empty.
			castColumnBrutal(tableName, columnName, newType);
			break;
		default:
			executeUpdate("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " SET DATA TYPE " + newType);
		}
	}

	@Override
	public void castColumnBrutal(String tableName, String columnName, String newType) {
		String tmp = columnName + "_tmp";
		addColumn(tableName, tmp, newType);
		executeUpdate("UPDATE " + tableName + " SET " + tmp + " = CAST(" + columnName + " AS " + newType + ")");
		dropColumn(tableName, columnName);
		if (databaseType == DatabaseType.MSSQL) {
			executeUpdate("EXEC sp_rename '" + tableName + "." + tmp + "', '" + columnName + "', 'COLUMN'");
		} else {
			executeUpdate("ALTER TABLE " + tableName + " RENAME COLUMN " + tmp + " TO " + columnName);
		}
	}

	@Override
	public void addNotNullConstraint(String tableName, String columnName, String type) {
		if (databaseType == DatabaseType.MSSQL) {
			executeUpdate("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " " + type + " NOT NULL");
		} else if (databaseType == DatabaseType.ORACLE) {
			executeUpdate("ALTER TABLE " + tableName + " MODIFY " + columnName + " NOT NULL");
		} else {
			executeUpdate("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " SET NOT NULL");
		}
	}

	@Override
	public void dropColumn(String tableName, String columnName) {
		executeUpdate("ALTER TABLE " + tableName + " DROP COLUMN " + columnName);
	}

	@Override
	public void createTable(String tableName, List<Column> columns) {
		List<String> definitions = new ArrayList<>();
		for (Column column : columns) {
			definitions.add(column.getName() + " " + sqlType(column.getType()));
		}
		executeUpdate("CREATE TABLE " + tableName + " (" + String.join(", ", definitions) + ")");
	}

	private String sqlType(ColumnType type) {
		switch (type) {
		case STRING:
			return databaseType == DatabaseType.MSSQL ? "nvarchar(255)"
					: databaseType == DatabaseType.ORACLE ? "varchar2(255)" : "varchar(255)";
		case INTEGER:
			return databaseType == DatabaseType.ORACLE ? "number(10)" : "integer";
		default:
			return databaseType == DatabaseType.POSTGRESQL ? "double precision"
					: databaseType == DatabaseType.MSSQL ? "float"
					: databaseType == DatabaseType.ORACLE ? "binary_double" : "double";
		}
	}

	/** The schema and name of the table as the database stores them, or null. */
	private String[] findTable(String tableName) {
		return jdbcTemplate.execute((ConnectionCallback<String[]>) con -> {
			try (ResultSet rs = con.getMetaData().getTables(null, null, null, new String[] { "TABLE" })) {
				while (rs.next()) {
					String schema = rs.getString("TABLE_SCHEM");
					String name = rs.getString("TABLE_NAME");
					if (name.equalsIgnoreCase(tableName) && (schemaName == null || schemaName.equalsIgnoreCase(schema))) {
						return new String[] { schema, name };
					}
				}
			}
			return null;
		});
	}

	/** The java.sql.Types code of the column, or null when the table or the column is missing. */
	private Integer findColumnType(String tableName, String columnName) {
		String[] table = findTable(tableName);
		if (table == null) {
			return null;
		}
		return jdbcTemplate.execute((ConnectionCallback<Integer>) con -> {
			DatabaseMetaData meta = con.getMetaData();
			try (ResultSet rs = meta.getColumns(null, table[0], table[1], null)) {
				while (rs.next()) {
					if (rs.getString("COLUMN_NAME").equalsIgnoreCase(columnName)) {
						return rs.getInt("DATA_TYPE");
					}
				}
			}
			return null;
		});
	}
}
