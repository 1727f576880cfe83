package com.dalvovik.vo;

/**
 * The system settings row. SettingTag compares a property, by getter name, with an Integer.
 */
public class Setting {

	private Integer id;

	/** name of the system shown by the pages */
	private String systemName;

	/** 1 while the system is open for use, 0 when closed */
	private Integer status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
