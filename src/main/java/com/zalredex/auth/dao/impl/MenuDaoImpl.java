/*
 * Reads menus, which form a tree through parentId, a comma-separated tree path and a global
 * orderIndex. It turns them into structures for display: option entries, children of one parent,
 * pages of one level, and an in-memory map from parent id to children. The map is built from a
 * list the caller passes in, for example the one from findAllMenus.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.dao.MenuDao;
import com.zalredex.auth.vo.Menu;
import com.dalvovik.dao.BaseDao;
import com.dalvovik.util.Combox;
import com.dalvovik.util.PageUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 菜单Dao实现类
 */
public class MenuDaoImpl extends BaseDao<Menu, Integer> implements MenuDao {

    @Override
    public Menu findById(Integer id) {
        return super.getHibernateTemplate().get(Menu.class, id);
    }

    @Override
    public List<Menu> findAllMenus() {
        StringBuffer query = new StringBuffer();
        query.append(" select menu from ").append(Menu.class.getName()).append(" menu ");
        // left join fetch loads each menu's module in the same query and still keeps menus that
        // have no module.
        query.append(" left join fetch menu.module module ");
        query.append(" order by menu.orderIndex asc ");
        return super.getHibernateTemplate().find(query.toString());
    }

    @Override
    public List<Menu> findByModule(Integer moduleId) {
        StringBuffer query = new StringBuffer();
        query.append(" select menu from ").append(Menu.class.getName()).append(" menu ");
        query.append(" where menu.module.id = ? ");
        query.append(" order by menu.orderIndex asc ");
        return super.getHibernateTemplate().find(query.toString(), moduleId);
    }

    @Override
    public List<Menu> getChilds(Integer parentId) {
        StringBuffer query = new StringBuffer();
        query.append(" select menu from ").append(Menu.class.getName()).append(" menu ");
        // Returns direct children only, ordered by orderIndex.
        query.append(" where menu.parentId = ? ");
        query.append(" order by menu.orderIndex asc ");
        return super.getHibernateTemplate().find(query.toString(), parentId);
    }

    @Override
    public int getMaxOrderIndex(String tree) {
        String hql = "select max(orderIndex) from Menu where tree=? or tree like ?";
        // "0,2" matches "0,2" and every path below it, such as "0,2,5". Unlike the branch version,
        // an empty subtree or a null max returns -1 here.
        List<Integer> result = super.getHibernateTemplate().find(hql, tree, tree + ",%");
        if (result != null && result.size() != 0 && result.get(0) != null) {
            return result.get(0).intValue();
        }
        return -1;
    }

    @Override
    public void updateOtherOrderIndex(Integer orderIndex) {
        // Shifts every menu past orderIndex up by one, freeing the slot just after it.
        String hql = "update Menu set orderIndex = orderIndex+1 where orderIndex>?";
        super.update(hql, new Object[]{orderIndex});
    }

    @Override
    public List<Combox> getSimpleTree() {
        // Selects only id, name and treeLevel, aliased to Menu property names, and leaves out rows
        // whose type is LEAF.
        String hql = "select id as id,name as name,treeLevel as treeLevel from Menu where type<>'LEAF' order by orderIndex asc";
        List<Menu> list = super.find(hql, Menu.class, new Object[]{});
        List<Combox> combox = new LinkedList<Combox>();
        for (Menu vo : list) {
            Combox cb = new Combox();
            cb.setId(vo.getId() + "");
            cb.setName(vo.getName());
            cb.setTreeLevel(vo.getTreeLevel());
            combox.add(cb);
        }
        return combox;
    }

    @Override
    public HashMap<Integer, List<Menu>> getChilds(List<Menu> allMenus) {
        // Groups menus by parentId with one pass and no database access. A HashMap accepts a null
        // key, so menus without a parent are grouped under null. Example: A (parent 0), B (parent
        // 1) and C (parent 0) give {0: [A, C], 1: [B]}, keeping the input order within each list.
        HashMap<Integer, List<Menu>> childsMap = new HashMap<Integer, List<Menu>>();
        for (Menu menu : allMenus) {
            Integer parentId = menu.getParentId();
            List<Menu> child = childsMap.get(parentId);
            if (child == null) {
                child = new LinkedList<Menu>();
                childsMap.put(parentId, child);
            }
            child.add(menu);
        }
        return childsMap;
    }

    @Override
    public PageUtil<Menu> queryMenuPage(Integer id, Integer pageNo, Integer pageSize) {
        // A null id lists the top level by binding parentId 0; otherwise the children of the given
        // menu are paged.
        if (id == null) {
            StringBuffer query = new StringBuffer();
            query.append(" select menu from ").append(Menu.class.getName()).append(" menu ");
            query.append(" left join fetch menu.category category where menu.parentId=?");
            query.append(" order by menu.orderIndex asc ");
            return this.pagedQuery(query.toString(), pageNo, pageSize, 0);
        } else {
            StringBuffer query = new StringBuffer();
            query.append(" select menu from ").append(Menu.class.getName()).append(" menu ");
            query.append(" left join fetch menu.module module where menu.parentId=?");
            query.append(" order by menu.orderIndex asc ");
            return this.pagedQuery(query.toString(), pageNo, pageSize, id);
        }
    }
}
