/*
 * Adds, edits and deletes modules through the module DAO, checking the functions and menus that
 * point at a module before deleting it.
 */
package com.zalredex.auth.service.impl;

import com.zalredex.auth.service.ModuleService;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Menu;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.ServiceException;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service(value = "moduleService")
public class ModuleServiceImpl implements ModuleService {
    /**
     * 这个方法通过模块的id来删除模块,如果模块的功能有子功能,包括模块下的子功能，都不允许删除,模块如果被某个菜单占用也不允许删除
     */
    public void doDeleteById(Integer id) {
        // Every refusal is silent: an unknown id, any function found for the module, or any menu
        // using it makes the method return without deleting or throwing.
        Module module = DaoFactory.getModuleDao().getById(id);
        if (module == null) {
            return;
        }
        List<Function> functions = DaoFactory.getFunctionDao().findBy(module.getId());
        if (functions.size() > 0) {
            return;
        }
        List<Menu> menus = DaoFactory.getMenuDao().findByModule(module.getId());
        if (menus.size() > 0) {
            return;
        }
        DaoFactory.getModuleDao().delete(module);
    }

    public void doAddModule(ModuleCategory moduleCategory, Module module) {
        // Creation time and category are set on the passed object itself before it is saved.
        module.setCreateTime(new Date());
        module.setCategory(moduleCategory);
        DaoFactory.getModuleDao().save(module);
    }

    public void doEditModuleById(Integer id, Module module) {
        // Copies name, description, category and an entry URL read from getEntryURLTemplate onto
        // the stored module; an unknown id throws MODULE_IS_NOT_EXIST.
        Module m = DaoFactory.getModuleDao().findById(id);
        if (m == null) {
            throw new ServiceException("MODULE_IS_NOT_EXIST");
        }
        m.setName(module.getName());
        m.setDescription(module.getDescription());
        m.setEntryURL(module.getEntryURLTemplate());
        m.setCategory(module.getCategory());
        DaoFactory.getModuleDao().update(m);
    }

}
