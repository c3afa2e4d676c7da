/*
 * Declares the required 3.1.1 upgrade operation that adds the addedhere column.
 */
package com.valdador.upgrader.v311;

import com.valdador.upgrader.model.OperationType;
import com.valdador.upgrader.model.UpgradeOperation;

public interface Upgrader {

	@UpgradeOperation(value = "addedhere", type = OperationType.REQUIRED, desc = "Dodaje kolumnę addedhere w tabeli pm_activity_document")
	void createColumnAddedHere();
}
