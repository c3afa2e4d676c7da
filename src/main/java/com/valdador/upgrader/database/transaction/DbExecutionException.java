/*
 * Unchecked exception for failed database operations, with a generic default message.
 */
package com.valdador.upgrader.database.transaction;

public class DbExecutionException extends RuntimeException {

    public DbExecutionException() {
        this("Error during database operation");
    }

    public DbExecutionException(String message) {
        super(message);
    }

}
