package com.valdador.upgrader.model;

/**
 * Nakładka na adnotację UpgradeOperation, która określa czy daną operacje z adnotacja powinna zostać
 * wykonana czy nie.
 * 
 * @see UpgradeOperation
 *
 */
public enum OperationType {
	
	/** Adnotacja ma się wykonać */
	REQUIRED,
	/** Adnotacja nie ma się wykonać */
	NOT_REQUIRED;

}
