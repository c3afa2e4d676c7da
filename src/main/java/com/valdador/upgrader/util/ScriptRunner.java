/*
 * Loads SQL script files from the classpath and runs them through the injected JdbcService, piece
 * by piece. It is a prototype bean built with a base directory argument. Once Spring has injected
 * JdbcService and ConfigUtils, afterPropertiesSet appends a per-database subdirectory and picks
 * the splitter, so execute and readSqlScript rely on that setup having run.
 */
package com.valdador.upgrader.util;

import com.valdador.jdbc.DatabaseType;
import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.ConfigUtils;
import com.valdador.upgrader.Upgrader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("scriptRunner")
@Scope("prototype")
public class ScriptRunner implements InitializingBean {

	private static final Logger log = Logger.getLogger(ScriptRunner.class);

	/** Ścieżka uwzględniająca numer wersji plików z zapytaniami */
	private String baseDir;

	/**
	 * Separator dzielący skrypt na osobno wykonywane zapytania
	 */
	private String scriptSplitter;

	@Autowired
	private JdbcService jdbc;

	@Autowired
	private ConfigUtils cfg;

	private ScriptRunner(String baseDir) {
		this.baseDir = baseDir;
	}

	private String getScriptDirForDb() {
		DatabaseType type = jdbc.getDataBaseType();

		if (isImportedMssql(type)) {
			return type.toString().toLowerCase() + "-imported";
		}

		return type.toString().toLowerCase();
	}
	
	/**
	 * Na bazach utworzonych poprzez import struktury .bak, MSSQL ma inna nazwe idu kluczy sharka!
	 */
	private boolean isImportedMssql(DatabaseType t) {
		// The type is checked first, so the configured shark id column is consulted only for
		// MSSQL; the match ignores case.
		if (t.equals(DatabaseType.MSSQL)
				&& cfg.getSharkIdColumn().equalsIgnoreCase("objectid")) {
			return true;
		}
		
		return false;
	}

	public void execute(String scriptPath) {
		String sql = readSqlScript(scriptPath);
		log.debug("Wykonuje zapytanie: " + sql);
		String[] queries = new String[] { sql };

		// A null or empty splitter runs the whole script as one statement. String.split takes a
		// regex: ";" matches literally, and "GO" only on a line of its own.
		if (StringUtils.isNotBlank(scriptSplitter)) {
			queries = sql.split(scriptSplitter);
		}

		for (String query : queries) {
			// Splitting can leave whitespace-only pieces, e.g. "a;\nb;\n" split on ";" gives "a",
			// "\nb" and "\n", and the last one is skipped here.
			if (StringUtils.isNotBlank(query)) {
				jdbc.executeUpdate(query);
			}
		}
	}

	public String readSqlScript(final String fileName) {
		String path = baseDir + "/" + fileName;
		// The path is resolved as a classpath resource through the class loader of
		// com.valdador.upgrader.Upgrader, so scripts must be packaged under baseDir on the
		// classpath.
		InputStream is = Upgrader.class.getClassLoader().getResourceAsStream(path);
		if (is == null) {
			throw new RuntimeException("Nie znaleziono skryptu: " + path);
		}
		try {
			return IOUtils.toString(is);
		} catch (Exception ex) {
			log.error(ex);
			throw new RuntimeException(ex);
		} finally {
			try {
				// A failure to close is only logged, so it neither replaces the returned text nor
				// hides an earlier exception.
				is.close();
			} catch (IOException ex) {
				log.error(ex);
			}
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// With base "3.0.2" on an imported MSSQL database the result is "3.0.2/" plus the
		// lower-cased type name plus "-imported", and this prefix precedes every script name in
		// readSqlScript; a second call would append again.
		this.baseDir += "/" + getScriptDirForDb();

		setScriptSplitter();
	}

	private void setScriptSplitter() {
		DatabaseType type = jdbc.getDataBaseType();

		// Types not listed here keep a null splitter and, like POSTGRESQL and ORACLE, run each
		// script as one statement.
		switch (type) {
		case POSTGRESQL:
			scriptSplitter = "";
			break;
		case MSSQL:
			scriptSplitter = "(?m)^\\s*GO\\s*$";
			break;
		case DB2:
			scriptSplitter = ";";
			break;
		case DB2AS400:
			scriptSplitter = ";";
			break;
		case ORACLE:
			scriptSplitter = "";
			break;
		}
	}

}
