/*
 * Unchecked exception that carries a message and the exception that caused it.
 */
package com.valdador.upgrader;

public class UpgraderException extends RuntimeException {

    public UpgraderException(String errorMessage, Exception e) {
        super(errorMessage, e);
    }
}
