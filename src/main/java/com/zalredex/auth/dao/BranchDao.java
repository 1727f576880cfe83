package com.zalredex.auth.dao;

import com.zalredex.auth.vo.Branch;
import com.dalvovik.dao.IBaseDao;
import com.dalvovik.util.Combox;

import java.util.List;

public interface BranchDao extends IBaseDao<Branch, Integer> {

	/**
	 * Branches are selected by parent path here; getSimpleBranch ignores its admin id and lists all.
	 */
	public List<Branch> queryBranch(String parentPath);

	public List<Combox> getSimpleBranch(Integer adminId);

	public int getMaxOrderIndex(String superiorPath);

	public void updateOtherOrderIndex(Integer orderIndex);

	public void updateChildrenCount(Integer parentId);

	/**
	 * Returns an int, not a boolean.
	 */
	public int hasChildren(Integer id);
	
	public void deleteBranch(Integer branchId);

}
