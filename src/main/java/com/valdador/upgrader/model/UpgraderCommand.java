package com.valdador.upgrader.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adnotacja używana do określenia atrybutów komendy uruchamiającej upgradey.
 * <p>
 * <h4>Przykład użycia:</h4>
 * <p>
 * <blockquote>
 * 
 * <pre>
 * <code>&#64;UpgraderCommand(value = "setup", defaultCommand = true, desc = "Customer setup")</code>
 * </pre>
 * 
 * </blockquote>
 * <p>
 * 
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UpgraderCommand {

	/** Komenda dedykowana do uruchomienia klasy z doimplementowana wersja */
	String value();
	
	/** Czy jest to domyślna komenda uruchamiająca */
	boolean defaultCommand() default false;
	
	/** Opis komendy */
	String desc() default "";
	
}
