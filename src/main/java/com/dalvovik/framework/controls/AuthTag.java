/*
 * JSP body tag that shows its buffered body only to admins allowed the function given by
 * functionId. doEndTag builds the online admin from the request and response and lets the super
 * admin through. Otherwise it loads the Function and, for each of the admin's AdminRole rows,
 * counts RoleFunction rows for that function and role, stopping at the first count above zero. Any
 * exception is printed and swallowed, so the body stays hidden and the page still goes on.
 */
package com.dalvovik.framework.controls;

import com.zalredex.auth.online.OnlineAdmin;
import com.zalredex.auth.vo.AdminRole;
import com.zalredex.auth.vo.Function;
import com.dalvovik.dao.DaoFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 权限标签
 */
public class AuthTag extends BodyTagSupport {
	/**
	 * Set from the tag attribute and used only to load the Function whose id is then matched
	 * against each role.
	 */
	private Integer functionId=null;
	
	/**
	 * Writes the buffered body only when the user is the super admin, or when one of the user's roles has
	 * a RoleFunction row for functionId. Otherwise nothing is written.
	 */
	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		request.getAttribute("dalvovik_entity");
	
		try {
			OnlineAdmin onlineAdmin = new OnlineAdmin((HttpServletRequest) pageContext.getRequest(),
					(HttpServletResponse) pageContext.getResponse());
			if(onlineAdmin.isSuperAdmin()){
				BodyContent bodyContent = getBodyContent();
				String body = bodyContent.getString();
				// getPreviousOut is the writer outside this tag's body buffer, so the kept body
				// reaches the page instead of the discarded buffer.
				JspWriter out = getPreviousOut();
				out.write(body);	
			}else{
				Function function=DaoFactory.getFunctionDao().getById(functionId);
				List<AdminRole> adminRoles = DaoFactory.getAdminRoleDao().find(
						"from AdminRole where admin.id=?", new Object[] { onlineAdmin.getId() });
				// Becomes true as soon as one role grants the function; with no roles it stays
				// false and nothing is written.
				boolean flag=false;
				for (AdminRole adminRole : adminRoles) {
					int count = DaoFactory.getRoleFunctionDao().getCountByHQL(
							"from RoleFunction where function.id=? and role.id=?",
							new Object[] { function.getId(), adminRole.getRole().getId() });
					if (count > 0) {
						flag=true;
						break;
					}
				}
				if(flag){
					BodyContent bodyContent = getBodyContent();
					String body = bodyContent.getString();
					JspWriter out = getPreviousOut();
					out.write(body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// EVAL_PAGE lets the rest of the page render whether or not the body was shown.
		return EVAL_PAGE;
	}

	public Integer getFunctionId() {
		return functionId;
	}

	public void setFunctionId(Integer functionId) {
		this.functionId = functionId;
	}

}
