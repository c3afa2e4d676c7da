package com.valdador.upgrader.model;

/**
 * Status, który definiuje stan w jakim znajduje się wykonywanie upgradeu.
 */
public enum UpgradeStatus {

	/**
	 * Informacja zwracana gdy dany upgrade nie został jeszcze uruchomiony
	 */
	NOT_STARTED,

	/**
	 * Informacja zwracana gdy dany upgrade jest w trakcie uruchamiania
	 */
	RUNNING,

	/**
	 * Informacja zwracana gdy dany upgrade zakończył swoje działanie
	 */
	COMPLETE;

}
