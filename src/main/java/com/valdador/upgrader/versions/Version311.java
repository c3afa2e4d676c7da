/*
 * Registers 3.1.1 as version order 3, numbered 3.11. It supplies only the operation interface and
 * does not override getUpgrader.
 */
package com.valdador.upgrader.versions;

import com.valdador.upgrader.AbstractVersionUpgrader;
import com.valdador.upgrader.model.UpgradeVersion;
import com.valdador.upgrader.v311.Upgrader;

import org.springframework.stereotype.Component;

@Component
@UpgradeVersion(value = "3.1.1", versionOrder = 3)
public class Version311 extends AbstractVersionUpgrader {

	@Override
	protected Class<?> getOperationInterface() {
		return Upgrader.class;
	}

	@Override
	public Double getDoubleVersion() {
		return 3.11;
	}
}
