/*
 * Registers 3.0.2 as version order 1, numbered 3.02. It gives the base class the 3.0.2 operation
 * interface and the database-specific upgrader from the 3.0.2 factory.
 */
package com.valdador.upgrader.versions;

import com.valdador.upgrader.AbstractVersionUpgrader;
import com.valdador.upgrader.model.UpgradeVersion;
import com.valdador.upgrader.v302.SqlUpgraderFactory;
import com.valdador.upgrader.v302.Upgrader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@UpgradeVersion(value = "3.0.2", versionOrder = 1)
public class Version302 extends AbstractVersionUpgrader {

	/**
	 * Version packages each have a class named SqlUpgraderFactory, so the qualifier selects the
	 * 3.0.2 bean by its name.
	 */
	@Autowired
	@Qualifier("sqlUpgraderFactory302")
	private SqlUpgraderFactory uf;

	@Override
	protected Class<?> getOperationInterface() {
		return Upgrader.class;
	}

	@Override
	protected Object getUpgrader() {
		return uf.getInstance();
	}

	@Override
	public Double getDoubleVersion() {
		return 3.02;
	}
}
