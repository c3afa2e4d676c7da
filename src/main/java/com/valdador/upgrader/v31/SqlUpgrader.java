/*
 * Lists the operations of the upgrade to 3.1.0, each annotated with the name it is stored and run
 * under, whether it is required and which operation it depends on. The annotation's value, not the
 * method name, is the operation's name: syncActivityDocuments is run as documents. A depends entry
 * can point to an operation declared further down, as syncPositionRole does, so declaration order
 * does not say which runs first.
 */
package com.valdador.upgrader.v31;

import static com.valdador.upgrader.model.OperationType.NOT_REQUIRED;
import static com.valdador.upgrader.model.OperationType.REQUIRED;

import com.valdador.upgrader.model.UpgradeOperation;

/**
 * Operacje aktualizacji do wersji 3.1.0. Implementacja jest wybierana dla bazy danych przez
 * sqlUpgraderFactory31; adnotacje stoją tylko tutaj, bo metody ich nie dziedziczą.
 */
public interface SqlUpgrader {

	/**
	 * Every REQUIRED operation must be complete before the version can count as complete.
	 */
	@UpgradeOperation(value = "distinctionValue", type = REQUIRED)
	void distinctionValue();

	@UpgradeOperation(value = "syncFiles", type = REQUIRED)
	void syncFiles();

	@UpgradeOperation(value = "convertCompressedColumn", type = REQUIRED)
	void convertCompressedColumn();

	@UpgradeOperation(value = "convertEncryptedColumn", type = REQUIRED)
	void convertEncryptedColumn();

	/**
	 * Asking run for this operation first runs syncFiles if it is not yet complete, as
	 * DatabaseJobsTest shows for movePositionUser.
	 */
	@UpgradeOperation(value = "constraintFiles", type = REQUIRED, depends = "syncFiles")
	void constraintFiles();

	@UpgradeOperation(value = "syncHigherPosition", type = REQUIRED)
	void syncHigherPosition();

	@UpgradeOperation(value = "syncPositionOU", type = REQUIRED)
	void syncPositionOU();

	@UpgradeOperation(value = "createPositionUser", type = REQUIRED)
	void createPositionUser();

	@UpgradeOperation(value = "movePositionUser", type = REQUIRED, depends = "createPositionUser")
	void movePositionUser();

	@UpgradeOperation(value = "syncHigherOu", type = REQUIRED)
	void syncHigherOu();

	@UpgradeOperation(value = "syncDirectorPosition", type = REQUIRED)
	void syncDirectorPosition();

	/**
	 * Depends on createPositionRoleTable, which itself depends on createRoleTable, so asking for
	 * this one can run three operations.
	 */
	@UpgradeOperation(value = "syncPositionRole", type = REQUIRED, depends = "createPositionRoleTable")
	void syncPositionRole();

	@UpgradeOperation(value = "createRoleTable", type = REQUIRED)
	void createRoleTable();

	@UpgradeOperation(value = "createPositionRoleTable", type = REQUIRED, depends = "createRoleTable")
	void createPositionRoleTable();

	@UpgradeOperation(value = "syncActiveUserColumn", type = REQUIRED)
	void syncActiveUserColumn();

	@UpgradeOperation(value = "syncDirectoryTable", type = REQUIRED)
	void syncDirectoryTable();

	@UpgradeOperation(value = "syncDocClassConditionProtectionClassId", type = REQUIRED)
	void syncDocClassConditionProtectionClassId();

	@UpgradeOperation(value = "syncDocClassConditionProtectionGroup", type = REQUIRED)
	void syncDocClassConditionProtectionGroup();

	@UpgradeOperation(value = "syncUserData", type = REQUIRED)
	void syncUserData();

	/**
	 * NOT_REQUIRED: upgrade leaves it NOT_STARTED, and the version then stays incomplete and later
	 * versions wait until it is run by name with the run command.
	 */
	@UpgradeOperation(value = "documents", type = NOT_REQUIRED, depends = "createActivityDocumentTable")
	void syncActivityDocuments();

	/**
	 * Named finishDocuments; it waits on documents, so both optional steps are passed to run
	 * together.
	 */
	@UpgradeOperation(value = "finishDocuments", type = NOT_REQUIRED, depends = "documents")
	void finishActivityDocumentsScript();

	@UpgradeOperation(value = "createActivityDocumentTable", type = REQUIRED)
	void createActivityDocumentTable();

	@UpgradeOperation(value = "syncFileVersions", type = REQUIRED)
	void syncFileVersions();

	@UpgradeOperation(value = "syncNotifications", type = REQUIRED)
	void syncNotifications();

	@UpgradeOperation(value = "syncDocumentClassEncoding", type = REQUIRED)
	void syncDocumentClassEncoding();

	@UpgradeOperation(value = "syncDocumentClassCompressing", type = REQUIRED)
	void syncDocumentClassCompressing();

	@UpgradeOperation(value = "syncDocumentClassIndex", type = REQUIRED)
	void syncDocumentClassIndex();

	@UpgradeOperation(value = "syncActivityStatus", type = REQUIRED)
	void syncActivityStatus();

	@UpgradeOperation(value = "syncDelegatedActivity", type = REQUIRED)
	void syncDelegatedActivity();

	@UpgradeOperation(value = "syncUserNumber", type = REQUIRED)
	void syncUserNumber();

	@UpgradeOperation(value = "deleteProcessDocumentTable", type = REQUIRED)
	void deleteProcessDocumentTable();

	@UpgradeOperation(value = "checkFileVersionIntegrity1", type = REQUIRED)
	void checkFileVersionIntegrity1();

	/**
	 * Steps 1 to 5 form a chain, each depending on the one before, so asking for step 5 first runs
	 * every open earlier step in order.
	 */
	@UpgradeOperation(value = "checkFileVersionIntegrity2", type = REQUIRED, depends = "checkFileVersionIntegrity1")
	void checkFileVersionIntegrity2();

	@UpgradeOperation(value = "checkFileVersionIntegrity3", type = REQUIRED, depends = "checkFileVersionIntegrity2")
	void checkFileVersionIntegrity3();

	@UpgradeOperation(value = "checkFileVersionIntegrity4", type = REQUIRED, depends = "checkFileVersionIntegrity3")
	void checkFileVersionIntegrity4();

	@UpgradeOperation(value = "checkFileVersionIntegrity5", type = REQUIRED, depends = "checkFileVersionIntegrity4")
	void checkFileVersionIntegrity5();
}
