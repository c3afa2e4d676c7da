/*
 * Unchecked exception for Liquibase runs that report a FAILED status without throwing.
 */
package com.valdador.upgrader.change.liquibase;

public class LiquibaseExecutionException extends RuntimeException {

    public LiquibaseExecutionException(String message) {
        super(message);
    }

    public LiquibaseExecutionException(String message, Throwable e) {
        super(message, e);
    }
}
