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
	 * Stays null until setVersionOrder is called, and toString leaves it out.
	 */
	private Integer orderVersion;
	
	/**
	 * The no-argument constructor leaves every field null.
	 */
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
		return "[version=" + ver + ", status=" + status + "]";
	}

	/**
	 * The accessor names say versionOrder while the field is orderVersion.
	 */
	public Integer getVersionOrder() {
		return orderVersion;
	}

	public void setVersionOrder(Integer order) {
		this.orderVersion = order;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

}
