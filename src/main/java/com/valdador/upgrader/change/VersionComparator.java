/*
 * Comparator over version strings, implemented by DefaultVersionComparator using numeric sections.
 */
package com.valdador.upgrader.change;

import java.util.Comparator;

public interface VersionComparator extends Comparator<String> {

}
