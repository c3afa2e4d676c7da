/*
 * Runs the 3.1.1 column upgrade through a ScriptRunner bound to the 3.1.1 scripts directory.
 * afterPropertiesSet fetches that runner once the lazy bean is wired.
 */
package com.valdador.upgrader.v311;

import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.util.ScriptRunner;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(value = true)
public class UpgraderImpl implements Upgrader, InitializingBean {

	protected final String scriptsDir = "3.1.1";

	private ScriptRunner runner;

	@Autowired
	private JdbcService jdbc;

	@Autowired
	private ApplicationContext ctx;

	@Override
	public void createColumnAddedHere() {
		// The column check makes the step repeatable, because addedhere.sql runs only while
		// pm_activity_document lacks the column.
		if (!jdbc.doesColumnExists("pm_activity_document", "addedhere"))
			this.runner.execute("addedhere.sql");
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// This lookup must finish before createColumnAddedHere, which uses runner.
		runner = (ScriptRunner) ctx.getBean("scriptRunner", scriptsDir);
	}

}
