/*
 * Handles create, read, update and delete requests for the functions that belong to a module, plus
 * a view of role grants and a toggle for a single grant. The list, prepare and view handlers check
 * the id they need and throw ServiceException with no catch, so those errors reach the caller.
 * doAddAction, doEditAction and doDeleteAction instead catch everything and answer with a JSON
 * ActionResponse. moduleId selects the owning module for listing and adding. id names the function
 * being viewed, edited or toggled, and in viewRoleFunction it is the first argument of the
 * RoleFunction lookup.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.bean.SimpleFunction;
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
import com.dalvovik.util.PageUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("serial")
public class FunctionAction extends BaseAction {

    private static final Log logger = LogFactory.getLog(FunctionAction.class);
    private static final long serialVersionUID = 1L;
    private Integer moduleId = null;

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Has no catch, so MODULE_IS_NOT_EXIST propagates out of the method instead of becoming a JSON
     * failure.
     */
    public String doListAction() throws Exception {
        Module module = DaoFactory.getModuleDao().findById(getModuleId());
        if (module == null) {
            throw new ServiceException("MODULE_IS_NOT_EXIST");
        }

        List<SimpleFunction> simpleFunctions = new LinkedList<SimpleFunction>();
        List<Function> functions = DaoFactory.getFunctionDao().findBy(getModuleId());
        for (Function vo : functions) {
            SimpleFunction simpleFunction = new SimpleFunction(vo);
            simpleFunctions.add(simpleFunction);
        }

        // The list is not sliced here: every function of the module is passed to PageUtil together
        // with the list's size, so the grid receives all of them.
        PageUtil<SimpleFunction> page = new PageUtil<SimpleFunction>(0L, simpleFunctions.size(), 10L, simpleFunctions);

        super.setDataGrid(page);
        super.setRequestAttribute("module", module);

        return "success";
    }

    public String doPrepareAddAction() {
        // Checks moduleId for null before the lookup, which doListAction does not do.
        if (getModuleId() == null) {
            throw new ServiceException("INVALID_REQUEST");
        }

        Module module = DaoFactory.getModuleDao().findById(getModuleId());
        if (module == null) {
            throw new ServiceException("MODULE_IS_NOT_EXIST");
        }

        super.setRequestAttribute("module", module);
        return "success";
    }

    public String doPrepareEditAction() {
        if (getId() == null) {
            throw new ServiceException("INVALID_REQUEST");
        }

        // A missing function throws FUNCTION_IS_NOT_EXIST, which propagates because this method
        // has no catch.
        Function function = DaoFactory.getFunctionDao().findById(getId());
        if (function == null) {
            throw new ServiceException("FUNCTION_IS_NOT_EXIST");
        }

        super.setRequestAttribute("function", function);

        return "success";
    }
    /**
     * Bound from request parameters for add and edit; doViewAction overwrites it with the Function
     * it loads.
     */
    private Function function = null;

    public void setFunction(Function function) {
        this.function = function;
    }

    public Function getFunction() {
        return function;
    }

    public void doAddAction() {
        try {

            // Both a module id and a bound function are required. A module id that matches nothing
            // also yields INVALID_REQUEST here, rather than MODULE_IS_NOT_EXIST.
            if (getModuleId() == null || getFunction() == null) {
                throw new ServiceException("INVALID_REQUEST");
            }

            Module module = DaoFactory.getModuleDao().findById(getModuleId());
            if (module == null) {
                throw new ServiceException("INVALID_REQUEST");
            }

            ServiceCenter.getFunctionService().doAddFunction(module, function);
            super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "新增模块功能成功"));
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            // Failures here are logged at info level, while edit and delete log at debug.
            logger.info(e);
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            logger.info(e);
        }
    }
    private Integer id = null;
    /**
     * Chooses the setFunction branch: 1 removes the role-function link, and null or any other
     * value adds one.
     */
    private Integer flag;
    private Integer roleId;

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Copies the function into a SimpleFunction so the JSON carries createTime formatted as
     * yyyy-MM-dd HH:mm:ss and the module's id and name as flat fields.
     */
    public void doViewAction() throws Exception {
        if (getId() == null) {
            throw new ServiceException("INVALID_REQUEST");
        }

        function = DaoFactory.getFunctionDao().findById(getId());
        if (function == null) {
            throw new ServiceException("FUNCTION_IS_NOT_EXIST");
        }
        SimpleFunction simpleFunction = new SimpleFunction();
        simpleFunction.setId(function.getId());
        simpleFunction.setName(function.getName());
        simpleFunction.setCreateTime(function.getCreateTime("yyyy-MM-dd HH:mm:ss"));
        simpleFunction.setPermission(function.getPermission());
        simpleFunction.setDescription(function.getDescription());
        simpleFunction.setOrderIndex(function.getOrderIndex());
        simpleFunction.setImportant(function.isImportant());
        simpleFunction.setModuleId(function.getModule().getId());
        simpleFunction.setModuleName(function.getModule().getName());
        super.responseJson(JSONObject.fromObject(simpleFunction).toString());
    }

    public void doEditAction() {
        try {
            if (getId() == null || getFunction() == null) {
                throw new ServiceException("INVALID_REQUEST");
            }

            // The id is passed next to the bound function, so the service receives the target id
            // separately from the submitted fields.
            ServiceCenter.getFunctionService().doEditFunctionById(getId(), getFunction());
            super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "编辑模块功能成功"));
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            logger.debug(e);
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            logger.debug(e);
        }
    }
    private String funIds;

    public String getFunIds() {
        return funIds;
    }

    public void setFunIds(String funIds) {
        this.funIds = funIds;
    }

    public void doDeleteAction() throws Exception {
        try {
            if (StringHelper.isEmpty(getFunIds())) {
                throw new ServiceException("INVALID_REQUEST");
            }

            // The comma list is parsed by StringHelper.splitIntList with true as its third
            // argument. A false result from the service is reported as FUNCTION_IS_NOT_EXIST.
            if (!ServiceCenter.getFunctionService().doDeleteById(StringHelper.splitIntList(getFunIds(), ",", true))) {
                throw new ServiceException("FUNCTION_IS_NOT_EXIST");
            }
            super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "删除模块功能成功"));
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            logger.debug(e);
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            logger.debug(e);
        }
    }

    public String viewRoleFunction() {
        // null is passed as the second lookup argument, and the function ids of every returned row
        // are collected into a set, so duplicate grants collapse into one entry.
        List<RoleFunction> rfunctions = DaoFactory.getRoleFunctionDao().findBy(getId(), null);
        Set<Integer> roleSet = new HashSet<Integer>();
        for (RoleFunction roleFunction : rfunctions) {
            roleSet.add(roleFunction.getFunction().getId());
        }
        // Every module category is loaded and placed next to the id set, so the view can mark
        // which functions are already present.
        List<ModuleCategory> categorys = DaoFactory.getModuleCategoryDao().findAll();
        setRequestAttribute("functions", roleSet);
        setRequestAttribute("categorys", categorys);
        return "success";
    }

    /**
     * Toggles a single grant without loading anything first: flag 1 deletes the rows matching
     * roleId and id through positional HQL parameters. Otherwise a new RoleFunction is saved.
     */
    public void setFunction() {
        if (flag != null && flag == 1) {
            DaoFactory.getRoleFunctionDao().delete("delete from RoleFunction where role.id=? and function.id=?", new Object[]{getRoleId(), getId()});
        } else {
            RoleFunction roleFunction = new RoleFunction();
            roleFunction.setCreateTime(new Date());

            // The Function and the Role are new objects carrying only an id; neither is loaded
            // from its DAO.
            Function f = new Function();
            f.setId(getId());
            roleFunction.setFunction(f);

            Role role = new Role();
            role.setId(getRoleId());
            roleFunction.setRole(role);
            roleFunction.setRightType(1);

            DaoFactory.getRoleFunctionDao().save(roleFunction);
        }
        // Answers the same literal {status:1} after either branch. Exceptions are not caught in
        // this method.
        responseJson("{status:1}");
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }
}
