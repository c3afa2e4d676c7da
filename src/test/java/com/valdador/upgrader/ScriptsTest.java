package com.valdador.upgrader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import com.valdador.upgrader.cfg.AppConfig;
import com.valdador.upgrader.util.ScriptRunner;
import com.valdador.upgrader.v302.SqlUpgraderFactory;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Every script that the operations read on PostgreSQL is found, through ScriptRunner, on each
 * database that the version can run on (3.0.2's factory takes only PostgreSQL and MSSQL).
 */
class ScriptsTest {

	private static final String[][] DATABASES = { { "mssql", "oid" }, { "mssql", "objectid" }, { "oracle", "oid" },
			{ "db2", "oid" }, { "db2as400", "oid" } };

	@Test
	void everyVersionFindsItsScriptsOnEveryDatabaseItRunsOn() throws Throwable {
		File resources = new File("src/main/resources");
		List<String> missing = new ArrayList<>();
		for (String[] database : DATABASES) {
			inProgram(ctx -> {
				for (File version : resources.listFiles(File::isDirectory)) {
					if (version.getName().equals("3.0.2") && !runsOn302(ctx)) {
						continue;
					}
					ScriptRunner runner = (ScriptRunner) ctx.getBean("scriptRunner", version.getName());
					for (String script : new File(version, "postgresql").list()) {
						try {
							assertFalse(runner.readSqlScript(script).isBlank());
						} catch (RuntimeException e) {
							missing.add(e.getMessage());
						}
					}
				}
			}, "db.type=" + database[0], "shark.id.column=" + database[1]);
		}
		if (!missing.isEmpty()) {
			fail(String.join("\n", missing));
		}
	}

	/** An MSSQL script is cut only on lines holding GO, not inside a word such as CATEGORY. */
	@Test
	void mssqlScriptsAreSplitOnlyOnGoLines() throws Throwable {
		StandInDatabase.reset();
		inProgram(ctx -> ((ScriptRunner) ctx.getBean("scriptRunner", "split")).execute("uppercase.sql"), "db.type=mssql");
		assertEquals(List.of("GOOD"), StandInDatabase.JDBC.queryForList("select category from pm_category_check", String.class));
	}

	/** Runs the body in the context of the program started in a working folder with these settings. */
	private static void inProgram(ThrowingConsumer<AnnotationConfigApplicationContext> body, String... settings)
			throws Throwable {
		Path workDir = Program.workDir("2.9", settings);
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", workDir.toString());
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(AppConfig.class)) {
			body.accept(ctx);
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}

	private static boolean runsOn302(AnnotationConfigApplicationContext ctx) {
		try {
			ctx.getBean(SqlUpgraderFactory.class).getInstance();
			return true;
		} catch (org.hibernate.service.spi.ServiceException e) {
			return false;
		}
	}
}
