/*
 * Lets the logged-in admin change their own password. doChangePasswordAction checks for a session
 * admin id, that both the old and the new password are filled in, and that the new one matches the
 * confirmation. It then asks the admin service to make the change and answers in JSON with success
 * or the failure message.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.service.ServiceCenter;
import com.dalvovik.action.BaseAction;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelfAction extends BaseAction {

	private static final Log logger = LogFactory.getLog(SelfAction.class);
	private static final long serialVersionUID = 1L;

	private String oldPassword = null;

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	private String newPassword = null;

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	private String confirmPassword = null;

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void doChangePasswordAction() throws Exception {
		try {
			Integer adminId = super.getLoginAdminId();
			// With no logged-in admin, the request is rejected before any password field is
			// examined.
			if (null == adminId) {
				throw new ServiceException("INVALID_REQUEST");
			}
			if (StringHelper.isEmpty(oldPassword) || StringHelper.isEmpty(newPassword)) {
				throw new ServiceException("请输入旧密码和新密码");
			}
			// A null confirmPassword makes equals return false, so a missing confirmation is
			// reported as a mismatch.
			if (!newPassword.equals(confirmPassword)) {
				throw new ServiceException("两次输入的新密码不一致");
			}
			// The old password is only passed on; this action compares the new password with the
			// confirmation but never with the old one.
			ServiceCenter.getAdminService().doChangePasswordById(adminId, oldPassword, newPassword);
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "修改密码成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
			logger.debug(e);
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
			logger.debug(e);
		}
	}

}
