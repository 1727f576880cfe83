/*
 * Reads module categories, which form a tree through parentId and are ordered by orderIndex. It
 * turns the full ordered list into select entries: plain Combox entries, and SimpleModuleCategory
 * records whose names are indented according to their level. Both builders call findAll, so they
 * share its ordering.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.bean.SimpleModuleCategory;
import com.zalredex.auth.dao.ModuleCategoryDao;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.dao.BaseDao;
import com.dalvovik.util.Combox;
import com.dalvovik.util.PageUtil;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.util.StringHelper;

/**
 * 模块类别Dao实现类<br/>
 */
public class ModuleCategoryDaoImpl extends BaseDao<ModuleCategory, Integer> implements ModuleCategoryDao {

    public ModuleCategory findById(Integer id) {
        return super.getById(id);
    }

    @Override
    public List<ModuleCategory> getChilds(Integer parentId) {
        StringBuffer query = new StringBuffer();
        query.append(" select category from ").append(ModuleCategory.class.getName()).append(" category ");
        // Returns direct children only, in no set order.
        query.append(" where category.parentId = ? ");
        return super.find(query.toString(), new Object[]{parentId});
    }

    @Override
    public List<ModuleCategory> findAll() {
        StringBuffer query = new StringBuffer();
        query.append(" select category from ").append(ModuleCategory.class.getName()).append(" category ");
        query.append(" order by category.orderIndex asc ");
        return super.find(query.toString(), new Object[]{});
    }


    public List<Combox> getCategoryCombox() {
        // Entries keep orderIndex order, and the id is stored as a string.
        List<ModuleCategory> categorys = this.findAll();
        List<Combox> comboxs = new LinkedList<Combox>();
        for (ModuleCategory category : categorys) {
            Combox vo = new Combox();
            vo.setName(category.getName());
            vo.setId(category.getId() + "");
            comboxs.add(vo);
        }
        return comboxs;
    }

    @Override
    public List<SimpleModuleCategory> findSimpleModuleCategorys() {
        List<ModuleCategory> categorys = this.findAll();
        List<SimpleModuleCategory> simpleCategorys = new LinkedList<SimpleModuleCategory>();
        for (ModuleCategory category : categorys) {
            String name = category.getName();
            // Prepends one marker character per level. For example, a category at level 2 named
            // "Sales" gets two markers before "Sales", while level 0 leaves the name unchanged.
            for (int i = 0; i < category.tetLevel(); i++) {
                name = '\u2505' + name;
            }
            SimpleModuleCategory simpleCategory = new SimpleModuleCategory();
            simpleCategory.setId(category.getId());
            simpleCategory.setName(name);
            // The same tetLevel value that drove the indent is stored as the level.
            simpleCategory.setLevel(new Integer(category.tetLevel()));
            simpleCategorys.add(simpleCategory);

        }
        return simpleCategorys;
    }

    @Override
    public PageUtil<ModuleCategory> queryModuleCategory(String name, int pageNo,
            int pageSize) {
        StringBuffer hql = new StringBuffer("FROM ModuleCategory ");
        // With a name, the filter matches anywhere in the name and adds no ORDER BY. Without one,
        // all categories are paged in orderIndex order.
        if (!StringHelper.isEmpty(name)) {
            hql.append(" where name like ?");
            return super.pagedQuery(hql.toString(), pageNo, pageSize, "%" + name + "%");
        } else {
            hql.append(" order by orderIndex asc ");
            return super.pagedQuery(hql.toString(), pageNo, pageSize, new Object[]{});
        }
    }
}
