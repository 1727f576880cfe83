/*
 * Maintains a menu tree stored as flat rows. Each row records its parent id, a depth, a
 * comma-separated ancestor path in its tree field, and an order index. Adding a row derives the
 * path, depth and order index from its parent. Sorting moves a row together with its subtree and
 * renumbers every row. getMenusByAdmin attaches children to each row and, for admins without super
 * rights, prunes the tree through getFilterMenus, doOptimize and doRefactoring, in that order.
 */
package com.zalredex.auth.service.impl;

import com.zalredex.auth.common.Status;
import com.zalredex.auth.service.MenuService;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Menu;
import com.zalredex.auth.vo.Module;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.ServiceException;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "menuService")
public class MenuServiceImpl implements MenuService {

    /**
     * Returns false, deleting nothing, when the id matches no row or the row still has children;
     * true means delete was called.
     */
    public boolean doDeleteById(Integer id) {
        Menu menu = DaoFactory.getMenuDao().findById(id);
        if (menu == null) {
            return false;
        }

        List<Menu> childs = DaoFactory.getMenuDao().getChilds(menu.getId());
        if (childs != null && childs.size() > 0) {
            return false;
        }
        DaoFactory.getMenuDao().delete(menu);
        return true;
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void doAddMenu(Integer parentId, Menu menu, Integer moduleId, Integer categoryId) {
        // Builds a fresh row rather than saving the argument, so only name, icon and description
        // are taken from it; the name fills both title and name, and status always starts as
        // Status.YES.
        Menu vo = new Menu();
        vo.setCreateTime(new Date());
        vo.setTitle(menu.getName());
        vo.setName(menu.getName());
        vo.setIcon(menu.getIcon());
        vo.setDescription(menu.getDescription());
        vo.setStatus(Status.YES);

        if (categoryId != null) {
            vo.setCategory(DaoFactory.getModuleCategoryDao().getById(categoryId));
        }

        // A null or zero parent id makes a root row: tree "0", level 0, parent id 0.
        if (parentId == null || parentId.intValue() == 0) {
            // 该节点为根目录
            vo.setType("ROOT");
            vo.setTreeLevel(new Integer(0));
            vo.setTree("0");
            // A result of -1 is treated as no existing siblings under that path, so the first root
            // gets 0 and later roots get max + 1; a max of 4 gives 5.
            int maxOrderIndex = DaoFactory.getMenuDao().getMaxOrderIndex("0");
            if (maxOrderIndex == -1) {
                maxOrderIndex = 0;
            } else {
                maxOrderIndex = maxOrderIndex + 1;
            }
            vo.setOrderIndex(maxOrderIndex);
            vo.setParentId(0);
        } else {
            // The kind of row comes from the argument: a category row, or otherwise a leaf that
            // must point at an existing module. Both kinds need an existing parent, or a
            // ServiceException is thrown before anything is saved.
            if (menu.isCategoryMenu()) {
                // 该节点为分类型节点
                Menu parent = DaoFactory.getMenuDao().getById(parentId);
                if (parent == null) {
                    throw new ServiceException("PARENT_MENU_NOT_EXIST");
                } else {
                    vo.setType("CATEGORY");
                    // The child's path appends the parent's id to the parent's path, so a parent
                    // with id 5 and tree "0" at level 0 gives tree "0,5" at level 1.
                    vo.setTreeLevel(parent.getTreeLevel() + 1);
                    vo.setTree(parent.getTree() + "," + parent.getId());
                    int maxOrderIndex = DaoFactory.getMenuDao().getMaxOrderIndex(parent.getTree() + "," + parent.getId());
                    // With no siblings yet, the parent's own order index is the base, so a parent
                    // at 3 gives the first child 4; otherwise the child follows the last sibling.
                    if (maxOrderIndex == -1) {
                        maxOrderIndex = parent.getOrderIndex();
                    }
                    vo.setOrderIndex(maxOrderIndex + 1);
                    vo.setParentId(parentId);
                    DaoFactory.getMenuDao().updateOtherOrderIndex(new Integer(maxOrderIndex));
                }
            } else {
                // 该节点为功能型子节点
                Menu parent = DaoFactory.getMenuDao().getById(parentId);
                if (parent == null) {
                    throw new ServiceException("PARENT_MENU_NOT_EXIST");
                }
                // Only leaf rows carry a module, and moduleId is looked up only on this path.
                Module module = DaoFactory.getModuleDao().getById(moduleId);
                if (module == null) {
                    throw new ServiceException("MODULE_IS_NOT_EXIST");
                }

                vo.setType("LEAF");
                vo.setTreeLevel(parent.getTreeLevel() + 1);
                vo.setTree(parent.getTree() + "," + parent.getId());
                int maxOrderIndex = DaoFactory.getMenuDao().getMaxOrderIndex(parent.getTree() + "," + parent.getId());
                if (maxOrderIndex == -1) {
                    maxOrderIndex = parent.getOrderIndex();
                }
                vo.setOrderIndex(maxOrderIndex + 1);
                vo.setParentId(parentId);
                vo.setModule(module);
                DaoFactory.getMenuDao().updateOtherOrderIndex(new Integer(maxOrderIndex));
            }
        }
        DaoFactory.getMenuDao().save(vo);
    }

    /**
     * Each row in the flat list gets its child list from the parent-id map; rows with no entry
     * keep the children they already had.
     */
    public List<Menu> getMenusByAdmin(Admin admin) {
        List<Menu> menus = DaoFactory.getMenuDao().findAllMenus();
        // HashMap key=父menu的id,value=child menu列表
        HashMap<Integer, List<Menu>> childMap = DaoFactory.getMenuDao().getChilds(menus);
        for (Menu menu : menus) {
            List<Menu> child = childMap.get(menu.getId());
            if (child != null) {
                menu.setChilds(child);
            }
        }
        // Super admins receive the list as loaded, with children attached and no filtering.
        if (admin.isSuperAdmin()) {
            // 如果是系统管理员,则支持所有菜单
            return menus;
        } else {
            // 如果是普通管理员,则支持的模块有限,而生产的菜单
            List<Module> modules = DaoFactory.getAdminDao().getModulesByAdmin(admin.getId());
            // Order matters here: filtering can empty categories, doOptimize then drops categories
            // left with no children, and doRefactoring collapses single-category chains.
            List<Menu> menuList = getFilterMenus(menus, modules);
            // 去掉只包含一个子节点的分类型节点
            return doRefactoring(doOptimize(menuList));
        }
    }

    /**
     * 对于ROOT或分类型节点,如果仅仅只有一个分类节点的话，则要去掉层数，提升层级
     */
    private List<Menu> doRefactoring(List<Menu> menus) {
        // Recurses in list order. When a root or category row has exactly one child and that child
        // is a category, the row takes the grandchildren in its place. For example, root R with
        // only category C, which holds leaves L1 and L2, ends as R holding L1 and L2. A single
        // child that is not a category is left untouched. Null input yields an empty list.
        List<Menu> newMenus = new LinkedList<Menu>();
        if (menus == null) {
            return newMenus;
        }
        for (Menu menu : menus) {
            if (menu.isRootMenu()) {
                List<Menu> newChilds = menu.getChilds();
                if (newChilds != null && newChilds.size() == 1) {
                    Menu childMenu = newChilds.get(0);
                    if (childMenu.isCategoryMenu()) {
                        List<Menu> childs = doRefactoring(childMenu.getChilds());
                        menu.setChilds(childs);
                    }
                } else if (newChilds != null) {
                    List<Menu> childs = doRefactoring(newChilds);
                    menu.setChilds(childs);
                }
            } else if (menu.isCategoryMenu()) {
                List<Menu> newChilds = menu.getChilds();
                if (newChilds != null && newChilds.size() == 1) {
                    Menu childMenu = newChilds.get(0);
                    if (childMenu.isCategoryMenu()) {
                        List<Menu> childs = doRefactoring(childMenu.getChilds());
                        menu.setChilds(childs);
                    }
                } else if (newChilds != null) {
                    List<Menu> childs = doRefactoring(newChilds);
                    menu.setChilds(childs);
                }

            }
            newMenus.add(menu);
        }
        return newMenus;
    }

    /**
     * 对于只包含分类型节点而没有子节点的分类型节点，去除该节点
     */
    private List<Menu> doOptimize(List<Menu> menus) {
        // Leaves are kept as they are. A root or category row is kept only if its children,
        // processed the same way first, are non-empty. Rows of any other type are dropped here,
        // unlike in getFilterMenus.
        List<Menu> newMenus = new LinkedList<Menu>();
        int previousMenuType = 0;
        for (Menu menu : menus) {
            if (menu.isCategoryMenu()) {
                List<Menu> newChilds = doOptimize(menu.getChilds());
                if (newChilds != null && newChilds.size() > 0) {
                    menu.setChilds(newChilds);
                    newMenus.add(menu);
                    previousMenuType = 1;
                }
            } else if (menu.isLeafMenu()) {
                newMenus.add(menu);
                previousMenuType = 2;
            } else if (menu.isRootMenu()) {
                List<Menu> newChilds = doOptimize(menu.getChilds());
                if (newChilds != null && newChilds.size() > 0) {
                    menu.setChilds(newChilds);
                    newMenus.add(menu);
                    previousMenuType = 0;
                }
            }
        }
        return newMenus;
    }

    /**
     * Matches on module id with equals, so distinct objects with the same id count as contained; a
     * null module or null id never matches.
     */
    private boolean isContains(List<Module> modules, Module module) {
        if (module == null || module.getId() == null) {
            return false;
        }
        for (Module m : modules) {
            if (m.getId().equals(module.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth first: a leaf stays only if its module is in the list. A root or category row stays
     * only if at least one child survives, and its child list is then replaced by the survivors on
     * the row object itself. Rows of other types are kept unchanged.
     */
    private List<Menu> getFilterMenus(List<Menu> menus, List<Module> modules) {
        if (menus == null || menus.size() <= 0) {
            return new LinkedList<Menu>();
        }

        List<Menu> menuList = new LinkedList<Menu>();
        for (Menu menu : menus) {
            if (menu.isCategoryMenu()) {
                List<Menu> childs = menu.getChilds();
                if (childs != null && childs.size() > 0) {
                    List<Menu> newChilds = getFilterMenus(childs, modules);
                    if (newChilds != null && newChilds.size() > 0) {
                        menu.setChilds(newChilds);
                        menuList.add(menu);
                    }
                }
            } else if (menu.isLeafMenu()) {
                if (isContains(modules, menu.getModule())) {
                    menuList.add(menu);
                }
            } else if (menu.isRootMenu()) {
                List<Menu> childs = menu.getChilds();
                if (childs != null && childs.size() > 0) {
                    List<Menu> newChilds = getFilterMenus(childs, modules);
                    if (newChilds != null && newChilds.size() > 0) {
                        menu.setChilds(newChilds);
                        menuList.add(menu);
                    }
                }
            } else {
                menuList.add(menu);
            }
        }
        return menuList;
    }

    /**
     * 系统管理员来修改菜单信息
     */
    public void doEditMenu(Integer id, Menu menu, Integer moduleId) {
        // Edits the stored row in place, leaving tree, level, order index and type untouched; name
        // again fills both name and title.
        Menu oldMenu = DaoFactory.getMenuDao().getById(id);
        if (oldMenu == null) {
            throw new ServiceException("INVALID_REQUEST");
        }
        oldMenu.setUpdateTime(new Date());
        oldMenu.setName(menu.getName());
        oldMenu.setTitle(menu.getName());
        oldMenu.setIcon(menu.getIcon());
        oldMenu.setDescription(menu.getDescription());
        // The module changes only on a leaf row and only when moduleId resolves; otherwise the old
        // module stays, with no error.
        if (oldMenu.isLeafMenu()) {
            // 如果是叶子型字节点,可以设置新的模块信息
            if (moduleId != null) {
                Module module = DaoFactory.getModuleDao().getById(moduleId);
                if (module != null) {
                    oldMenu.setModule(module);
                }
            }
        }
        DaoFactory.getMenuDao().update(oldMenu);
    }

    @Override
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void doSortMenu(Integer orderMenuId, Integer nextMenuId, String orderType) {
        // Only id and tree are selected, in orderIndex order, which is all that is needed to
        // rebuild the sequence of every row.
        String hql = "select id as id,tree as tree from Menu order by orderIndex asc";
        Menu orderMenu = DaoFactory.getMenuDao().getById(orderMenuId);
        Menu nextMenu = DaoFactory.getMenuDao().getById(nextMenuId);
        if (orderMenu == null) {
            return;
        }
        if (nextMenu == null) {
            return;
        }

        // 都有相同的父节点Id
        if (orderMenu.getParentId().intValue() != nextMenu.getParentId().intValue()) {
            throw new ServiceException("PARENT_MENU_NOT_LEVEL");
        }

        // 1.得到所有Tree,OrderByIndex
        List<Menu> allMenus = DaoFactory.getMenuDao().find(hql, Menu.class, new Object[0]);
        String tree = orderMenu.getTree();
        String childTree = tree + "," + orderMenu.getId();

        // 2.构建需要移动的新的排序树,类似[1,2,3,4]
        List<Menu> newMenu = new LinkedList<Menu>();
        List<Menu> orderNewMenu = new LinkedList<Menu>();
        // Both lists keep the loaded order, so the moved block stays contiguous and keeps its
        // internal order.
        for (Menu vo : allMenus) {
            // The moved block is orderMenu plus the nodes whose tree is its tree, a comma and its
            // id, or starts with that and a comma. With tree "0" and id 7, that is "0,7" or
            // "0,7,...", but not "0,70".
            if ((vo.getId().intValue() == orderMenu.getId().intValue()) || vo.getTree().equals(childTree)
                    || vo.getTree().startsWith(childTree + ",")) {
                orderNewMenu.add(vo);
            } else {
                newMenu.add(vo);
            }
        }

        // 3.为新的排序树插入数据
        boolean isUpdate = false;
        int i = 0;
        // If nextMenuId equals orderMenuId, that row is in the moved block, is never found here,
        // and nothing is written.
        for (Menu vo : newMenu) {
            if (vo.getId().intValue() == nextMenu.getId().intValue()) {
                // 找到了排序点
                isUpdate = true;
                // orderType is matched case-insensitively. "before" inserts at nextMenu's position
                // and "after" inserts behind nextMenu's children.
                if ("before".equals(orderType.toLowerCase())) {
                    newMenu.addAll(i, orderNewMenu);
                } else if ("after".equals(orderType.toLowerCase())) {
                    String nextTree = nextMenu.getTree() + "," + nextMenu.getId();
                    // Worked example with the order A, A1 (child of A), B, B1 (child of B), moving
                    // A after B. The block is A, A1 and the rest is B, B1. B is found at i = 0, j
                    // moves past B1 to 2, and the result B, B1, A, A1 is renumbered 1 to 4.
                    int j = i + 1;
                    while (j < newMenu.size() && (newMenu.get(j).getTree().equals(nextTree) || newMenu.get(j).getTree().startsWith(nextTree + ","))) {
                        j++;
                    }
                    newMenu.addAll(j, orderNewMenu);
                }
                // The loop must stop here: newMenu was just changed, and advancing the for-each
                // iterator over the modified LinkedList would throw
                // ConcurrentModificationException.
                break;
            }
            i = i + 1;
        }

        // 4.如果"是否已更新标志"为true,则更新数据库字段
        if (isUpdate && newMenu.size() > 0) {
            String[] updatesql = new String[newMenu.size()];
            i = 0;
            for (Menu vo : newMenu) {
                updatesql[i] = "update menu SET ORDER_INDEX=" + (i + 1) + " WHERE ID=" + vo.getId().intValue();
                i++;
            }
            DaoFactory.getMenuDao().getSimpleJdbcDaoTemp().batchUpdate(updatesql);
        }
    }

}
