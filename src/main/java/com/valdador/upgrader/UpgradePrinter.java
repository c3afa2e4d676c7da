/*
 * Writes the upgrader's console output through log4j at info level: a usage banner describing the
 * commands, and lists of operations, upgraders, stored versions and operation records, one entry
 * per line.
 */
package com.valdador.upgrader;

import com.valdador.upgrader.model.Operation;
import com.valdador.upgrader.model.OperationType;
import com.valdador.upgrader.model.SystemVersion;
import com.valdador.upgrader.model.UpgradeOperation;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class UpgradePrinter {

	private static final Logger log = Logger.getLogger(UpgradePrinter.class);

	/**
	 * The version argument is only echoed in the banner; the command list is fixed text.
	 */
	public void printUpgraderInfo(String version) {
		log.info("*************PlusWorkflowUpgrader*****************");
		log.info("Wersja: " + version);
		log.info("Dostępne operacje:");
		log.info("\tupgrade - wykonanie wymaganych operacji aktualizujących schemat bazy danych");
		log.info("\tupgrade operacja1 operacja2... - wykonanie tylko operacji podanych w argumentach");
		log.info("\tlist - wyświetla listę dostępnych aktualizacji");
		log.info("\tlist <version> - wyświetla dostępne operacje dla podanej wersji");
		log.info("\tcheck - sprawdza aktualna wersję i wyświetla dostępne aktualizacje");
		log.info("\tclean - usuwa z bazy danych informacje o wersji");
		log.info("\tinit - tworzy tabele przechowujące informacje o wersji systemu i dostępnych aktualizacjach");
		log.info("\trun <version> operacja1 operacja2... - pozwala wykonać dowolną operację bez względu na jej status");
		log.info("**************************************************");
	}

	/**
	 * Prints only REQUIRED and NOT_REQUIRED operations, so an operation of any other type produces
	 * no line. NOT_REQUIRED entries carry a note that they run only when named in the arguments.
	 */
	public void printOperations(List<UpgradeOperation> operations, String version) {
		log.info("\nLista dostępnych operacji dla wersji " + version + ":");
		// This prefix has no trailing space, so names print as "\t -name", unlike the "\t - " of
		// the other list methods.
		String prefix = "\t -";
		for (UpgradeOperation uo : operations) {
			if (uo.type() == OperationType.REQUIRED) {
				log.info(prefix + uo.value());
			} else if (uo.type() == OperationType.NOT_REQUIRED) {
				log.info(prefix + uo.value() + " (opcjonalne - wykonanie tylko poprzez bezpośrednie wskazanie w argumencie)");
			}
		}
	}

	public void printUpgraders(List<VersionUpgrader> upgraders) {
		for (VersionUpgrader versionUpgrader : upgraders) {
			log.info("\t - " + versionUpgrader.getVersion());
		}
	}

	/**
	 * Each entry is printed through its toString, so the output follows SystemVersion's own
	 * formatting.
	 */
	public void printVersions(List<SystemVersion> nextVersions) {
		for (SystemVersion systemVersion : nextVersions) {
			log.info("\t - " + systemVersion);
		}
	}

	/**
	 * Overload for stored Operation records rather than annotation metadata; each record is
	 * printed through its toString.
	 */
	public void printOperations(List<Operation> operations) {
		for (Operation operation : operations) {
			log.info("\t - " + operation);
		}
	}

}
