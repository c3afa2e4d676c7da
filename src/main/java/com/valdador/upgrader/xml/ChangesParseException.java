/*
 * Unchecked exception for failures while reading change XML, optionally wrapping the underlying
 * cause.
 */
package com.valdador.upgrader.xml;

public class ChangesParseException extends RuntimeException {

	public ChangesParseException(String message) {
		super(message);
	}

	public ChangesParseException(String message, Throwable e) {
		super(message, e);
	}

}
