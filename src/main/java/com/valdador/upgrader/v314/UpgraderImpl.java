/*
 * Clears checkout_user on each pm_file_versions row whose checkout_date is null, using plain SQL
 * through the JDBC template rather than a script.
 */
package com.valdador.upgrader.v314;

import com.valdador.jdbc.JdbcService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("upgrader314")
@Lazy(value = true)
public class UpgraderImpl implements Upgrader {

	@Autowired
	private JdbcService jdbc;

	@Override
	public void syncFileVersions() {
		// A database without this table is skipped.
		if (jdbc.doesTableExist("pm_file_versions")) {
			jdbc.getJdbcTemplate().execute("UPDATE pm_file_versions SET checkout_user = null WHERE checkout_date is null");
		}
	}

}
