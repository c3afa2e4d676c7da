package com.valdador.upgrader.model;

/**
 * Klasa wykorzystywana do przekazywania informacji o wystąpieniu wyjątków do
 * klienta.
 */
public class ReadableException extends RuntimeException {

	/**
	 * Konstruktor tworzący wyjątek z predefiniowaną wiadomością błędu.
	 * 
	 * @param message
	 *            treść błędu.
	 */
	public ReadableException(String message) {
		// The message is passed unchanged, so it should be text fit to show the client.
		super(message);
	}
}
