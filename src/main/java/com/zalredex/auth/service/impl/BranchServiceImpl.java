/*
 * Maintains the branch hierarchy. Each branch stores its parentId, its depth in treeLevel and its
 * ancestor id path in tree, while orderIndex gives one display order across all branches. Adding
 * places a branch after its siblings' highest index, deleting removes only leaves, and editing
 * copies name and memo. Sorting moves a branch together with its subtree and renumbers every
 * non-root branch. The parent's childrenCount is refreshed after each add or delete.
 */
package com.zalredex.auth.service.impl;

import com.zalredex.auth.service.BranchService;
import com.zalredex.auth.vo.Branch;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.ServiceException;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Bean name "branchService" is the one ServiceCenter.getBranchService looks up.
 */
@Service("branchService")
public class BranchServiceImpl implements BranchService {

	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	@Override
	public void doAddBranch(Branch vo, Integer parentId) {
		// A missing parent throws PARENT_NOT_EXIST before anything changes.
		Branch parent = DaoFactory.getBranchDao().getById(parentId);
		if (parent == null) {
			throw new ServiceException("PARENT_NOT_EXIST");
		}
		vo.setIsLeaf("Y");
		vo.setChildrenCount(new Integer(0));
		vo.setUserCount(new Integer(0));
		vo.setCreateTime(new Date());
		vo.setParentId(parent.getId());
		// treeLevel is the parent's plus one, and tree is the parent's tree plus the parent id.
		// For example, parent id 5 with tree "0,1" gives "0,1,5".
		vo.setTreeLevel(parent.getTreeLevel() + 1);
		vo.setTree(parent.getTree() + "," + parent.getId());
		int maxOrderIndex = DaoFactory.getBranchDao().getMaxOrderIndex(parent.getTree() + "," + parent.getId());
		// A result of 0 falls back to the parent's own index. So a parent at 12 with no indexed
		// siblings gives the child 13.
		if (maxOrderIndex == 0) {
			maxOrderIndex = parent.getOrderIndex();
		}
		vo.setOrderIndex(new Integer(maxOrderIndex + 1));
		// Order matters here: other indexes are adjusted before the save, and the parent's
		// children count is recomputed after it.
		DaoFactory.getBranchDao().updateOtherOrderIndex(new Integer(maxOrderIndex));
		DaoFactory.getBranchDao().save(vo);
		DaoFactory.getBranchDao().updateChildrenCount(parentId);
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	@Override
	public void doDeleteBranch(Integer[] ids) {
		// Null ids and branches that still have children are skipped without error.
		for (Integer id : ids) {
			if (id == null) {
				continue;
			}
			int childCount = DaoFactory.getBranchDao().hasChildren(id);
			if (childCount > 0) {
				continue;
			}
			Branch vo = DaoFactory.getBranchDao().getById(id);
			if (vo != null) {
				DaoFactory.getBranchDao().delete(vo);
				// Uses the parentId read before the delete to refresh that parent's children
				// count.
				DaoFactory.getBranchDao().updateChildrenCount(vo.getParentId());
			}
		}
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRED)
	@Override
	public void doEditBranch(List<Branch> vos) {
		for (Branch vo : vos) {
			// Entries with no id or an unknown id are skipped. Only name, memo and modifyUser are
			// copied, and updateTime is set to now.
			if (vo.getId() == null) {
				continue;
			}
			Branch oldVo = DaoFactory.getBranchDao().getById(vo.getId());
			if (oldVo == null) {
				continue;
			}
			oldVo.setName(vo.getName());
			oldVo.setMemo(vo.getMemo());
			oldVo.setUpdateTime(new Date());
			oldVo.setModifyUser(vo.getModifyUser());
			DaoFactory.getBranchDao().update(oldVo);
		}
	}

	/**
	 * Moves orderBranch with its subtree before or after nextBranch, then rewrites ORDER_INDEX as
	 * 1..n. Nothing changes if either id is unknown or nextBranch is not among the remaining
	 * branches, for example when it sits inside the moved subtree. orderType must be non-null and
	 * is matched ignoring case.
	 */
	@Override
	public void doSortBranch(Integer orderBranchId, Integer nextBranchId, String orderType) {
		String hql = "select id as id,tree as tree from Branch where parentId>0 order by orderIndex asc";
		Branch orderBranch = DaoFactory.getBranchDao().getById(orderBranchId);
		Branch nextBranch = DaoFactory.getBranchDao().getById(nextBranchId);
		if (orderBranch == null || nextBranch == null) {
			return;
		}
		List<Branch> allBranch = DaoFactory.getBranchDao().find(hql, Branch.class);
		String tree = orderBranch.getTree();
		String childTree = tree + "," + orderBranch.getId();
		List<Branch> newBranch = new LinkedList<Branch>();
		List<Branch> orderNewBranch = new LinkedList<Branch>();
		for (Branch vo : allBranch) {
			// The trailing comma matters: with childTree "0,1", a tree "0,12" does not match the
			// "0,1," prefix.
			if (vo.getId().intValue() == orderBranch.getId().intValue() || vo.getTree().equals(childTree)
					|| vo.getTree().startsWith(childTree + ",")) {// 子节点
				orderNewBranch.add(vo);
			} else {
				newBranch.add(vo);
			}
		}

		int i = 0;
		boolean isUpdate = false;
		for (Branch vo : newBranch) {
			if (vo.getId().intValue() == nextBranch.getId().intValue()) {
				isUpdate = true;
				if ("before".equals(orderType.toLowerCase())) {
					newBranch.addAll(i, orderNewBranch);
				} else if ("after".equals(orderType.toLowerCase())) {
					// behind nextBranch's children
					String nextTree = nextBranch.getTree() + "," + nextBranch.getId();
					int j = i + 1;
					// This skips nextBranch's descendants, so the moved block lands after the
					// whole subtree. For example, [A, B, B1, C] with B1 under B gives i=1, j=3,
					// then [A, B, B1, moved..., C].
					while (j < newBranch.size() && (newBranch.get(j).getTree().equals(nextTree) || newBranch.get(j).getTree().startsWith(nextTree + ","))) {
						j++;
					}
					newBranch.addAll(j, orderNewBranch);
				}
				// Leaving right after addAll is required, because continuing a for-each over the
				// modified list would throw ConcurrentModificationException.
				break;
			} else {
				i++;
			}
		}
		if (isUpdate && newBranch.size() > 0) {
			String[] updatesql = new String[newBranch.size()];
			i = 0;
			for (Branch vo : newBranch) {
				// Positions become ORDER_INDEX values starting at 1, sent as one JDBC batch.
				updatesql[i] = "UPDATE branch SET ORDER_INDEX=" + (i + 1) + " WHERE ID=" + vo.getId();
				i++;
			}
			DaoFactory.getBranchDao().getSimpleJdbcDaoTemp().batchUpdate(updatesql);
		}
	}
}
