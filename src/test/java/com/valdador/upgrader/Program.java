package com.valdador.upgrader;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Runs the program as its start does, in a working folder of its own holding config.properties,
 * and returns what it reported at INFO and above. The database is the test database named by
 * the system properties or environment variables TEST_DB_URL, TEST_DB_USER and TEST_DB_PASSWORD.
 */
final class Program {

	static final String DB_URL = setting("TEST_DB_URL", "jdbc:postgresql://localhost:5432/upgrader_test");
	static final String DB_USER = setting("TEST_DB_USER", "upgrader");
	static final String DB_PASSWORD = setting("TEST_DB_PASSWORD", "upgrader");

	private Program() {
	}

	private static String setting(String name, String defaultValue) {
		String value = System.getProperty(name, System.getenv(name));
		return value == null ? defaultValue : value;
	}

	/**
	 * A working folder whose config.properties names the test database and this system version;
	 * further "key=value" settings replace those.
	 */
	static Path workDir(String systemVersion, String... settings) throws IOException {
		Path dir = Files.createTempDirectory("upgrader");
		Files.writeString(dir.resolve("config.properties"), String.join("\n",
				"db.type=postgresql", "db.driver=org.postgresql.Driver", "db.url=" + DB_URL, "db.user=" + DB_USER,
				"db.password=" + DB_PASSWORD, "db.schemaName=", "system.version=" + systemVersion,
				"shark.id.column=oid", "docids.limit=2", String.join("\n", settings), ""));
		return dir;
	}

	static String run(Path workDir, String... args) {
		String userDir = System.getProperty("user.dir");
		StringWriter out = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), out);
		appender.setThreshold(Level.INFO);
		Logger.getRootLogger().addAppender(appender);
		System.setProperty("user.dir", workDir.toString());
		try {
			Upgrader.run(args);
		} finally {
			System.setProperty("user.dir", userDir);
			Logger.getRootLogger().removeAppender(appender);
		}
		return out.toString();
	}
}
