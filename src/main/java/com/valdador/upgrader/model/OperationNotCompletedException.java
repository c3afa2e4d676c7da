package com.valdador.upgrader.model;

/**
 * Wyjątek dziedziczący po RuntimeException używany np. w przypadku wystąpienia błędu w metodzie
 * podczas wykonywania operacji.
 */
public class OperationNotCompletedException extends RuntimeException {

	/**
	 * Adds no constructors of its own, so instances carry no message or cause.
	 */
	private static final long serialVersionUID = 1L;
	
}
