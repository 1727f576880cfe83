/*
 * Shows and saves which functions a role may see or manage. With no roleId, doViewAction only
 * supplies the category combo box. With a role, it reads the role's stored rights and builds a
 * flat list of category, module and function rows at tree levels 0, 1 and 2, with view and manage
 * boxes pre-checked, and puts that list in the data grid. doEditAction takes the checked function
 * ids sent back as two comma-separated lists and hands them to the role service with the role and
 * category ids.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.bean.SimpleRoleFun;
import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.zalredex.auth.vo.Role;
import com.zalredex.auth.vo.RoleFunction;
import com.dalvovik.action.BaseAction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;
import com.dalvovik.util.Combox;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对role权限的管理
 */
public class RoleFunctionAction extends BaseAction {

	private static final Log logger = LogFactory
			.getLog(RoleFunctionAction.class);
	private static final long serialVersionUID = 1L;

	private Integer roleId = null;

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	/**
	 * Passed to the role-function lookup and to the edit service; in doViewAction a value above
	 * zero restricts the modules to that category, while null or zero lists all modules.
	 */
	private Integer categoryId = null;
	// 前台接收权限值
	private String visRight;
	/**
	 * Comma-separated ids of functions checked for manage, parsed in doEditAction the same way as
	 * visRight.
	 */
	private String manageRight;

	// --------------Get,Set----------------

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getVisRight() {
		return visRight;
	}

	public void setVisRight(String visRight) {
		this.visRight = visRight;
	}

	public String getManageRight() {
		return manageRight;
	}

	public void setManageRight(String manageRight) {
		this.manageRight = manageRight;
	}

	/**
	 * 查看角色权限 需包含权限编辑页面所需的模块，功能树的数据
	 */
	public String doViewAction() {
		try {
			if (getRoleId() == null) {
				List<Combox> combox = DaoFactory.getModuleCategoryDao()
						.getCategoryCombox();
				super.setRequestAttribute("combox", combox);
				return "success";
			}
			Role role = DaoFactory.getRoleDao().findById(getRoleId());
			// A role that does not exist returns "success" with no data grid set.
			if (role == null) {
				return "success";
			}

			List<Module> modules = new LinkedList<Module>();
			List<RoleFunction> roleFunctions = DaoFactory.getRoleFunctionDao()
					.findBy(roleId, categoryId);
			// If a function appears in more than one row, the right type of the last row wins.
			HashMap<Integer, Integer> roleFunMap = new HashMap<Integer, Integer>();
			for (RoleFunction rf : roleFunctions) {
				// roleFunMap key为functionId value为visable/manage
				roleFunMap.put(rf.getFunction().getId(), rf.getRightType());
			}
			ModuleCategory moduleCategory = null;
			if (this.getCategoryId() != null && this.getCategoryId() > 0) {
				moduleCategory = DaoFactory.getModuleCategoryDao().findById(
						this.getCategoryId());
				// A category id that matches no category leaves modules empty, so the grid gets an
				// empty list.
				if (moduleCategory != null) {
					modules = DaoFactory.getModuleDao().findBy(
							moduleCategory.getId());
				}
			} else {
				modules = DaoFactory.getModuleDao().findAll();
			}

			// 构建分类、模块、功能三级树
			List<SimpleRoleFun> funList = new LinkedList<SimpleRoleFun>();
			SimpleRoleFun srf0 = null;
			SimpleRoleFun srf1 = null;
			SimpleRoleFun srf2 = null;
			HashMap<Integer, Integer> mcMap = new HashMap<Integer, Integer>();
			for (Module m : modules) {
				// 判断是否有权限
				Set<Function> fs = m.getFunctions();
				// Modules without functions are skipped entirely, so no category row is created
				// for them either.
				if (fs.size() == 0)
					continue;
				// Both flags start true and are cleared by any function lacking that right, so a
				// module row is checked only when all of its functions are.
				boolean visRight = true;
				boolean manageRight = true;
				List<SimpleRoleFun> funs = new LinkedList<SimpleRoleFun>();
				for (Function f : fs) {
					srf2 = new SimpleRoleFun();
					srf2.setName(f.getName());
					srf2.setId(new Integer(f.getId()));
					srf2.setTreeLevel(new Integer(2));

					Integer right = roleFunMap.get(f.getId());
					if (right != null) {
						// Right type 1 grants both view and manage; any other stored value grants
						// view only and clears the module's manage flag.
						if (right.intValue() == 1) {
							srf2.setManageRight("checked");
							srf2.setVisRight("checked");
						} else {
							srf2.setVisRight("checked");
							if (manageRight)
								manageRight = false;
						}
					} else {
						if (visRight)
							visRight = false;
						if (manageRight)
							manageRight = false;
					}
					funs.add(srf2);
				}
				// The category row is added once, just before the first module of that category.
				// mcMap keeps that row's index in funList so later modules of the same category
				// can update it.
				if (mcMap.get(m.getCategory().getId()) == null) {
					ModuleCategory mc = m.getCategory();
					srf0 = new SimpleRoleFun();
					srf0.setName(mc.getName());
					// 分类节点id以-1为前缀，模块节点以-2为前缀
					srf0.setId(new Integer("-1" + mc.getId()));
					srf0.setTreeLevel(new Integer(0));
					funList.add(srf0);
					mcMap.put(mc.getId(), new Integer(funList.size() - 1));
				}

				srf1 = new SimpleRoleFun();
				srf1.setName(m.getName());
				srf1.setId(new Integer("-2" + m.getId()));
				srf1.setTreeLevel(new Integer(1));
				SimpleRoleFun mcsr = funList.get(mcMap.get(m
						.getCategory().getId()));
				if (visRight) {
					srf1.setVisRight("checked");
					// The category box becomes "checked" only while it is still null; once any
					// module sets it to "", later modules cannot restore it. Modules A (all
					// visible) then B (one function hidden) leave the category "checked" after A
					// and "" after B. In the reverse order it is "" after B and stays "" after A.
					if (mcsr.getVisRight() == null)
						mcsr.setVisRight("checked");
				} else
					mcsr.setVisRight("");
				if (manageRight) {
					srf1.setManageRight("checked");
					if (mcsr.getManageRight() == null)
						mcsr.setManageRight("checked");
				} else
					mcsr.setManageRight("");

				// The module row goes in first, followed by its function rows, so each module's
				// functions directly follow it in the list.
				funList.add(srf1);
				funList.addAll(funs);
			}
			super.setDataGrid(funList);
			return "success";
		} catch (ServiceException e) {
			// Failures are only printed; the method still returns "success", with no grid set if
			// it failed before the grid was filled.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * 修改角色对某个功能的权限
	 */
	public void doEditAction() {
		try {
			// Each list holds the function ids the page checked for that right.
			List<Integer> visRight = StringHelper.splitIntList(this.getVisRight(), ",", true);
			List<Integer> manageRight = StringHelper.splitIntList(this.getManageRight(), ",", true);
			ServiceCenter.getRoleService().doEditRoleFunction(this.roleId, this.categoryId, visRight, manageRight);
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "修改角色权限成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
			e.printStackTrace();
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
			e.printStackTrace();
		}
	}

}
