/*
 * Handles role requests: creating, editing, deleting and viewing roles, listing a role tree, and
 * adding or removing admins from a role. Request values arrive through the setters before an
 * action method runs. Each method then checks them and calls ServiceCenter's role service for
 * changes or DaoFactory DAOs for reads. It answers either with a text or JSON response, or by
 * returning "success" after placing data in request attributes or the data grid. A
 * ServiceException is reported as a FALIURE ActionResponse carrying its message, any other
 * exception as the "EXCEPTION" message, and both are logged at debug level.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.common.TreeNode;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Role;
import com.dalvovik.action.BaseAction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;
import com.dalvovik.util.PageUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoleAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	private Log loger = LogFactory.getLog(RoleAction.class);
	/**
	 * Id of the role being acted on. When it is null, the delete, edit and role-admin methods
	 * reject the request with INVALID_REQUEST, and doViewAction simply loads nothing.
	 */
	private Integer id = null;

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	private String name;
	private String description;
	private Integer branchId;
	/**
	 * Comma-separated admin ids, turned into an integer list by StringHelper.splitIntList before
	 * reaching the role service.
	 */
	private String adminIds;
	/**
	 * Search text passed to the admin page query in doPrepareAddRoleAdmin.
	 */
	private String searchContent;

	public String getSearchContent() {
		return searchContent;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

	public String getAdminIds() {
		return adminIds;
	}

	public void setAdminIds(String adminIds) {
		this.adminIds = adminIds;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getBranchId() {
		return branchId;
	}

	public void setBranchId(Integer branchId) {
		this.branchId = branchId;
	}

	public void doDeleteAction() throws Exception {
		try {
			// Checked before the service call so a missing id never reaches doDeleteById; the
			// ServiceException is caught below and sent back as a JSON failure.
			if (this.getId() == null)
				throw new ServiceException("INVALID_REQUEST");
            ServiceCenter.getRoleService().doDeleteById(this.getId());
			// Success goes out as plain text while failures go out as JSON, so the caller must
			// handle both shapes.
			super.responseText(ActionResponse.success);
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
			loger.debug(e);
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
			loger.debug(e);
		}
	}

	public String doPrepareAddAction() {
		return "success";
	}

	public void doAddAction() {
		try {
			// Only the name is required; the description is passed through as it came, even when
			// empty.
			if (StringHelper.isEmpty(this.getName()))
				throw new ServiceException("INVALID_REQUEST");
			Role vo = new Role();
			vo.setName(this.getName());
			vo.setDescription(this.getDescription());
			// The creation time is stamped here from the server clock, not taken from the request.
			vo.setCreateTime(new Date());
            ServiceCenter.getRoleService().doAddRole(vo);
			super.responseText(ActionResponse.success);
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
			loger.debug(e);
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
			loger.debug(e);
		}
	}

	public String doViewAction(){
		try {
			// Without an id, nothing is loaded and the page still renders with "success".
			if(this.getId()!=null){
				Role role = DaoFactory.getRoleDao().findById(getId());
				if(role==null) throw new ServiceException("ROLE_IS_NOT_EXIST");
				super.setRequestAttribute("role", role);
				if(this.getId()!=null){
    				// The role's admins are paged at a fixed size of 10, using the page number
    				// held by the base action.
    				PageUtil<Admin> admins = DaoFactory.getAdminRoleDao().queryRoleAdmin(this.getId(),super.getPageNo(),10);
    				super.setDataGrid(admins);
				}
			}
		} catch (ServiceException e) {
			// Errors are only logged; the page still returns "success" with whatever request
			// attributes were set before the failure.
			loger.debug(e);
		} catch (Exception e) {
			loger.debug(e);
		}
		return "success";
	}

	/**
	 * This method catches nothing, so a missing id or a role that does not exist throws a
	 * ServiceException out to the caller.
	 */
	public String doPrepareEditAction() {
		if (this.getId() == null)
			throw new ServiceException("INVALID_REQUEST");
		Role role = DaoFactory.getRoleDao().findById(this.getId());
		if (role == null)
			throw new ServiceException("ROLE_IS_NOT_EXIST");
		super.setRequestAttribute("role", role);
		return "success";
	}

	public void doEditAction() {
		try{
			// The name is checked only for null, so an empty name passes here, while doAddAction
			// rejects empty names.
			if (this.getId() == null || this.name == null)
				throw new ServiceException("INVALID_REQUEST");
			Role role = new Role();
			role.setId(this.getId());
			role.setName(this.getName());
			role.setDescription(this.getDescription());
            ServiceCenter.getRoleService().doEditRole(role);
			super.responseText(ActionResponse.success);
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
			loger.debug(e);
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
			loger.debug(e);
		}
	}

	public String queryRoleTree(){
		// The tree is built by the DAO for the logged-in admin's id, not for the id field.
		List<TreeNode> result = DaoFactory.getRoleDao().queryRoleTree(this.getLoginAdminId());
		super.setDataGrid(result);
		return "success";
	}

    public void doAddRoleAdmin() {
        try {
            if (this.getId() == null || this.getAdminIds() == null)
                throw new ServiceException("INVALID_REQUEST");
            // The logged-in admin id goes to the service together with the role id and the integer
            // list parsed from adminIds.
            ServiceCenter.getRoleService().doAddRoleAdmin(this.getLoginAdminId(), this.getId(), StringHelper.splitIntList(adminIds, ",", true));
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "添加角色用户成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
			loger.debug(e);
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
			loger.debug(e);
		}
	}

    public String doPrepareAddRoleAdmin() {
        // The page size is fixed at 10 before it is read back on the next line, so any size sent
        // with the request is overridden.
        super.setPageSize(10);
        PageUtil<Admin> page = DaoFactory.getAdminDao().queryAdminPage(super.getLoginAdminId(), searchContent, super.getPageNo(), super.getPageSize());
        super.setDataGrid(page);
        return "success";
    }

    public void doDeleteRoleAdmin() {
        try {
            if (this.getId() == null || this.getAdminIds() == null)
                throw new ServiceException("INVALID_REQUEST");
            // Same checks and arguments as doAddRoleAdmin, but the listed admins are removed from
            // the role.
            ServiceCenter.getRoleService().doDeleteRoleAdmin(this.getLoginAdminId(), this.getId(), StringHelper.splitIntList(adminIds, ",", true));
            super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "删除角色用户成功"));
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            loger.debug(e);
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            loger.debug(e);
        }
    }
}
