package com.zalredex.auth.action;

import com.dalvovik.action.BaseAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("serial")
public class AdminFunctionAction extends BaseAction {

    private static final Log logger = LogFactory.getLog(AdminFunctionAction.class);
    private static final long serialVersionUID = 1L;
    private String admin = null;

    private String category = null;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
    private String roleFunctions = null;

    public void setRoleFunctions(String roleFunctions) {
        this.roleFunctions = roleFunctions;
    }

    public String getRoleFunctions() {
        return roleFunctions;
    }
    private String adminFunctions = null;

    public void setAdminFunctions(String adminFunctions) {
        this.adminFunctions = adminFunctions;
    }

    public String getAdminFunctions() {
        return adminFunctions;
    }

    public Integer function[] = new Integer[]{};

    public Integer[] getFunction() {
        return function;
    }

    public void setFunction(Integer[] function) {
        this.function = function;
    }

    public void doViewAction() throws Exception {

    }

    public void doEditAction() throws Exception {
    }
}
