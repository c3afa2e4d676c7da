/*
 * Runs the 3.1.31 notification script through a ScriptRunner for the 3.1.31 directory, which
 * afterPropertiesSet takes from the Spring context before any operation is called.
 */
package com.valdador.upgrader.v3131;

import com.valdador.upgrader.util.ScriptRunner;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("upgrader3131")
@Lazy(true)
public class UpgraderImpl implements Upgrader, InitializingBean {

	private static Logger log = Logger.getLogger(UpgraderImpl.class);

	@Autowired
	private ApplicationContext ctx;

	private ScriptRunner runner;

	private final String SCRIPTS_DIR = "3.1.31";

	private final String CREATE_PM_USER_NOTIFICATIONS = "create_pm_user_notifications.sql";
	
	@Override
	public void afterPropertiesSet() throws Exception {
		runner = (ScriptRunner) ctx.getBean("scriptRunner", SCRIPTS_DIR);
	}

	@Override
	public void createUserNotifications() {
		log.debug("Create user notifications");
		// There is no existence check, so the script runs on every call. Any exception is logged
		// as a warning and swallowed, so the method returns normally even when the script fails.
		try {
			this.runner.execute(CREATE_PM_USER_NOTIFICATIONS);
		} catch (Exception ex) {
			log.warn(ex.getMessage(), ex);
			log.warn("Upgrade continues");
		}

	}
}
