package com.valdador.upgrader;

import com.valdador.upgrader.model.OperationType;
import com.valdador.upgrader.model.ReadableException;
import com.valdador.upgrader.model.UpgradeOperation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Dostarcza metody do uzyskania informacji o wersjach i operacjach.
 *
 */
@Component
public class UpgradeHelper {

	@Autowired
	private List<VersionUpgrader> allUpgraders;

	/**
	 * Zwraca kolejny uaktualnienie systeme dla podanej obecnej wersji.
	 *
	 * @param currenVersion
	 * @return
	 */
	public VersionUpgrader getNextUpgrader(Integer currenVersion) {
		// Throws IndexOutOfBoundsException when no upgrader has a higher order than the given one.
		List<VersionUpgrader> upgraders = getNextUpgraders(currenVersion);
		return upgraders.get(0);
	}

	public VersionUpgrader getUpgrader(String version) {
		Assert.notNull(version, "Version can't be null");

		for (VersionUpgrader upgrader : allUpgraders) {
			if (upgrader.getVersion().equals(version)) {
				return upgrader;
			}
		}
		throw new ReadableException("Nie znaleziono aktualizacji dla wersji: " + version);
	}

	/**
	 * Zwraca wszystkie aktualizacje dla wersji z podanego indeksu. Wszystkie
	 * aktualizacje są posortowane w kolejności wykonywania.
	 *
	 * @param versionOrder
	 * @return
	 */
	public List<VersionUpgrader> getNextUpgraders(Integer versionOrder) {
		Assert.notNull(versionOrder, "Version order can't be null");

		List<VersionUpgrader> upgraders = new LinkedList<>();
		for (VersionUpgrader upgrader : allUpgraders) {
			// Strictly greater, so the upgrader whose order equals the current one is excluded.
			if (upgrader.getVersionOrder() > versionOrder) {
				upgraders.add(upgrader);
			}
		}
		// Filtering uses versionOrder but sorting uses the version string. Both must rise together
		// for the execution order to hold.
		sort(upgraders);
		return upgraders;
	}

	private void sort(List<VersionUpgrader> upgraders) {
		Collections.sort(upgraders, new Comparator<VersionUpgrader>() {
			@Override
			public int compare(VersionUpgrader o1, VersionUpgrader o2) {
				String d1 = o1.getVersion();
				String d2 = o2.getVersion();
				return compareVersions(d1, d2);
			}
		});
	}

	/**
	 * Compares numerically, part by part, and takes missing parts as zero. For example, "3.1"
	 * equals "3.1.0", "3.10" comes after "3.9", and "3.1" comes before "3.1.2". A non-numeric part
	 * throws NumberFormatException.
	 */
	private static int compareVersions(String version1, String version2) {
		String[] versions1 = version1.split("\\.");
		String[] versions2 = version2.split("\\.");

		int length = Math.max(versions1.length, versions2.length);
		for (int i = 0; i < length; i++) {
			int thisPart = i < versions1.length ? Integer.parseInt(versions1[i]) : 0;
			int thatPart = i < versions2.length ? Integer.parseInt(versions2[i]) : 0;
			if (thisPart < thatPart) {
				return -1;
			}
			if (thisPart > thatPart) {
				return 1;
			}
		}
		return 0;
	}

	public List<VersionUpgrader> getAllUpgraders() {
		// Sorts a copy, so the injected list keeps its own order.
		List<VersionUpgrader> result = new LinkedList<>();
		result.addAll(allUpgraders);
		sort(result);
		return result;
	}

	/**
	 * Zwraca wszystkie operacje dla danej wersji. Upraszycza dostęp do operacji
	 * wybranego VersionUpgradera.
	 *
	 * @param version
	 * @return
	 */
	public List<UpgradeOperation> getOperationsForVersion(String version) {
		VersionUpgrader upgrader = getUpgrader(version);
		return upgrader.getOperations();
	}

	/**
	 * Zwraca wymagane operacje dla podanej wersji.
	 *
	 * @param version
	 * @return
	 */
	public String[] getRequiredOperations(String version) {
		VersionUpgrader upgrader = getUpgrader(version);
		List<UpgradeOperation> list = upgrader.getOperations();
		List<String> operations = new ArrayList<>();
		for (UpgradeOperation upgradeOperation : list) {
			if (upgradeOperation.type() == OperationType.REQUIRED) {
				operations.add(upgradeOperation.value());
			}
		}
		return operations.toArray(new String[operations.size()]);
	}

	/**
	 * Zwraca wszystkie operacje z interfejsu opisanego adnotacją
	 * {@linkplain UpgradeOperation}.
	 *
	 * @param clazz
	 * @return
	 */
	public List<UpgradeOperation> getOperationsForInterface(Class<?> clazz) {
		List<UpgradeOperation> operations = new ArrayList<>();
		// Only methods declared directly on the interface count; inherited ones are not listed.
		for (Method method : clazz.getDeclaredMethods()) {
			UpgradeOperation upgradeOperations = method.getAnnotation(UpgradeOperation.class);
			if (upgradeOperations != null) {
				operations.add(upgradeOperations);
			}
		}
		return operations;
	}

	/**
	 * Zwraca wersję systemu dla której przeznaczony jest podany "upgrader".
	 *
	 * @param upgrader
	 * @return
	 */
	public String getVersionForUpgrader(VersionUpgrader upgrader) {
		return upgrader.getVersion();
	}

	/**
	 * Metoda sprawdza czy wersja podana w argumencie jest wspierana przez
	 * aktualizator.
	 *
	 * @param version
	 * @return
	 */
	public boolean versionSupported(String version) {
		List<VersionUpgrader> upgraders = getAllUpgraders();
		for (VersionUpgrader upgrader : upgraders) {
			if (upgrader.getVersion().equals(version)) {
				return true;
			}
		}
		// 2.9 is accepted even though no upgrader declares it. VersionInitiator then gives it
		// order 0.
		if (version.equals("2.9")) {
			return true;
		}
		return false;
	}

	/**
	 * Zwraca listę aktualizatorów do wykonania dla podanej wersji systemu.
	 *
	 * @param currentVersionOrder
	 * @param targetVersion
	 * @return
	 */
	public List<VersionUpgrader> getUpgraders(Integer currentVersionOrder, String targetVersion) {
		List<VersionUpgrader> nextUpgraders = getNextUpgraders(currentVersionOrder);
		for (int i = 0; i < nextUpgraders.size(); i++) {
			VersionUpgrader versionUpgrader = nextUpgraders.get(i);
			if (versionUpgrader.getVersion().equals(targetVersion)) {
				// Returns the upgraders up to and including the target, as a view of the freshly
				// built list. A target at or below the current order is never reached and throws.
				return nextUpgraders.subList(0, i + 1);
			}
		}
		throw new ReadableException("Nie znaleziono aktualizacji dla wersji: " + targetVersion);
	}

}
