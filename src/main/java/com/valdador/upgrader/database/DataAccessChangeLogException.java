/*
 * Unchecked exception for failures reading or writing change log rows; the no-argument constructor
 * supplies a default message.
 */
package com.valdador.upgrader.database;

public class DataAccessChangeLogException extends RuntimeException {

	public DataAccessChangeLogException() {
		this("Error during access to changeLog");
	}

	public DataAccessChangeLogException(String message) {
		super(message);
	}

	public DataAccessChangeLogException(String message, Exception e) {
		super(message, e);
	}
}
