/*
 * Serves two JSON requests that read and replace the functions an administrator holds within one
 * module category. The admin and category parameters arrive as strings and are resolved by
 * getAdminVo and getCategoryVo, which throw ServiceException instead of returning null. Both
 * handlers catch that exception and answer with a failure ActionResponse carrying the mapped
 * message. doViewAction builds a flat two-level list of modules and their functions, plus
 * comma-joined ids of the functions granted through roles and granted directly. doEditAction turns
 * the submitted id array into Function objects and passes them to the admin service.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.bean.SimpleRoleFun;
import com.zalredex.auth.bean.SimpleRoleFunList;
import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.action.BaseAction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.NumbericHelper;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;

import java.util.LinkedList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("serial")
public class AdminFunctionAction extends BaseAction {

    private static final Log logger = LogFactory.getLog(AdminFunctionAction.class);
    private static final long serialVersionUID = 1L;
    /**
     * Administrator id as a raw request string; getAdminVo parses it with a default of 0.
     */
    private String admin = null;

    /**
     * Module category id as a raw request string; getCategoryVo parses it with a default of 0.
     */
    private String category = null;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
    /**
     * doViewAction overwrites this with the comma-joined ids of functions the admin receives
     * through roles in the chosen category.
     */
    private String roleFunctions = null;

    public void setRoleFunctions(String roleFunctions) {
        this.roleFunctions = roleFunctions;
    }

    public String getRoleFunctions() {
        return roleFunctions;
    }
    /**
     * doViewAction overwrites this with the comma-joined ids of functions granted to the admin
     * directly in the chosen category.
     */
    private String adminFunctions = null;

    public void setAdminFunctions(String adminFunctions) {
        this.adminFunctions = adminFunctions;
    }

    public String getAdminFunctions() {
        return adminFunctions;
    }

    /**
     * Function ids submitted for doEditAction. The initial empty array lets the edit loop run zero
     * times when the parameter is absent, so the service then receives an empty list.
     */
    public Integer function[] = new Integer[]{};

    public Integer[] getFunction() {
        return function;
    }

    public void setFunction(Integer[] function) {
        this.function = function;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    /**
     * Turns a null lookup result into ServiceException ADMIN_IS_NOT_EXIST, so the handlers can use
     * the result without a null check.
     */
    private Admin getAdminVo() {
        Admin adminVo = ServiceCenter.getAdminService().queryAdminById(NumbericHelper.getIntValue(admin, 0));
        if (adminVo == null) {
            throw new ServiceException("ADMIN_IS_NOT_EXIST");
        }
        return adminVo;
    }

    /**
     * A category that cannot be found is reported as INVALID_REQUEST rather than as a not-exist
     * error.
     */
    private ModuleCategory getCategoryVo() {
        ModuleCategory categoryVo = DaoFactory.getModuleCategoryDao().findById(NumbericHelper.getIntValue(category, 0));
        if (categoryVo == null) {
            throw new ServiceException("INVALID_REQUEST");
        }
        return categoryVo;
    }

    /**
     * Builds one list entry. treeLevel 1 marks a module and 2 marks a function in the flat list
     * that doViewAction produces.
     */
    private static SimpleRoleFun node(Integer id, String name, int treeLevel) {
        SimpleRoleFun node = new SimpleRoleFun();
        node.setId(id);
        node.setName(name);
        node.setTreeLevel(new Integer(treeLevel));
        return node;
    }

    /**
     * A comma goes before every id except the first, so ids 3, 7 and 9 give "3,7,9" with no
     * trailing separator.
     */
    private static String joinIds(List<Function> functions) {
        StringBuffer ids = new StringBuffer();
        for (Function function : functions) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(function.getId());
        }
        return ids.toString();
    }

    /**
     * 查看管理员在某模块类别下的功能：类别的模块(treeLevel 1)及其功能(treeLevel 2)，
     * 以及通过角色和直接授予的功能ID
     */
    public void doViewAction() throws Exception {
        try {
            Admin adminVo = getAdminVo();
            ModuleCategory categoryVo = getCategoryVo();
            SimpleRoleFunList funList = new SimpleRoleFunList();
            funList.setCategoryId(categoryVo.getId());
            funList.setCategoryName(categoryVo.getName());
            // Each module is appended and then immediately followed by its own functions, so every
            // level-2 entry belongs to the closest level-1 entry before it.
            for (Module module : DaoFactory.getModuleDao().findBy(categoryVo.getId())) {
                funList.getModules().add(node(module.getId(), module.getName(), 1));
                for (Function function : DaoFactory.getFunctionDao().findBy(module.getId())) {
                    funList.getModules().add(node(function.getId(), function.getName(), 2));
                }
            }
            // Both id lists are stored in the action fields and also copied into funList for the
            // response.
            roleFunctions = joinIds(DaoFactory.getAdminDao().getRoleFunctionsByAdminModuleCategory(adminVo.getId(), categoryVo.getId()));
            adminFunctions = joinIds(DaoFactory.getAdminDao().getAdminFunctionsByAdminModuleCategory(adminVo.getId(), categoryVo.getId()));
            funList.setCheckedRoleFuns(roleFunctions);
            funList.setCheckedAdminFuns(adminFunctions);
            // json-lib's JSONObject.fromObject serializes the bean through its getters, so those
            // getters decide the JSON keys.
            super.responseJson(JSONObject.fromObject(funList).toString());
        } catch (ServiceException e) {
            // ServiceException messages are mapped by ErrorMessageHandler; any other exception
            // gets the generic EXCEPTION message. Both are logged only at debug level.
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            logger.debug(e);
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            logger.debug(e);
        }
    }

    /**
     * 将管理员在该类别下直接授予的功能设为参数function中的功能
     */
    public void doEditAction() throws Exception {
        try {
            Admin adminVo = getAdminVo();
            ModuleCategory categoryVo = getCategoryVo();
            List<Function> functions = new LinkedList<Function>();
            // Ids with no matching Function are skipped, so submitting 4 and 999 when 999 does not
            // exist edits with function 4 only.
            for (Integer id : function) {
                Function vo = DaoFactory.getFunctionDao().findById(id);
                if (vo != null) {
                    functions.add(vo);
                }
            }
            ServiceCenter.getAdminService().doEditAdminFunction(adminVo, categoryVo, functions);
            super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "修改用户权限成功"));
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            logger.debug(e);
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            logger.debug(e);
        }
    }
}
