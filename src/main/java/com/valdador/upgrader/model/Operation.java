package com.valdador.upgrader.model;

/**
 * Jeden wiersz tabeli pm_upgrade_status: operacja aktualizująca danej wersji, jej status i typ.
 */
public class Operation {

	/** Nazwa operacji, wartość adnotacji UpgradeOperation */
	private String name;

	/** Wersja systemu, do której należy operacja */
	private String version;

	private UpgradeStatus status;

	private OperationType type;

	/**
	 * Used by BeanPropertyRowMapper, which then sets every field from the row.
	 */
	public Operation() {
		super();
	}

	public Operation(String name, String version, UpgradeStatus status, OperationType type) {
		super();
		this.name = name;
		this.version = version;
		this.status = status;
		this.type = type;
	}

	public boolean isRequired() {
		return type == OperationType.REQUIRED;
	}

	public UpgradeStatus getStatus() {
		return status;
	}

	public void setStatus(UpgradeStatus status) {
		this.status = status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setType(OperationType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "[name=" + name + ", version=" + version + ", status=" + status + ", type=" + type + "]";
	}

}
