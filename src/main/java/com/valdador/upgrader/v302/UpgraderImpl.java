/*
 * Runs the 3.0.2 upgrade steps chosen for PostgreSQL, mostly by executing one named SQL script per
 * step. afterPropertiesSet must run before any step: it obtains a prototype ScriptRunner rooted at
 * "3.0.2" plus the database subdirectory, and the JdbcTemplate used for inline SQL.
 * MicrosoftSqlUpgrader extends this class and reuses both fields.
 */
package com.valdador.upgrader.v302;

import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.util.ScriptRunner;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("upgrader302")
@Lazy(true)
public class UpgraderImpl implements Upgrader, InitializingBean {

	private static Logger log = Logger.getLogger(UpgraderImpl.class);

	@Autowired
	private ApplicationContext ctx;
	@Autowired
	protected JdbcService jdbc;
	/**
	 * Protected so MicrosoftSqlUpgrader can run its own statements; it is null until
	 * afterPropertiesSet.
	 */
	protected JdbcTemplate tpl;

	private ScriptRunner runner;

	/**
	 * Passed as the ScriptRunner constructor argument; the runner then appends the database
	 * directory, so FIX_RIGHTS resolves to "3.0.2/" plus the lower-cased type name plus
	 * "/fix_rights.sql".
	 */
	private final String SCRIPTS_DIR = "3.0.2";

	private final String FIX_RIGHTS = "fix_rights.sql";
	private final String FIX_FILE_VERSIONS = "fix_file_versions.sql";
	private final String CREATE_INDEX = "create_index.sql";
	private final String ALTER_LENGTH = "alter_length.sql";
	private final String CREATE_EXPIRED = "create_expired.sql";
	private final String CHANGE_PROCESSES_NAME = "change_processes_name.sql";
	private final String INCREASE_LENGTH = "increase_length.sql";
	private final String UPDATE_LINKINDECIES_ORDER = "update_linkindecies_order.sql";
	private final String UPDATE_FILE_VERSIONS = "update_file_versions.sql";
	private final String CREATE_NOTIFICATIONRECIPIENT = "create_notificationrecipient.sql";
	private final String ADD_INDEX_ORDER = "add_index_order.sql";
	private final String FILL_DOCUMENT_CLASS_INDEX = "fill_document_class_index.sql";
	private final String CHANGE_DOCUMENT_ACTION = "change_document_action.sql";

	@Override
	public void afterPropertiesSet() throws Exception {
		// The second getBean argument is handed to the private ScriptRunner(String) constructor;
		// because that bean is a prototype, each upgrader gets its own runner.
		runner = (ScriptRunner) ctx.getBean("scriptRunner", SCRIPTS_DIR);
		tpl = jdbc.getJdbcTemplate();
	}

	@Override
	public void fixRights() {
		log.debug("Fix rights");
		// Each script-based step follows this pattern: nothing is caught here, so a missing script
		// throws a RuntimeException out of the step.
		runner.execute(FIX_RIGHTS);
	}

	@Override
	public void fixFileVersions() {
		log.debug("Fix file versions");
		runner.execute(FIX_FILE_VERSIONS);
	}

	@Override
	public void createIndex() {
		log.debug("Create index");
		runner.execute(CREATE_INDEX);
	}

	@Override
	public void alterLength() {
		log.debug("Alter length");
		runner.execute(ALTER_LENGTH);
	}

	@Override
	public void createExpired() {
		log.debug("Create expired");
		runner.execute(CREATE_EXPIRED);
	}

	@Override
	public void changeProcessesName() {
		log.debug("Change processes name");
		runner.execute(CHANGE_PROCESSES_NAME);
	}

	@Override
	public void increaseLength() {
		log.debug("Increase length");
		runner.execute(INCREASE_LENGTH);
	}

	@Override
	public void updateLinkindeciesOrder() {
		log.debug("Update linkindecies order");
		runner.execute(UPDATE_LINKINDECIES_ORDER);
	}

	@Override
	public void updateFileVersions() {
		log.debug("Update file versions");
		runner.execute(UPDATE_FILE_VERSIONS);
	}

	@Override
	public void createNotificationRecipient() {
		log.debug("Create notification recipient");
		runner.execute(CREATE_NOTIFICATIONRECIPIENT);
	}

	@Override
	public void addIndexOrder() {
		try {
			// The column check lets the step be repeated: the script runs only when
			// pm_linkindecies has no indexorder column.
			if (!jdbc.doesColumnExists("pm_linkindecies", "indexorder")) {
				log.debug("Add index order");
				runner.execute(ADD_INDEX_ORDER);
			} else {
				log.debug("Column indexorder exists in pm_linkindecies. Skipping.");
			}
		} catch (Exception ex) {
			// Unlike the other steps, any error here is logged as a warning and swallowed, so this
			// step never fails its caller.
			log.warn(ex.getMessage(), ex);
			log.warn("Upgrade continues");
		}
	}

	@Override
	public void fillDocumentClassIndex() {
		log.debug("Fill document class index");
		runner.execute(FILL_DOCUMENT_CLASS_INDEX);
	}

	@Override
	public void changeArchiveAction() {
		log.debug("Change document action");
		// The key is changeArchiveAction, but the script run is change_document_action.sql.
		runner.execute(CHANGE_DOCUMENT_ACTION);
	}
	
	@Override
	public void insertProcessesActivitiesTranslationTasks() {
		log.debug("Inserting processes and activities translation scheduled tasks");
		// Ids come from PostgreSQL sequences via nextval; nothing checks for existing rows, so
		// each call adds three tasks and one parameter.
		tpl.execute("INSERT INTO pm_scheduled_tasks(scheduled_task_id, name, is_active,"
				+ " is_processing, class_name, method_name, first_run, period_miliseconds)"
				+ " VALUES(nextval('pm_scheduled_task_id_seq'), 'Aktualizacja tłumaczeń procesów',"
				+ " FALSE, FALSE, 'com.talrarex.util.locale.ProcessLocale',"
				+ " 'updateProcessLocale', current_timestamp, 60000)");
		// currval gives the value most recently drawn from pm_scheduled_task_id_seq in the
		// session, so this parameter row must stay directly after the insert above and before the
		// next nextval.
		tpl.execute("INSERT INTO pm_scheduled_tasks_parameters(scheduled_task_parameter_id,"
				+ " parameter_type, parameter_value, parameter_position, scheduled_task_id)"
				+ " VALUES(nextval('pm_stp_id_seq'), 'int', '2147483647', 0, currval('pm_scheduled_task_id_seq'))");
		tpl.execute("INSERT INTO pm_scheduled_tasks(scheduled_task_id, name, is_active,"
				+ " is_processing, class_name, method_name, first_run, period_miliseconds)"
				+ " VALUES(nextval('pm_scheduled_task_id_seq'), 'Aktualizacja tłumaczeń zadań',"
				+ " FALSE, FALSE, 'com.talrarex.util.locale.ActivityLocale',"
				+ " 'updateActivityLocale', current_timestamp, 60000)");
		tpl.execute("INSERT INTO pm_scheduled_tasks(scheduled_task_id, name, is_active,"
				+ " is_processing, class_name, method_name, first_run, period_miliseconds)"
				+ " VALUES(nextval('pm_scheduled_task_id_seq'), 'Konwertowanie wyróżnień wartości',"
				+ " FALSE, FALSE, 'com.valdador.pwfl.web.support.distinction.DistinctionTasks',"
				+ " 'convertOldDistinctionValues', current_timestamp, 60000)");
	}

}
