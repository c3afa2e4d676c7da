/*
 * Unchecked exception whose message names the unrecognized task type.
 */
package com.valdador.upgrader.xml;

public class UnknownTaskException extends RuntimeException {

    public UnknownTaskException(String task) {
        super("Unknown task type: " + task);
    }
}
