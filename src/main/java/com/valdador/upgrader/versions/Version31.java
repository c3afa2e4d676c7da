/*
 * Registers 3.1.0 as version order 2, numbered 3.10. It uses SqlUpgrader as the operation
 * interface and takes the upgrader from the 3.1 factory.
 */
package com.valdador.upgrader.versions;

import com.valdador.upgrader.AbstractVersionUpgrader;
import com.valdador.upgrader.model.UpgradeVersion;
import com.valdador.upgrader.v31.SqlUpgrader;
import com.valdador.upgrader.v31.SqlUpgraderFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@UpgradeVersion(value = "3.1.0", versionOrder = 2)
public class Version31 extends AbstractVersionUpgrader {

	@Autowired
	@Qualifier("sqlUpgraderFactory31")
	private SqlUpgraderFactory uf;

	@Override
	protected Class<?> getOperationInterface() {
		return SqlUpgrader.class;
	}

	@Override
	protected Object getUpgrader() {
		// The factory caches its first pick, so repeated calls return the same database-specific
		// bean.
		return uf.getInstance();
	}

	@Override
	public Double getDoubleVersion() {
		// As a double, 3.10 is the same value as 3.1.
		return 3.10;
	}
}
