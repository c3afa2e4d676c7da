/*
 * Holds one upgrade version's label, its UpgradeStatus and an optional ordering number; the class
 * only stores these values and hands them back.
 */
package com.valdador.upgrader.model;

/**
 * Reprezentacja wersji upgradeów.
 * 
 *
 */
public class SystemVersion {

	/** Wersja systemu */
	private String ver;

	/** Informacja o statusie upgradeów */
	private UpgradeStatus status;
	
	/**
	 * Neither constructor sets this, so it stays null until setVersionOrder is called.
	 */
	private Integer versionOrder;
	
	public SystemVersion() {
		super();
	}

	public SystemVersion(String version, UpgradeStatus status) {
		super();
		this.ver = version;
		this.status = status;
	}

	public UpgradeStatus getStatus() {
		return status;
	}

	public void setStatus(UpgradeStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// versionOrder is left out of this text.
		return "[version=" + ver + ", status=" + status + "]";
	}

	public Integer getVersionOrder() {
		return versionOrder;
	}

	public void setVersionOrder(Integer order) {
		this.versionOrder = order;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

}
