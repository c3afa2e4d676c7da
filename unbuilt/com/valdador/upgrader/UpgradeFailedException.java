/*
 * Unchecked exception for a failed project upgrade; by default its cause is the last exception
 * recorded in the upgrade status.
 */
package com.valdador.upgrader;

public class UpgradeFailedException extends RuntimeException {

    public UpgradeFailedException(String project, UpgradeStatus upgradeStatus) {
        this(project, upgradeStatus, upgradeStatus.getLastException());
    }

    public UpgradeFailedException(String project, UpgradeStatus upgradeStatus, Throwable cause) {
        super("Project '" + project + "' upgrade failed.", cause);
    }
}
