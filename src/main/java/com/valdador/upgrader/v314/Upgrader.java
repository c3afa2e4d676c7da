/*
 * Declares the required 3.1.4 operation, keyed versions, for syncing file versions.
 */
package com.valdador.upgrader.v314;

import com.valdador.upgrader.model.OperationType;
import com.valdador.upgrader.model.UpgradeOperation;

public interface Upgrader {

	@UpgradeOperation(value = "versions", type = OperationType.REQUIRED)
	void syncFileVersions();
	
}
