package com.valdador.upgrader.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adnotacja służąca do definiowania nowej wersji upgradeów. Używania razem z
 * adnotacją UpgradeOperation. Adnotacja oznaczana na włsnie dla takiej klasy.
 * <p>
 * <h4>Przykład użycia:</h4>
 * <p>
 * <blockquote>
 * 
 * <pre>
 * <code>&#64;UpgradeVersion(value = "3.0", versionOrder = 1)
 * public class Upgrader30()
 * </pre>
 * 
 * </blockquote>
 * <p>
 * 
 * @see UpgradeOperation
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpgradeVersion {
	
	/** Wersja systemu. Przykładowa wartość: "3.0.2" */
	String value();
	
	/** Kolejność danej wersji */
	int versionOrder();

}
