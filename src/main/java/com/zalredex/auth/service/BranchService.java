package com.zalredex.auth.service;

import com.zalredex.auth.vo.Branch;

import java.util.List;

public interface BranchService {
	
	/***
	 * 添加新部门
	 * @param vo
	 * @param parentId
	 * **/
	void doAddBranch(Branch vo,Integer parentId);
	
	/**
	 * 编辑部门
	 * @param vos
	 */
	public void doEditBranch(List<Branch> vos);
	/**
	 * 删除部门
	 * @param ids
	 */
	public void doDeleteBranch(Integer[] ids);
	/**
	 * 对部门进行排序
	 * @param orderBranchId
	 * @param nextBranchId
	 * @param orderType
	 */
	public void doSortBranch(Integer orderBranchId,Integer nextBranchId,String orderType);
}
