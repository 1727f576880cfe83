/*
 * Adds, deletes and edits functions through the DAOs from DaoFactory. Adding rejects a code
 * already used in the same module. Deleting removes each function's role and admin grants before
 * the function row, and editing copies selected fields onto the stored function.
 */
package com.zalredex.auth.service.impl;

import com.zalredex.auth.service.FunctionService;
import com.zalredex.auth.vo.AdminFunction;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.RoleFunction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.ServiceException;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service("functionService")
public class FunctionServiceImpl implements FunctionService {

	@Override
	public void doAddFunction(Module module, Function function) {
		// Uniqueness is per module, so the same code may exist under another module.
		Function f = DaoFactory.getFunctionDao().findByCode(module.getId(), function.getCode());
		if (f != null) {
			throw new ServiceException("DUPLICATE_FUNCTION");
		}
		function.setModule(module);
		function.setCreateTime(new Date());
		DaoFactory.getFunctionDao().save(function);
	}

	@Override
	public boolean doDeleteById(List<Integer> ids) {
		for (Integer functionId : ids) {
			Function function = DaoFactory.getFunctionDao().getById(functionId);
			if (function == null) {
				// An unknown id marks the current Spring transaction rollback-only, so deletions
				// made earlier in this call are undone, and false is returned. This needs an
				// active transaction, because currentTransactionStatus throws when none is bound.
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				return false;
			}
			/** 删除功能同时删除功能相关联的权限信息 */
			List<RoleFunction> roleFunctions = DaoFactory.getRoleFunctionDao().findBy(function.getId());
			if (roleFunctions != null && roleFunctions.size() > 0) {
				DaoFactory.getRoleFunctionDao().deleteAll(roleFunctions);
			}
			List<AdminFunction> adminFunctions = DaoFactory.getAdminFunctionDao().findBy(function.getId());
			if (adminFunctions != null && adminFunctions.size() > 0) {
				DaoFactory.getAdminFunctionDao().deleteAll(adminFunctions);
			}
			DaoFactory.getFunctionDao().delete(function);
		}
		return true;
	}

	@Override
	public void doEditFunctionById(Integer id, Function function) {
		Function func = DaoFactory.getFunctionDao().getById(id);
		if (func == null) {
			throw new ServiceException("FUNCTION_IS_NOT_EXIST");
		}
		// code and module are not copied, so editing cannot move a function or change its code.
		func.setName(function.getName());
		func.setDescription(function.getDescription());
		func.setImportantFlag(function.getImportantFlag());
		func.setOrderIndex(function.getOrderIndex());
		func.setPermission(function.getPermission());
		DaoFactory.getFunctionDao().update(func);
	}
}
