/*
 * Runs the upgrader's database commands as a user would, through Program.run, against the test
 * database and a working folder whose system version is 2.9. Each test starts from the database
 * reloaded by StandInDatabase.reset, then checks pm_sysversion, pm_upgrade_status and the tables
 * that operations change, using the shared JdbcTemplate and its query helpers. Init comes first in
 * most tests because it writes the version and operation rows that check, upgrade and clean read.
 */
package com.valdador.upgrader;

import static com.valdador.upgrader.StandInDatabase.JDBC;
import static com.valdador.upgrader.StandInDatabase.columnType;
import static com.valdador.upgrader.StandInDatabase.operationStatus;
import static com.valdador.upgrader.StandInDatabase.tableExists;
import static com.valdador.upgrader.StandInDatabase.versionStatus;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.upgrader.model.ReadableException;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs that change the database, run as a user runs them, on the stand-in database. */
class DatabaseJobsTest {

	private Path workDir;

	@BeforeEach
	void loadStandIn() throws Exception {
		// Tests share one database, so reloading it here keeps tables that an earlier test made
		// from leaking in.
		StandInDatabase.reset();
		workDir = Program.workDir("2.9");
	}

	@Test
	void initRecordsTheCurrentVersionAndEveryLaterOneWithItsOperations() {
		Program.run(workDir, "init");
		// The current version gets order 0 and COMPLETE; each later version follows in order 1 to
		// 6 as NOT_STARTED.
		assertEquals(List.of("2.9 COMPLETE 0", "3.0.2 NOT_STARTED 1", "3.1.0 NOT_STARTED 2", "3.1.1 NOT_STARTED 3",
				"3.1.4 NOT_STARTED 4", "3.1.8 NOT_STARTED 5", "3.1.31 NOT_STARTED 6"),
				JDBC.queryForList("select ver || ' ' || status || ' ' || versionorder from pm_sysversion order by versionorder",
						String.class));
		assertEquals("NOT_REQUIRED", JDBC.queryForObject(
				"select type from pm_upgrade_status where version='3.1.0' and name='documents'", String.class));
		assertEquals(14, JDBC.queryForObject("select count(*) from pm_upgrade_status where version='3.0.2'", Integer.class));

		// A second init adds no rows: there are still 7 versions.
		Program.run(workDir, "init");
		assertEquals(7, JDBC.queryForObject("select count(*) from pm_sysversion", Integer.class));
	}

	@Test
	void checkPrintsTheCurrentVersionThePendingOnesAndTheOperationsOfTheFirst() {
		Program.run(workDir, "init");
		// Orders 0 to 3 complete make 3.1.1 the current version, so 3.1.4 is the first pending one
		// and its operations are listed.
		JDBC.update("update pm_sysversion set status='COMPLETE' where versionorder <= 3");
		String out = Program.run(workDir, "check");
		assertTrue(out.contains("Obecna wersja systemu: 3.1.1"), out);
		assertTrue(out.contains("\t - [version=3.1.4, status=NOT_STARTED]\n\t - [version=3.1.8, status=NOT_STARTED]\n"
				+ "\t - [version=3.1.31, status=NOT_STARTED]\nLista operacji dla wersji 3.1.4: \n"
				+ "\t - [name=versions, version=3.1.4, status=NOT_STARTED, type=REQUIRED]\n"), out);
	}

	@Test
	void upgradeStopsWhileOptionalOperationsAreOpenAndGoesOnOnceTheyRan() {
		Program.run(workDir, "init");
		Program.run(workDir, "upgrade", "3.1.31");
		assertEquals("COMPLETE", versionStatus("3.0.2"));
		// Every required 3.1.0 operation is done, yet the version stays incomplete while the
		// optional documents is open, and 3.1.1 is never started.
		assertFalse("COMPLETE".equals(versionStatus("3.1.0")));
		assertEquals(0, JDBC.queryForObject("select count(*) from pm_upgrade_status where version='3.1.0' and type='REQUIRED'"
				+ " and status<>'COMPLETE'", Integer.class));
		assertEquals("NOT_STARTED", operationStatus("3.1.0", "documents"));
		assertEquals("NOT_STARTED", versionStatus("3.1.1"));
		// syncDocumentClassCompressing and the column conversions leave PostgreSQL boolean and
		// bigint types.
		assertEquals("boolean", columnType("pm_files", "compressed"));
		assertEquals("bigint", columnType("pm_positions", "higherpositionid"));
		assertEquals(List.of(1, 2, 3, 4, 5), JDBC.queryForList("select id from pm_files order by id", Integer.class));
		// The join counts only position links whose role exists in pm_roles.
		assertEquals(4, JDBC.queryForObject("select count(*) from pm_position_role pr join pm_roles r on r.id = pr.roleid",
				Integer.class));

		// Running the two optional operations completes 3.1.0, so the next upgrade can go on to
		// 3.1.31.
		Program.run(workDir, "run", "3.1.0", "documents", "finishDocuments");
		assertEquals("COMPLETE", versionStatus("3.1.0"));
		assertEquals(5, JDBC.queryForObject("select count(*) from pm_activity_document where newestfile is not null",
				Integer.class));

		Program.run(workDir, "upgrade", "3.1.31");
		assertEquals(0, JDBC.queryForObject("select count(*) from pm_sysversion where status<>'COMPLETE'", Integer.class));
		// The 3.1.8 operations createSubstitutionsTable and deleteUserDelegationsTable have run.
		assertTrue(tableExists("pm_substitutions"));
		assertFalse(tableExists("pm_userdelegations"));
	}

	@Test
	void runRunsDependenciesFirstAndSkipsCompletedOperations() {
		// No init beforehand: run asks for movePositionUser, which runs its dependency
		// createPositionUser first.
		Program.run(workDir, "run", "3.1.0", "movePositionUser");
		assertEquals("COMPLETE", operationStatus("3.1.0", "createPositionUser"));
		assertEquals("COMPLETE", operationStatus("3.1.0", "movePositionUser"));
		assertTrue(JDBC.queryForObject("select count(*) from pm_positions where userid is not null", Integer.class) > 0);

		String again = Program.run(workDir, "run", "3.1.0", "movePositionUser");
		assertTrue(again.contains("Operacja: movePositionUser dla wersji: 3.1.0 została już wykonana."), again);
		// The absence of the executing message proves the second run did no work.
		assertFalse(again.contains("Wykonuje operację"), again);
	}

	@Test
	void cleanDropsBothBookkeepingTables() {
		Program.run(workDir, "init");
		Program.run(workDir, "clean");
		assertFalse(tableExists("pm_sysversion"));
		assertFalse(tableExists("pm_upgrade_status"));
	}

	@Test
	void initOnAnOlderVersionTableFillsVerAndVersionOrder() {
		// An older table with a numeric version column: 3.02 and 3.1 are read as 3.0.2 and 3.1.0,
		// given orders 1 and 2, and the later versions follow from 3.
		JDBC.execute("create table pm_sysversion (version double precision, status varchar(255))");
		JDBC.update("insert into pm_sysversion values (3.02, 'COMPLETE'), (3.1, 'NOT_STARTED')");
		Program.run(workDir, "init");
		assertEquals(List.of("3.0.2 COMPLETE 1", "3.1.0 NOT_STARTED 2", "3.1.1 NOT_STARTED 3"), JDBC.queryForList(
				"select ver || ' ' || status || ' ' || versionorder from pm_sysversion where versionorder <= 3 order by versionorder",
				String.class));
		// 3.0.2, complete here, gets no operation rows, against 14 when it is NOT_STARTED in the
		// first test.
		assertEquals(0, JDBC.queryForObject("select count(*) from pm_upgrade_status where version='3.0.2'", Integer.class));
	}

	@Test
	void initRejectsABlankOrUnsupportedSystemVersion() throws Exception {
		RuntimeException blank = assertThrows(RuntimeException.class, () -> Program.run(Program.workDir(" "), "init"));
		assertEquals("Nie podano aktualnej wersji systemu", blank.getMessage());
		// The blank run left pm_sysversion behind; the check below needs the next init to create
		// it again and insert nothing.
		JDBC.execute("drop table pm_sysversion");
		RuntimeException unsupported = assertThrows(RuntimeException.class, () -> Program.run(Program.workDir("3.0.1"), "init"));
		assertEquals("Podana wersja systemu nie jest wspierana: 3.0.1", unsupported.getMessage());
		assertEquals(0, JDBC.queryForObject("select count(*) from pm_sysversion", Integer.class));
	}

	@Test
	void upgradeWithoutTargetAndRunWithoutOperationAreRefused() {
		// These failures come as ReadableException, not a plain RuntimeException.
		ReadableException noTarget = assertThrows(ReadableException.class, () -> Program.run(workDir, "upgrade"));
		assertEquals("Nie podano wersji docelowej", noTarget.getMessage());
		ReadableException noOperation = assertThrows(ReadableException.class, () -> Program.run(workDir, "run", "3.1.0"));
		assertEquals("Nie podano nazw operacji", noOperation.getMessage());
	}
}
