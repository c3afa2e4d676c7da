/*
 * Provides the MSSQL form of the 3.0.2 upgrader: it inherits every script-based step from
 * UpgraderImpl, including the afterPropertiesSet setup, and replaces only the scheduled-task
 * inserts with T-SQL.
 */
package com.valdador.upgrader.v302;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("msUpgrader302")
@Lazy(true)
public class MicrosoftSqlUpgrader extends UpgraderImpl {

	private static Logger log = Logger.getLogger(MicrosoftSqlUpgrader.class);
 
	@Override
	public void insertProcessesActivitiesTranslationTasks() {
		log.debug("Inserting processes and activities translation scheduled tasks");
		// Unlike the PostgreSQL version, no scheduled_task_id is supplied, so the key is left to
		// the database; text uses N'' Unicode literals and the flags are 0 instead of FALSE.
		tpl.execute("INSERT INTO pm_scheduled_tasks(name, is_active,"
				+ " is_processing, class_name, method_name, first_run, period_miliseconds)"
				+ " VALUES(N'Aktualizacja tłumaczeń procesów', 0, 0,"
				+ " N'com.talrarex.util.locale.ProcessLocale',"
				+ " N'updateProcessLocale', current_timestamp, 60000)");
		// The parameter row finds its task as the highest id among tasks with that class name, so
		// it must run after the insert above and links to the newest such task if earlier ones
		// exist.
		tpl.execute("INSERT INTO pm_scheduled_tasks_parameters(parameter_type,"
				+ " parameter_value, parameter_position, scheduled_task_id)"
				+ " VALUES('int', '2147483647', 0, (SELECT MAX(scheduled_task_id) FROM"
				+ " pm_scheduled_tasks WHERE"
				+ " class_name='com.talrarex.util.locale.ProcessLocale'))");
		tpl.execute("INSERT INTO pm_scheduled_tasks(name, is_active,"
				+ " is_processing, class_name, method_name, first_run, period_miliseconds)"
				+ " VALUES(N'Aktualizacja tłumaczeń zadań', 0, 0,"
				+ " N'com.talrarex.util.locale.ActivityLocale',"
				+ " N'updateActivityLocale', current_timestamp, 60000)");
		tpl.execute("INSERT INTO pm_scheduled_tasks(name, is_active,"
				+ " is_processing, class_name, method_name, first_run, period_miliseconds)"
				+ " VALUES(N'Konwertowanie wyróżnień wartości', 0, 0,"
				+ " N'com.valdador.pwfl.web.support.distinction.DistinctionTasks',"
				+ " N'convertOldDistinctionValues', current_timestamp, 60000)");
	}
}
