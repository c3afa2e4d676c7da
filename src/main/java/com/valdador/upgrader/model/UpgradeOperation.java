package com.valdador.upgrader.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adnotacja używana do określenia atrybutów operacji upgradeowej. 
 * Służy do realizacji upgradeów do danej wersji systemu.
 * <p>
 * <h4>Przykład użycia:</h4>
 * <p>
 * <blockquote>
 * 
 * <pre>
 * <code>&#64;UpgradeOperation(value = "setup", depends = "cleanup", type = NOT_REQUIRED, desc = "Customer setup")</code>
 * </pre>
 * 
 * </blockquote>
 * <p>
 * 
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface UpgradeOperation {

	/** Wartość specjalnie używana do porównania z poleceniem wywołującym upgrade */
	String value();

	/** Typ operacji definiujący czy ma zostać ona wykonana czy nie */
	OperationType type();

	/** Opis wykonywanej operacji */
	String desc() default "";

	/** Metoda/cy, które muszą zostać wykonane przed obecna operacją */
	String[] depends() default {};

	/**
	 * <p>
	 * Wartość atrybutu jeśli false the default transaction mechanism will be
	 * used. Jeśli true, transakcja nie zostanie otworzona dla metody
	 * wykonywanej.
	 * </p>
	 * <p>
	 * Do not use this attribute without understanding the whole concept of
	 * manually starting and ending transactions!
	 * </p>
	 * <p>
	 * Stosowanie tego atrybutu bez rozumienia całej koncepcji manualnego
	 * otwierania i zamykania transakcji jest niewskazane!
	 * </p>
	 */
	boolean manualTransaction() default false;
}
