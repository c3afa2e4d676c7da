/*
 * Lists the 3.0.2 upgrade steps as methods, each marked with a runtime UpgradeOperation whose
 * value is the key for that step and whose type is REQUIRED.
 */
package com.valdador.upgrader.v302;

import static com.valdador.upgrader.model.OperationType.REQUIRED;

import com.valdador.upgrader.model.UpgradeOperation;

public interface Upgrader {

	@UpgradeOperation(value = "fixRights", type = REQUIRED)
	void fixRights();
	
	@UpgradeOperation(value = "fixFileVersions", type = REQUIRED)
	void fixFileVersions();
	
	@UpgradeOperation(value = "createIndex", type = REQUIRED)
	void createIndex();
	
	@UpgradeOperation(value = "alterLength", type = REQUIRED)
	void alterLength();
	
	@UpgradeOperation(value = "createExpired", type = REQUIRED)
	void createExpired();

	/**
	 * The key is "changeProcessName", which differs from the method name changeProcessesName; the
	 * same holds for processesActivitiesTranslationTasks below.
	 */
	@UpgradeOperation(value = "changeProcessName", type = REQUIRED)
	void changeProcessesName();
	
	@UpgradeOperation(value = "increaseLength", type = REQUIRED)
	void increaseLength();
	
	/**
	 * The depends entry names the key of addIndexOrder, which is declared further down, so the
	 * required order is carried by this attribute and not by declaration order.
	 */
	@UpgradeOperation(value = "updateLinkIndeciesOrder", depends = "addIndexOrder", type = REQUIRED)
	void updateLinkindeciesOrder();
	
	@UpgradeOperation(value = "updateFileVersions", type = REQUIRED)
	void updateFileVersions();
	
	@UpgradeOperation(value = "createNotificationRecipient", type = REQUIRED)
	void createNotificationRecipient();
	
	@UpgradeOperation(value = "addIndexOrder", type = REQUIRED)
	void addIndexOrder();

	@UpgradeOperation(value = "fillDocumentClassIndex", type = REQUIRED)
	void fillDocumentClassIndex();

	@UpgradeOperation(value = "changeArchiveAction", type = REQUIRED)
	void changeArchiveAction();
	
	@UpgradeOperation(value = "processesActivitiesTranslationTasks", type=REQUIRED)
	void insertProcessesActivitiesTranslationTasks();
	
}
