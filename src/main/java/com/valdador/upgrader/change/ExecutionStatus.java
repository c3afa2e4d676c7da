/*
 * Outcomes that ChangeExecutor reports for a single change run.
 */
package com.valdador.upgrader.change;

public enum ExecutionStatus {

    EXECUTED,

    FAILED,

    SKIPPED,

    ALREADY_EXECUTED
}
