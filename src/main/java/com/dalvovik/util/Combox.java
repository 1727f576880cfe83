package com.dalvovik.util;

/**
 * An entry of a selection list: the option value, its text and its depth in a tree.
 */
public class Combox {

	private String id;

	private String name;

	private Integer treeLevel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getTreeLevel() {
		return treeLevel;
	}

	public void setTreeLevel(Integer treeLevel) {
		this.treeLevel = treeLevel;
	}
}
