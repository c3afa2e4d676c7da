/*
 * Checks the commands that only read the upgrader's own definitions, info and list, and their
 * error messages, all run through Program.run in one working folder shared by every test. The last
 * test builds the Spring context directly to ask UpgradeHelper which version upgraders come
 * between a current version and a target.
 */
package com.valdador.upgrader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.upgrader.cfg.AppConfig;
import com.valdador.upgrader.model.ReadableException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The commands that need no database: info and list, and the rules they rest on. */
class UpgraderTest {

	private static Path workDir;

	@BeforeAll
	static void createWorkDir() throws Exception {
		// Created once, since no test here writes the folder or the database.
		workDir = Program.workDir("2.9");
	}

	@Test
	void infoIsTheDefaultCommandAndListsEveryCommand() {
		// With no arguments the output equals that of info.
		String out = Program.run(workDir);
		assertEquals(out, Program.run(workDir, "info"));
		for (String command : new String[] { "upgrade", "list", "check", "clean", "init", "run" }) {
			// Each command is listed after a tab and followed by a space.
			assertTrue(out.contains("\t" + command + " "), command + " missing in:\n" + out);
		}
	}

	@Test
	void listPrintsEveryVersionInOrderWithItsOperations() {
		String out = Program.run(workDir, "list");
		List<String> versions = new ArrayList<>();
		for (String line : out.split("\n")) {
			if (line.startsWith("Lista dostępnych operacji dla wersji ")) {
				// Keeps the text after the last space without its final character, so a header
				// ending in 3.1.8 and one closing character yields 3.1.8.
				versions.add(line.substring(line.lastIndexOf(' ') + 1, line.length() - 1));
			}
		}
		// Versions come in numeric order: 3.1.31 follows 3.1.8, although as text it would sort
		// before 3.1.4.
		assertEquals(List.of("3.0.2", "3.1.0", "3.1.1", "3.1.4", "3.1.8", "3.1.31"), versions);
		// Optional operations are marked after their name, required ones end the line.
		assertTrue(out.contains("\t -documents (opcjonalne"), out);
		assertTrue(out.contains("\t -syncFiles\n"), out);
		assertTrue(out.contains("\t -create_pm_user_notifications\n"), out);
	}

	@Test
	void listOfOneVersionPrintsOnlyItsOperations() {
		String out = Program.run(workDir, "list", "3.1.8");
		for (String operation : new String[] { "createSubstitutionsTable", "fillSubstitutionsTable", "deleteUserDelegationsTable" }) {
			assertTrue(out.contains("\t -" + operation + "\n"), out);
		}
		// Only 3.1.8's operations appear: nothing of 3.1.0 and no later version.
		assertTrue(!out.contains("syncFiles") && !out.contains("3.1.31"), out);
	}

	@Test
	void unknownVersionOrCommandIsReported() {
		ReadableException unknownVersion = assertThrows(ReadableException.class, () -> Program.run(workDir, "list", "9.9"));
		assertEquals("Nie znaleziono aktualizacji dla wersji: 9.9", unknownVersion.getMessage());
		RuntimeException unknownCommand = assertThrows(RuntimeException.class, () -> Program.run(workDir, "migrate"));
		assertTrue(unknownCommand.getMessage().contains("Nie znaleziono komendy o nazwie: migrate"), unknownCommand.getMessage());
	}

	@Test
	void upgradersAfterTheCurrentVersionUpToTheTargetComeInVersionOrder() {
		String userDir = System.getProperty("user.dir");
		// The context reads config.properties from the folder named by user.dir, which is restored
		// afterwards.
		System.setProperty("user.dir", workDir.toString());
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(AppConfig.class)) {
			UpgradeHelper helper = ctx.getBean(UpgradeHelper.class);
			// The first argument is the current version's order: 3 is 3.1.1, so the upgraders run
			// from 3.1.4 up to the target.
			assertEquals("3.1.4 3.1.8 3.1.31", helper.getUpgraders(3, "3.1.31").stream().map(VersionUpgrader::getVersion)
					.collect(Collectors.joining(" ")));
			assertEquals("3.1.1", helper.getUpgraders(2, "3.1.1").get(0).getVersion());
			// Order 4 is 3.1.4, already past the target 3.1.1, so the request is refused.
			assertThrows(ReadableException.class, () -> helper.getUpgraders(4, "3.1.1"));
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}
}
