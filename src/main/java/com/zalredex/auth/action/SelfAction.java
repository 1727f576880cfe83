package com.zalredex.auth.action;

import com.dalvovik.action.BaseAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the old, new and confirmation passwords as separate String fields, each null until set
 * through its accessor.
 */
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
	}

}
