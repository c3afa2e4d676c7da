/*
 * Registers 3.1.31 as version order 6, after 3.1.8, although its number 3.131 is below 3.14 and
 * 3.18. It supplies only the operation interface.
 */
package com.valdador.upgrader.versions;

import com.valdador.upgrader.AbstractVersionUpgrader;
import com.valdador.upgrader.model.UpgradeVersion;
import com.valdador.upgrader.v3131.Upgrader;

import org.springframework.stereotype.Component;

@Component
@UpgradeVersion(value = "3.1.31", versionOrder = 6)
public class Version3131 extends AbstractVersionUpgrader {

	@Override
	protected Class<?> getOperationInterface() {
		return Upgrader.class;
	}

	@Override
	public Double getDoubleVersion() {
		return 3.131;
	}
}
