package com.valdador.upgrader.support;

import com.valdador.upgrader.util.ScriptRunner;

/**
 * <p>
 * Klasa bazowa dla wserji upgradeów. Posiada pole ScriptRunnera do uruchamiania plików .sql.
 * </p>
 * 
 *
 */
public class BaseUpgrader {

	/** Bean Spring'a używany do uruchamiania skryptów */
	private ScriptRunner runner;

    /**
     * Null until setRunner has been called.
     */
    public ScriptRunner getRunner() {
        return runner;
    }

    public void setRunner(ScriptRunner runner) {
        this.runner = runner;
    }

}
