/*
 * Contract for named string settings that can be read, written, loaded and saved.
 */
package com.dalvovik.framework.utility;

/**
 * 提供读取配置的功能。
 */
public interface PropertyManager {

	public String getProperty(String name);

	public void setProperty(String name, String value);

	public void setProperty(String name, String value, boolean overwrite);

	public void store();

	public void load();

}
