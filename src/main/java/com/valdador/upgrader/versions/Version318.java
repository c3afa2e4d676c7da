/*
 * Registers 3.1.8 as version order 5, numbered 3.18. It supplies only the operation interface and
 * does not override getUpgrader.
 */
package com.valdador.upgrader.versions;

import com.valdador.upgrader.AbstractVersionUpgrader;
import com.valdador.upgrader.model.UpgradeVersion;
import com.valdador.upgrader.v318.Upgrader;

import org.springframework.stereotype.Component;

@Component
@UpgradeVersion(value = "3.1.8", versionOrder = 5)
public class Version318 extends AbstractVersionUpgrader {

	@Override
	protected Class<?> getOperationInterface() {
		return Upgrader.class;
	}

	@Override
	public Double getDoubleVersion() {
		return 3.18;
	}

}
