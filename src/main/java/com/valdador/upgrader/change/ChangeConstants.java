/*
 * Shared string constants that name change outcomes (failed, complete), whether a change is
 * optional or mandatory, whether it is automatic or manual, and a "/" delimiter.
 */
package com.valdador.upgrader.change;

public class ChangeConstants {

    public static final String FAILED = "FAILED";

    public static final String COMPLETE = "COMPLETE";

    public static final String OPTIONAL = "OPTIONAL";

    public static final String MANDATORY = "MANDATORY";

    public static final String AUTO = "AUTO";
    
    public static final String MANUAL = "MANUAL";

    public static final String DELIMETER = "/";
}
