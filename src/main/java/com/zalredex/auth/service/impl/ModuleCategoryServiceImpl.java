/*
 * Keeps module categories in a tree whose tree field is a dash-separated path of ids, with
 * parentId linking each child to its parent. Adds, deletes and renames categories through the
 * category DAO.
 */
package com.zalredex.auth.service.impl;

import com.zalredex.auth.service.ModuleCategoryService;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.ServiceException;

import java.util.List;

import org.springframework.stereotype.Service;

@Service(value = "moduleCategoryService")
public class ModuleCategoryServiceImpl implements ModuleCategoryService {

    /**
     * The path ends with the child's own id, so the child is saved first and its tree is written
     * in a second update; parent tree "3" with child id 8 gives "3-8".
     */
    public void doAddChildModuleCategory(ModuleCategory parent, ModuleCategory child) {
        // 把child作为parent的一部分持久化到数据源中
        child.setParentId(parent.getId());
        DaoFactory.getModuleCategoryDao().save(child);
        child.setTree(parent.getTree() + "-" + child.getId());
        DaoFactory.getModuleCategoryDao().update(child);
    }

    /**
     * An unknown id is ignored, but a category with children throws MODULE_CATEGORY_HAS_CHILDS
     * instead of being deleted.
     */
    public void doDeleteById(Integer id) {
        ModuleCategory moduleCategory = DaoFactory.getModuleCategoryDao().findById(id);
        if (moduleCategory == null) {
            return;
        }
        List<ModuleCategory> childs = DaoFactory.getModuleCategoryDao().getChilds(moduleCategory.getId());
        if (childs != null && childs.size() > 0) {
            throw new ServiceException("MODULE_CATEGORY_HAS_CHILDS");
        }
        DaoFactory.getModuleCategoryDao().delete(moduleCategory);
    }

    public void doAddRootModuleCategory(ModuleCategory root) {
        DaoFactory.getModuleCategoryDao().save(root);
        // A root's path is just its own id, written after save in the same way as a child's.
        root.setTree(root.getId() + "");
        DaoFactory.getModuleCategoryDao().update(root);
    }

    public void doEditModuleCategoryById(List<ModuleCategory> vos) {
        // Entries with a null or unknown id are skipped, and only name and description are copied.
        for (ModuleCategory vo : vos) {
            if (vo.getId() == null) {
                continue;
            }
            ModuleCategory oldVo = DaoFactory.getModuleCategoryDao().findById(vo.getId());
            if (oldVo == null) {
                continue;
            }
            oldVo.setName(vo.getName());
            oldVo.setDescription(vo.getDescription());
            // 保存到数据库
            DaoFactory.getModuleCategoryDao().update(oldVo);
        }
    }

}
