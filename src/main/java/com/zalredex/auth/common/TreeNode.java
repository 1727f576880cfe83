/*
 * Generic tree node that names its parent by parentId and records its depth in treeLevel; all four
 * values start null.
 */
package com.zalredex.auth.common;

/**
 * 树节点
 */
public class TreeNode {

	private Integer id;

	private String name;

	/**
	 * Refers to another node's id; nothing here checks that such a node exists.
	 */
	private Integer parentId;

	/** 节点层级 */
	private Integer treeLevel;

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

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getTreeLevel() {
		return treeLevel;
	}

	public void setTreeLeve(Integer treeLevel) {
		this.treeLevel = treeLevel;
	}
}
