/*
 * Holds one category for a flat listing: its id, a display name and the numeric level that places
 * it in the hierarchy.
 */
package com.zalredex.auth.bean;

/**
 * 简单模块类别
 */
public class SimpleModuleCategory {
	private Integer id;
	/** 名称，按层级缩进 */
	private String name;
	/** 类别层级 */
	private Integer level;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
