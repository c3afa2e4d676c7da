/*
 * Unchecked wrapper for exceptions thrown by a task's run or rollback.
 */
package com.valdador.upgrader.change.task;

public class TaskExecutionException extends RuntimeException {

	public TaskExecutionException(String message, Exception e) {
		super(message, e);
	}
}
