/*
 * Logs administrators in and out and changes the logged-in administrator's password. Login checks
 * the inputs, the verification code kept in the session, the MD5 digest of the password and the
 * account status. It then records the admin's id, username, real name and login time in a
 * MapCookie that MapCookieUtil writes to the response. Logout deletes that cookie and invalidates
 * the session. Password change checks the old password's digest and stores the new one. Login and
 * password-change failures return a JSON ActionResponse with the mapped ServiceException message
 * or the generic EXCEPTION message.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.common.Environment;
import com.zalredex.auth.online.MapCookie;
import com.zalredex.auth.online.MapCookieUtil;
import com.zalredex.auth.vo.Admin;
import com.dalvovik.action.BaseAction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.DateHelper;
import com.dalvovik.framework.helper.MD5Helper;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;

import java.util.Date;

import org.apache.struts2.ServletActionContext;
import org.hibernate.util.StringHelper;

/**
 * @description 管理后台用户登录控制
 *
 */
@SuppressWarnings({"serial", "deprecation"})
public class LoginAction extends BaseAction {

    private static final long serialVersionUID = 1L;
    private String username;
    private String password;
    private String verifyCode;
    private String oldPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void doLoginAction() {
        try {
            // StringHelper here is Hibernate's org.hibernate.util.StringHelper. Only the username
            // is checked for emptiness; the password is only checked for null, so an empty
            // password reaches the digest comparison.
            if (StringHelper.isEmpty(username) || null == getPassword()) {
                throw new ServiceException("请输入用户名或密码");
            }

            if (StringHelper.isEmpty(getVerifyCode())) {
                throw new ServiceException("请输入验证码");
            }
            String sessionCode = (String) super.getRequest().getSession().getAttribute("_ZALREDEX_AUTHKEY");
            // 验证码只用一次：校验后即从会话中删除，无论登录成功与否
            super.getRequest().getSession().removeAttribute("_ZALREDEX_AUTHKEY");
            // The trimmed input is compared without regard to case. If the session held no code,
            // sessionCode is null and equalsIgnoreCase returns false, so the login is rejected.
            if (!getVerifyCode().trim().equalsIgnoreCase(sessionCode)) {
                throw new ServiceException("输入验证码不正确");
            }

            Admin admin = DaoFactory.getAdminDao().findByUsername(getUsername());
            // An unknown user and a wrong password produce the same message. The input is compared
            // as its MD5Helper digest with the stored password.
            if (admin == null || !MD5Helper.encode(getPassword()).equals(admin.getPassword())) {
                throw new ServiceException("用户名或密码错误");
            }

            // The account named administrator skips the status check; any other account whose
            // status is null or 0 is rejected.
            if (!"administrator".equals(admin.getUsername())) {
                if (admin.getStatus() == null || admin.getStatus() == 0) {
                    throw new ServiceException("用户账号已停用");
                }
            }

            MapCookie securityMapCookie = new MapCookie(Environment.COOKIE_NAME_ONLINE_ADMIN);
            // The numeric id is stored as a decimal string, and the login time below is formatted
            // as yyyyMMddHHmmss.
            securityMapCookie.put(Environment.COOKIE_KEY_ADMIN_ID, admin.getId().intValue() + "");
            securityMapCookie.put(Environment.COOKIE_KEY_USERNAME, admin.getUsername());
            securityMapCookie.put(Environment.COOKIE_KEY_REALNAME, admin.getName());
            securityMapCookie.put(Environment.COOKIE_KEY_LOGINTIME, DateHelper.toString(new Date(), "yyyyMMddHHmmss"));

            // The request comes from ServletActionContext, while the response is the inherited
            // response field.
            MapCookieUtil mcutil = new MapCookieUtil(ServletActionContext.getRequest(), response);
            mcutil.addSecurityMapCookie(securityMapCookie);

            super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "登陆成功"));
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
        }
    }

    public String doLogoutAction() {
        MapCookieUtil mcu = new MapCookieUtil(ServletActionContext.getRequest(), ServletActionContext.getResponse());
        // The cookie is deleted before the session is invalidated, so both login records are
        // removed on logout.
        mcu.deleteCookie(Environment.COOKIE_NAME_ONLINE_ADMIN);
        ServletActionContext.getRequest().getSession().invalidate();

        return "success";
    }

    public void doChangePasswordAction() {
        try {
            Integer adminId = super.getLoginAdminId();
            // A null id means no administrator is logged in, and it is reported as
            // INVALID_REQUEST.
            if (null == adminId) {
                throw new ServiceException("INVALID_REQUEST");
            }

            if (StringHelper.isEmpty(oldPassword) || StringHelper.isEmpty(password)) {
                throw new ServiceException("请输入旧密码和新密码");
            }
            Admin admin = (Admin) DaoFactory.getAdminDao().getById(adminId);
            if (null == admin) {
                throw new ServiceException("INVALID_REQUEST");
            }

            // The old password is verified the same way doLoginAction verifies it, by comparing
            // its MD5Helper digest with the stored value.
            if (!MD5Helper.encode(getOldPassword()).equals(admin.getPassword())) {
                throw new ServiceException("输入旧密码不正确");
            }

            // The new password is stored as its digest, so the next login's comparison matches it.
            admin.setPassword(MD5Helper.encode(getPassword()));
            DaoFactory.getAdminDao().update(admin);

            super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "修改密码成功"));
        } catch (ServiceException se) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(se)));
            se.printStackTrace();
        } catch (Exception se) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            se.printStackTrace();
        }
    }
}
