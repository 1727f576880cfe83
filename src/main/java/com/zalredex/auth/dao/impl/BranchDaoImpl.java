/*
 * Manages branches kept as a tree, where each row carries a parentId, a comma-separated path in
 * tree, a treeLevel and a global orderIndex. Subtrees are found by matching a path prefix.
 * getMaxOrderIndex finds the last position inside a subtree, updateOtherOrderIndex shifts later
 * rows by one, and updateChildrenCount refreshes a parent's child count and leaf flag.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.dao.BranchDao;
import com.zalredex.auth.vo.Branch;
import com.dalvovik.dao.BaseDao;
import com.dalvovik.framework.helper.NumbericHelper;
import com.dalvovik.util.Combox;

import java.util.LinkedList;
import java.util.List;

/**
 * 公司和客户树Dao实现类<br/>
 */
public class BranchDaoImpl extends BaseDao<Branch, Integer> implements BranchDao {

    @Override
    public List<Branch> queryBranch(String tree) {
        // Matches any tree value that starts with the given string, in ascending orderIndex.
        String hql = "from Branch where tree like ? order by orderIndex asc";
        return super.find(hql, new Object[]{tree + "%"});
    }

    /**
     * Every branch as a selection entry, in tree order (orderIndex), with its tree level.
     */
    @Override
    public List<Combox> getSimpleBranch(Integer adminId) {
        List<Combox> combox = new LinkedList<Combox>();
        // Passes "0" as the path prefix, so every branch whose path starts with "0" is listed.
        for (Branch vo : this.queryBranch("0")) {
            Combox cb = new Combox();
            cb.setId(vo.getId() + "");
            cb.setName(vo.getName());
            cb.setTreeLevel(vo.getTreeLevel());
            combox.add(cb);
        }
        return combox;
    }

    @Override
    public int getMaxOrderIndex(String tree) {
        String hql = "select max(orderIndex) from Branch where tree=? or tree like ?";
        // Matches the node itself and everything below it. For example, "0,3" matches "0,3" and
        // "0,3,8" but not "0,31".
        List<Integer> result = super.getHibernateTemplate().find(hql, tree, tree + ",%");
        if (result != null && result.size() > 0) {
            // max over no rows gives null, and 0 is passed to NumbericHelper.getIntValue as the
            // fallback.
            return NumbericHelper.getIntValue(result.get(0), 0);
        }
        return 0;
    }

    @Override
    public void updateOtherOrderIndex(Integer orderIndex) {
        // Every row past the given index moves up by one. For example, with 4, rows at 5 and 6
        // become 6 and 7, which frees position 5.
        String hql = "update Branch set orderIndex = orderIndex+1 where orderIndex>?";
        super.update(hql, new Object[]{orderIndex});
    }

    @Override
    public void updateChildrenCount(Integer parentId) {
        // Counts only direct children. For example, 2 children store isLeaf "N" and childrenCount
        // 2 on the parent, while 0 children store "Y" and 0.
        int count = super.getCountByHQL("select count(*) from Branch where parentId=?", new Object[]{parentId});
        String isLeaf = "Y";
        if (count > 0) {
            isLeaf = "N";
        }
        super.update("update Branch set isLeaf=?,childrenCount=? where id=?", new Object[]{isLeaf, count, parentId});
    }

    @Override
    public int hasChildren(Integer parentId) {
        String hql = "select count(*) from Branch where parentId=?";
        return super.getCountByHQL(hql, new Object[]{parentId});
    }

    @Override
    public void deleteBranch(Integer id) {
        // Bulk HQL delete of this single row; child rows and the parent's counts are not touched
        // here.
        super.update("DELETE FROM Branch where id=?", new Object[]{id});
    }

}
