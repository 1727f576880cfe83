/*
 * Loads admin accounts and works out what each admin may reach by merging two sources of
 * permission: functions granted through the admin's roles and functions granted to the admin
 * directly. Functions and modules each come from two HQL queries, one joining AdminRole to
 * RoleFunction on the role id and one over AdminFunction. The results are merged in that order and
 * deduplicated by id, so role grants come first. The other methods list admins by type, by name
 * substring or as a filtered page.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.dao.AdminDao;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.AdminFunction;
import com.zalredex.auth.vo.AdminRole;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.RoleFunction;
import com.dalvovik.dao.BaseDao;
import com.dalvovik.util.PageUtil;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.util.StringHelper;

/**
 * 管理并Dao实现类<br/>
 */
public class AdminDaoImpl extends BaseDao<Admin, Integer> implements AdminDao {

    public Admin findById(Integer id) {
        return super.getById(id);
    }

    @Override
    public Admin findByUsername(String username) {
        // Returns the first matching admin, or null when no admin has this username; the query has
        // no ORDER BY, so if several rows share a username, which one comes first is not fixed.
        StringBuffer query = new StringBuffer();
        query.append("from Admin where username=?");
        List<Admin> admins = super.find(query.toString(), new Object[]{username});
        if (admins != null && admins.size() > 0) {
            return admins.get(0);
        }

        return null;
    }

    @Override
    public List<AdminRole> getAdminRolesByAdmin(Integer adminId) {
        StringBuffer query = new StringBuffer();
        // The fully qualified class name serves as the HQL entity name, so the query still
        // resolves if the short entity name is not imported.
        query.append(" select adminRole from ").append(AdminRole.class.getName()).append(" adminRole ");
        query.append(" where adminRole.admin.id = ? ");
        // HibernateTemplate.find with a single value binds it to the one positional parameter and
        // returns every AdminRole of that admin.
        return super.getHibernateTemplate().find(query.toString(), adminId);
    }

    public List<Function> getFunctionsByAdmin(Integer adminId) {
        StringBuffer queryRoleFunctions = new StringBuffer();
        queryRoleFunctions.append(" select roleFunction.function from ").append(AdminRole.class.getName()).append(" adminRole ");
        queryRoleFunctions.append(" ,").append(RoleFunction.class.getName()).append(" roleFunction ");
        queryRoleFunctions.append(" where adminRole.admin.id = ? and adminRole.role.id = roleFunction.role.id ");
        // The theta join yields one row per pair of an admin role and a role function. A function
        // reachable through two roles therefore appears twice and is collapsed in the merge below.
        List<Function> roleFunctions = super.getHibernateTemplate().find(queryRoleFunctions.toString(), adminId);

        StringBuffer queryAdminFunctions = new StringBuffer();
        queryAdminFunctions.append(" select adminFunction.function from ").append(AdminFunction.class.getName()).append(" adminFunction ");
        queryAdminFunctions.append(" where adminFunction.admin.id = ? ");

        List<Function> adminFunctions = super.getHibernateTemplate().find(queryAdminFunctions.toString(), adminId);

        // ids runs parallel to functions and records which function ids are already kept. Example:
        // role functions with ids 5, 7, 5 and direct functions with ids 7, 9 merge to 5, 7, 9.
        // LinkedList.contains is a linear scan, so merge time grows with the square of the list
        // sizes.
        List<Function> functions = new LinkedList<Function>();
        List<Integer> ids = new LinkedList<Integer>();
        for (Function function : roleFunctions) {
            if (!ids.contains(function.getId())) {
                ids.add(function.getId());
                functions.add(function);
            }
        }
        for (Function function : adminFunctions) {
            if (!ids.contains(function.getId())) {
                ids.add(function.getId());
                functions.add(function);
            }
        }

        return functions;
    }

    public List<Module> getModulesByAdmin(Integer adminId) {
        StringBuffer queryRoleModules = new StringBuffer();
        // Modules are reached through each granted function, so a module repeats once for every
        // function granted in it; the loops below keep the first occurrence of each module id.
        queryRoleModules.append(" select roleFunction.function.module from ").append(AdminRole.class.getName()).append(" adminRole,");
        queryRoleModules.append(RoleFunction.class.getName()).append(" roleFunction ");
        queryRoleModules.append(" where adminRole.admin.id = ? and adminRole.role.id = roleFunction.role.id ");
        List<Module> roleModules = super.getHibernateTemplate().find(queryRoleModules.toString(), adminId);

        StringBuffer queryAdminModules = new StringBuffer();
        queryAdminModules.append(" select adminFunction.function.module from ").append(AdminFunction.class.getName()).append(" adminFunction ");
        queryAdminModules.append(" where adminFunction.admin.id = ? ");

        List<Module> adminModules = super.getHibernateTemplate().find(queryAdminModules.toString(), adminId);

        List<Module> modules = new LinkedList<Module>();
        List<Integer> ids = new LinkedList<Integer>();
        // Role modules are added first, then direct ones, so the order follows the role grants
        // wherever both sources share a module.
        for (Module module : roleModules) {
            if (!ids.contains(module.getId())) {
                ids.add(module.getId());
                modules.add(module);
            }
        }
        for (Module module : adminModules) {
            if (!ids.contains(module.getId())) {
                ids.add(module.getId());
                modules.add(module);
            }
        }
        return modules;
    }

    @Override
    public List<Function> getRoleFunctionsByAdminModuleCategory(Integer adminId, Integer moduleCategoryId) {
        StringBuffer query = new StringBuffer();
        query.append(" select roleFunction.function from ").append(RoleFunction.class.getName()).append(" roleFunction, ");
        query.append(AdminRole.class.getName()).append(" adminRole ");
        query.append(" where roleFunction.role.id = adminRole.role.id ");
        query.append(" and adminRole.admin.id = ? and roleFunction.function.module.category.id = ?");

        // The array binds adminId to the first placeholder and moduleCategoryId to the second; the
        // category is reached through function.module.category.
        List<Function> funcs = super.getHibernateTemplate().find(query.toString(), new Object[]{adminId, moduleCategoryId});
        List<Function> functions = new LinkedList<Function>();
        List<Integer> ids = new LinkedList<Integer>();
        // Removes repeats caused by the same function arriving through more than one role, keeping
        // the first occurrence of each id.
        for (Function function : funcs) {
            if (!ids.contains(function.getId())) {
                ids.add(function.getId());
                functions.add(function);
            }
        }
        return functions;
    }

    @Override
    public List<Function> getAdminFunctionsByAdminModuleCategory(Integer adminId, Integer moduleCategoryId) {
        StringBuffer query = new StringBuffer();
        query.append(" select adminFunction.function from ").append(AdminFunction.class.getName()).append(" adminFunction ");
        query.append(" where adminFunction.admin.id = ? and adminFunction.function.module.category.id = ?");

        List<Function> funcs = super.getHibernateTemplate().find(query.toString(), new Object[]{adminId, moduleCategoryId});
        List<Function> functions = new LinkedList<Function>();
        List<Integer> ids = new LinkedList<Integer>();
        // Deduplicates by id the same way as the role variant, so both lists can be combined by a
        // caller under one rule.
        for (Function function : funcs) {
            if (!ids.contains(function.getId())) {
                ids.add(function.getId());
                functions.add(function);
            }
        }
        return functions;
    }

    @Override
    public List<Admin> findAll() {
        StringBuffer query = new StringBuffer();
        // No filter on type or deleteFlag, so every admin row is returned, sorted by name.
        query.append(" select admin from ").append(Admin.class.getName()).append(" admin ");
        query.append(" order by admin.name ");
        return super.find(query.toString(), new Object[]{});
    }

    @Override
    public List<Admin> findAllNormalAdmins() {
        StringBuffer query = new StringBuffer();
        query.append(" select admin from ").append(Admin.class.getName()).append(" admin ");
        query.append(" where admin.type = ? ");
        query.append(" order by admin.name ");
        // Only admins whose type equals 0 are returned, sorted by name.
        return super.find(query.toString(), new Object[]{Integer.valueOf(0)});
    }

    @Override
    public List<Admin> findLikeName(String name) {
        StringBuffer query = new StringBuffer();
        query.append(" select admin from ").append(Admin.class.getName()).append(" admin ");
        query.append(" where admin.name like ? ");
        query.append(" order by admin.name ");
        // The name is wrapped in % so it matches anywhere in admin.name; any % or _ inside the
        // argument also acts as a LIKE wildcard.
        return super.find(query.toString(), new Object[]{"%" + name + "%"});
    }

    @Override
    public PageUtil<Admin> queryAdminPage(Integer adminId, String searchContent, int pageNo, int pageSize) {
        // The count query and the row query start from the same deleteFlag=0 condition and gain
        // the same search clause, so the total and the page are filtered alike.
        StringBuffer counthql = new StringBuffer("select count(*) from Admin admin where admin.deleteFlag=0 ");
        // inner join fetch loads each admin's worker in the same query instead of one lazy load
        // per admin.
        StringBuffer hql = new StringBuffer("from Admin admin inner join fetch admin.worker where admin.deleteFlag=0 ");
        // StringHelper.isEmpty is true for null or an empty string; in that case no search clause
        // or parameters are added.
        if (!StringHelper.isEmpty(searchContent)) {
            hql.append(" and (username=? or name like ?)");
            counthql.append(" and (username=? or name like ?) ");

            // searchContent is bound twice: exactly against username and wrapped in % against
            // name. For example, "li" matches the username "li" or any name containing "li".
            return super.pagedQuery(counthql.toString(), hql.toString(), pageNo, pageSize, searchContent, "%" + searchContent + "%");
        } else {
            return super.pagedQuery(counthql.toString(), hql.toString(), pageNo, pageSize);
        }

    }

    @Override
    public List<Admin> getSaleAdmin() {
        StringBuffer query = new StringBuffer();
        query.append(" select admin from ").append(Admin.class.getName()).append(" admin ");
        query.append(" where admin.type = ? ");
        query.append(" order by admin.name ");
        // Returns the admins whose type equals Admin.SALE_ADMIN, sorted by name.
        return super.find(query.toString(), new Object[]{Admin.SALE_ADMIN});
    }
}
