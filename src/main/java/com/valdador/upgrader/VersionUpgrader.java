/*
 * Defines what one version's upgrade provides: its version string and order, its operations, and
 * for each operation a way to run it, the names it depends on and whether it manages its own
 * transaction.
 */
package com.valdador.upgrader;

import com.valdador.upgrader.model.UpgradeOperation;

import java.util.List;

public interface VersionUpgrader {

    public abstract void execute(String method);

    public abstract boolean hasManualTransaction(String methodName);

    public abstract String getVersion();

    public abstract int getVersionOrder();

    public abstract List<UpgradeOperation> getOperations();

    public abstract String[] getDependencies(String methodName);

    public Double getDoubleVersion();

}
