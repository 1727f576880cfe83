/*
 * Reads modules by id, by category, or as a name-filtered page, and builds a flat two-level tree
 * for display. queryModuleTree fetches every category through DaoFactory's module category DAO and
 * reads modules from each category's modules collection. For each category that has modules, it
 * emits the category node first and then its module nodes. The parentId on each module node points
 * back at its category node.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.bean.SimpleModule;
import com.zalredex.auth.common.TreeNode;
import com.zalredex.auth.dao.ModuleDao;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.dao.BaseDao;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.util.PageUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.hibernate.util.StringHelper;

/**
 * 模块Dao实现类<br/>
 */
public class ModuleDaoImpl extends BaseDao<Module, Integer> implements ModuleDao {

    @SuppressWarnings("unchecked")
    public Module findById(Integer id) {
        return super.getById(id);
    }

    @Override
    public List<Module> findBy(Integer moduleCategoryId) {
        StringBuffer query = new StringBuffer();
        query.append(" select module from ").append(Module.class.getName()).append(" module ");
        query.append(" where module.category.id = ? ");
        return super.find(query.toString(), new Object[]{moduleCategoryId});
    }

    @Override
    public List<Module> findAll() {
        String hql = "from Module";
        return super.find(hql, new Object[]{});
    }

    @Override
    public List<SimpleModule> findSimpleModules(Integer categoryId) {
        List<SimpleModule> simpleModules = new LinkedList<SimpleModule>();
        // A null category returns an empty list without running a query.
        if (categoryId != null) {
            List<Module> modules = this.findBy(categoryId);
            for (Module module : modules) {
                SimpleModule simpleModule = new SimpleModule();
                simpleModule.setId(module.getId());
                simpleModule.setName(module.getName());
                simpleModules.add(simpleModule);
            }
        }
        return simpleModules;
    }

    @Override
    public PageUtil<Module> queryModule(String name, int pageNo, int pageSize) {
        StringBuffer hql = new StringBuffer("FROM Module ");
        if (!StringHelper.isEmpty(name)) {
            hql.append(" where name like ?");
            return super.pagedQuery(hql.toString(), pageNo, pageSize, "%" + name + "%");
        } else {
            // The unfiltered page is sorted by category orderIndex, then module id; the
            // name-filtered page has no ORDER BY.
            hql.append(" order by category.orderIndex asc,id asc");
            return super.pagedQuery(hql.toString(), pageNo, pageSize, new Object[]{});
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List<TreeNode> queryModuleTree() {
        // Categories arrive in orderIndex order, which sets the order of the top-level nodes.
        List<ModuleCategory> moduleCategorys = DaoFactory.getModuleCategoryDao().findAll();
        List<TreeNode> trees = new LinkedList<TreeNode>();
        for (ModuleCategory mc : moduleCategorys) {
            Set<Module> modules = mc.getModules();
            // A category with no modules produces no node at all.
            if (modules.size() == 0) {
                continue;
            }
            TreeNode node = new TreeNode();
            // Category nodes sit at level 1 under parent 0.
            node.setTreeLeve(new Integer(1));
            node.setName(mc.getName());
            // 模块类别ID加10000，与模块ID区分
            node.setId(10000 + mc.getId());
            node.setParentId(new Integer(0));
            trees.add(node);
            // Module nodes sit at level 2 and keep their own id; their order follows the iteration
            // order of the category's modules Set.
            for (Module m : modules) {
                node = new TreeNode();
                node.setName(m.getName());
                node.setTreeLeve(new Integer(2));
                node.setId(m.getId());
                node.setParentId(10000 + mc.getId());
                trees.add(node);
            }
        }
        return trees;
    }

}
