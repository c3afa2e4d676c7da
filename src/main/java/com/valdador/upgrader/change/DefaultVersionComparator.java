/*
 * Orders version strings of the form major.minor.patch with an optional SR suffix. Both inputs are
 * checked against a pattern and split on dots, then compared section by section. The first section
 * that differs decides the order numerically. If one version is a prefix of the other, the longer
 * one is greater.
 */
package com.valdador.upgrader.change;

import java.util.regex.Pattern;

import org.springframework.util.Assert;

public class DefaultVersionComparator implements VersionComparator {

    /**
     * Accepts exactly three numeric sections plus an optional fourth "SR" section, e.g. 1.2.3 or
     * 1.2.3.SR4; compare rejects anything else with IllegalArgumentException.
     */
    private static final String VERSION_PATTERN = "^\\d+(\\.\\d+){2}(\\.SR\\d+)?$";

    private static final String SPLIT_PARAM = "\\.";

    private static final int MAX_NUMBER_OF_SECTION = 4;

    @Override
    public int compare(String firstVersion, String secondVersion) {
        Assert.notNull(firstVersion, "[Assertion failed] - this argument is required; it must not be null");
        Assert.notNull(secondVersion, "[Assertion failed] - this argument is required; it must not be null");
        if (!checkVersionFormat(firstVersion) || !checkVersionFormat(secondVersion)) {
        	throw new IllegalArgumentException("One of following versions has invalid format: [" + firstVersion + "] or [" + secondVersion + "]");
        }
        String[] splitedVersion0 = firstVersion.split(SPLIT_PARAM);
        String[] splitedVersion1 = secondVersion.split(SPLIT_PARAM);
        int nonEqualSectionIndex = searchNonEqualSectionIndex(splitedVersion0, splitedVersion1);
        if (isNonEqualSection(splitedVersion0, splitedVersion1, nonEqualSectionIndex)) {
            int diff = compareNonEqualSection(splitedVersion0, splitedVersion1, nonEqualSectionIndex);
			return Integer.signum(diff);
        }
        // All shared sections are equal, so the section count decides: 1.2.3 against 1.2.3.SR1
        // gives signum(3 - 4) = -1.
        return Integer.signum(splitedVersion0.length - splitedVersion1.length);
    }

    private boolean isNonEqualSection(String[] splitedVersion0, String[] splitedVersion1, int nonEqualSectionIndex) {
        return nonEqualSectionIndex < splitedVersion0.length && nonEqualSectionIndex < splitedVersion1.length;
    }

    private int compareNonEqualSection(String[] splitedVersion0, String[] splitedVersion1, int nonEqualSectionIndex) {
        String version0Section = splitedVersion0[nonEqualSectionIndex];
        String version1Section = splitedVersion1[nonEqualSectionIndex];
        if (isLastSection(nonEqualSectionIndex)) {
            // The fourth section starts with "SR", which is stripped so that SR10 against SR9
            // compares 10 with 9 rather than comparing the strings.
            version0Section = version0Section.substring(2);
            version1Section = version1Section.substring(2);
        }
        // The comparison is numeric, so "10" sorts after "9"; the pattern check guarantees the
        // sections hold only digits.
        return Integer.valueOf(version0Section).compareTo(Integer.valueOf(version1Section));
    }

    private boolean isLastSection(int nonEqualSectionIndex) {
        return nonEqualSectionIndex == (MAX_NUMBER_OF_SECTION - 1);
    }

    private int searchNonEqualSectionIndex(String[] splitedVersion0, String[] splitedVersion1) {
        int index = 0;
        // Stops at the first section that differs or when either array runs out, in which case the
        // index equals the shorter length.
        while (isNonEqualSection(splitedVersion0, splitedVersion1, index) && splitedVersion0[index].equals(splitedVersion1[index])) {
            index++;
        }
        return index;
    }

    private boolean checkVersionFormat(String version) {
        Assert.notNull(version, "[Assertion failed] - this argument is required; it must not be null");
        return Pattern.matches(VERSION_PATTERN, version);
    }

}
