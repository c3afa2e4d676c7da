package com.valdador.upgrader.database;

import java.util.Map;

/**
 * This interface is implemented by repository object classes.
 * 
 * For better understanding we are storing objects of this type in rows in the DB.
 * 
 */
public interface UpgraderTable {
	
	/**
	 * Keys must match the named parameters in the repository SQL, for example project and version.
	 */
	Map<String, Object> mapFieldsToMap();

}
