/*
 * Declares the required 3.1.31 upgrade operation named create_pm_user_notifications.
 */
package com.valdador.upgrader.v3131;

import com.valdador.upgrader.model.OperationType;
import com.valdador.upgrader.model.UpgradeOperation;

public interface Upgrader {

	@UpgradeOperation(value = "create_pm_user_notifications", type = OperationType.REQUIRED)
	void createUserNotifications();
}
