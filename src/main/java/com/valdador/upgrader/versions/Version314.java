/*
 * Registers 3.1.4 as version order 4, numbered 3.14. It supplies only the operation interface and
 * does not override getUpgrader.
 */
package com.valdador.upgrader.versions;

import com.valdador.upgrader.AbstractVersionUpgrader;
import com.valdador.upgrader.model.UpgradeVersion;
import com.valdador.upgrader.v314.Upgrader;

import org.springframework.stereotype.Component;

@Component
@UpgradeVersion(value = "3.1.4", versionOrder = 4)
public class Version314 extends AbstractVersionUpgrader {

	@Override
	protected Class<?> getOperationInterface() {
		return Upgrader.class;
	}

	@Override
	public Double getDoubleVersion() {
		return 3.14;
	}

}
