/*
 * Runs the 3.1.8 substitution scripts from the 3.1.8 directory through a ScriptRunner fetched in
 * afterPropertiesSet. Each step is guarded by a table-existence check, so a repeated run skips
 * work already done.
 */
package com.valdador.upgrader.v318;

import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.util.ScriptRunner;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("upgrader318")
@Lazy(value = true)
public class UpgraderImpl implements Upgrader, InitializingBean {

	private static Logger log = Logger.getLogger(UpgraderImpl.class);

	@Autowired
	private JdbcService jdbc;

	@Autowired
	private ApplicationContext ctx;

	private ScriptRunner runner;

	private final String SCRIPTS_DIR = "3.1.8";
	private final String CREATE_PM_SUBSTITUTIONS = "create_pm_substitutions.sql";
	private final String FILL_PM_SUBSTITUTIONS = "fill_pm_substitutions.sql";
	private final String DELETE_PM_USERDELEGATIONS = "delete_pm_userdelegations.sql";

	@Override
	public void afterPropertiesSet() throws Exception {
		runner = (ScriptRunner) ctx.getBean("scriptRunner", SCRIPTS_DIR);
	}

	@Override
	public void createSubstitutionsTable() {
		// When pm_substitutions already exists, creation is skipped and only a debug line is
		// logged.
		if (!jdbc.doesTableExist("pm_substitutions")) {
			log.debug("Tworze tabele pm_substitutions");
			this.runner.execute(CREATE_PM_SUBSTITUTIONS);
		} else {
			log.debug("Tabela pm_substitutions jest już utworzona");
		}
	}

	@Override
	public void fillSubstitutionsTable() {
		// Both fill and delete test pm_userdelegations, not pm_substitutions. Once the delete step
		// has run, a rerun therefore skips both. The depends chain keeps fill ahead of delete.
		if(jdbc.doesTableExist("pm_userdelegations")) {
			log.debug("Uzupełniam tabelę pm_substitutions.");
			this.runner.execute(FILL_PM_SUBSTITUTIONS);
		}
	}

	@Override
	public void deleteUserDelegationsTable() {
		// Deletion runs only after fillSubstitutionsTable in the declared order.
		if(jdbc.doesTableExist("pm_userdelegations")) {
			log.debug("Usuwam tabelę pm_userdelegations.");
			this.runner.execute(DELETE_PM_USERDELEGATIONS);
		}
	}

}
