/*
 * Loads function points by module, by id, or by code within a module.
 */
package com.zalredex.auth.dao.impl;

import com.zalredex.auth.dao.FunctionDao;
import com.zalredex.auth.vo.Function;
import com.dalvovik.dao.BaseDao;

import java.util.List;

/**
 * 功能点Dao实现类<br/>
 */
public class FunctionDaoImpl extends BaseDao<Function, Integer> implements FunctionDao {

    @Override
    public List<Function> findBy(Integer moduleId) {
        StringBuffer query = new StringBuffer();
        query.append(" select func from ").append(Function.class.getName()).append(" func ");
        query.append(" where func.module.id = ? ");
        // Functions with a higher orderIndex come first, and ties are broken by ascending id.
        query.append(" order by func.orderIndex desc,func.id asc  ");
        return super.find(query.toString(), new Object[]{moduleId});
    }

    public Function findById(Integer id) {
        return super.getById(id);
    }

    @Override
    public Function findByCode(Integer moduleId, String code) {
        StringBuffer query = new StringBuffer();
        query.append(" select func from ").append(Function.class.getName()).append(" func ");
        query.append(" where func.code = ? and func.module.id = ? ");
        // Both the code and the module are bound, so the lookup is scoped to one module; the first
        // match is returned.
        return super.findFirstByQuery(query.toString(), new Object[]{code, moduleId});
    }
}
