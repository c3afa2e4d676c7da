/*
 * Reads config.properties from the process working directory once and keeps the resulting
 * Properties in a field for later lookups.
 */
package com.valdador.upgrader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Narzędzie pozwala pobrać ze pliku config.properties informacje takie jak:
 * wersja systemu, rodzaj identyfikatora procesów.
 *
 */
@Component
public class ConfigUtils {

	private static final Logger log = Logger.getLogger(ConfigUtils.class);

	private Properties properties;

	/**
	 * Loads on the first call; later calls return the same cached object until loadProperties runs
	 * again.
	 */
	public Properties getProperties() {
		if (properties == null) {
			properties = loadProperties();
		}
		return properties;
	}

	/**
	 * Each call rereads the file and replaces the cached field. A missing file raises
	 * FileNotFoundException, an IOException, so it is logged and rethrown as RuntimeException like
	 * any read error.
	 */
	public Properties loadProperties() {
		try {
			log.info("Ładowanie ustawień...");
			String runtimePath = System.getProperty("user.dir");
			log.debug("Ścieżka uruchomienia: " + runtimePath);
			String configPath = runtimePath + File.separator + "config.properties";
			File configFile = new File(configPath);
			if (!configFile.exists()) {
				throw new FileNotFoundException("Nie znaleziono pliku konfiguracyjnego: " + configPath);
			}
			properties = new Properties();
			try (FileInputStream in = new FileInputStream(configFile)) {
				properties.load(in);
			}
			log.info("Wczytano ustawienia z pliku: " + configFile.getAbsolutePath());
			return properties;
		} catch (IOException ex) {
			log.error(ex, ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads the cached field directly, so getProperties or loadProperties must have run first.
	 */
	public String getSharkIdColumn() {
		return properties.getProperty("shark.id.column");
	}
}
