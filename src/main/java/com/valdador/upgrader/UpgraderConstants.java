package com.valdador.upgrader;

/**
 * The table names are concatenated straight into SQL statements, so they must remain plain table
 * identifiers.
 */
public class UpgraderConstants {

	/**
	 * Nazwa tabeli przechowującej informacje o wersji systemu.
	 */
	public static final String VERSION_TABLE = "pm_sysversion";

	/**
	 * Pakiet w którym przechowywane są aktualizatory.
	 */
	public static final String VERSIONS_PACKAGE = "com.valdador.upgrader.versions";

	/**
	 * Pakiet w którym przechowywane są komendy.
	 */
	public static final String COMMANDS_PACKAGE = "com.valdador.upgrader.command";

	/**
	 * Nazwa tabeli przechowującej status danej aktualizacji.
	 */
	public static final String UPGRADE_STATUS_TABLE = "pm_upgrade_status";
	
	/**
	 * Aktualna wersja Upgradera.
	 */
	public static final String UPGRADER_VERSION = "1.0";
}
