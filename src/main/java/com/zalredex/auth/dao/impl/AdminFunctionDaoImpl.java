/*
 * Looks up the functions granted directly to admins, either for one admin within one module
 * category or across all admins for one function.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.dao.AdminFunctionDao;
import com.zalredex.auth.vo.AdminFunction;
import com.dalvovik.dao.BaseDao;

import java.util.List;

/**
 * 用户独立操作权限Dao实现类<br/>
 */
public class AdminFunctionDaoImpl extends BaseDao<AdminFunction, Integer> implements AdminFunctionDao {

    public List<AdminFunction> findBy(Integer adminId, Integer moduleCategoryId) {
        StringBuffer query = new StringBuffer();
        query.append(" select adminFunction from ").append(AdminFunction.class.getName()).append(" adminFunction ");
        query.append(" where adminFunction.admin.id = ? and adminFunction.function.module.category.id = ?");
        // The category is reached through function.module.category. The parameters bind in
        // placeholder order: admin first, then category.
        return super.find(query.toString(), new Object[]{adminId, moduleCategoryId});
    }

    @Override
    public List<AdminFunction> findBy(Integer functionId) {
        StringBuffer query = new StringBuffer();
        query.append(" select adminFunction from ").append(AdminFunction.class.getName()).append(" adminFunction ");
        query.append(" where adminFunction.function.id = ? ");
        // Returns the direct grant of this function for every admin that holds it.
        return super.find(query.toString(), new Object[]{functionId});
    }
}
