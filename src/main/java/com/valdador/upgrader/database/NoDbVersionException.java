/*
 * Unchecked exception raised when no stored database version can be read for a project.
 */
package com.valdador.upgrader.database;

public class NoDbVersionException  extends RuntimeException {

	public NoDbVersionException() {
		super("Brak wersji bazy danych");
	}

	public NoDbVersionException(String message) {
		super(message);
	}

	public NoDbVersionException(String message, Throwable e) {
		super(message, e);
	}
}
