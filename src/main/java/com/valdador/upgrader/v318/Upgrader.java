/*
 * Declares three required 3.1.8 operations chained through depends. Filling waits for table
 * creation, and deleting the delegations table waits for filling, so each step names its
 * predecessor.
 */
package com.valdador.upgrader.v318;

import com.valdador.upgrader.model.OperationType;
import com.valdador.upgrader.model.UpgradeOperation;

public interface Upgrader {

	@UpgradeOperation(value = "createSubstitutionsTable", type = OperationType.REQUIRED)
	void createSubstitutionsTable();
	
	@UpgradeOperation(value = "fillSubstitutionsTable", type = OperationType.REQUIRED, depends = "createSubstitutionsTable")
	void fillSubstitutionsTable();
	
	@UpgradeOperation(value = "deleteUserDelegationsTable", type = OperationType.REQUIRED, depends = "fillSubstitutionsTable")
	void deleteUserDelegationsTable();
}
