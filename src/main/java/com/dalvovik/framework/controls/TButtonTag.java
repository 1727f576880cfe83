package com.dalvovik.framework.controls;

import com.zalredex.auth.online.OnlineAdmin;
import com.zalredex.auth.vo.AdminRole;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.StringHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.web.util.HtmlUtils;

public class TButtonTag extends BodyTagSupport{
	private String id;
	private String onClick;
	private String priv;
	private String src;
	private String width;
	private boolean split = false;
	private String limit = "";
	private String params = "";
	private String disable = "";
	
	public boolean isSplit() {
		return split;
	}

	public void setSplit(boolean split) {
		this.split = split;
	}

	public static final Pattern PImg = Pattern.compile("<img .*?src\\=.*?>",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	/**
	 * Captures the name inside ${...}. The reluctant \w+? makes ${a}${b} yield "a" first.
	 */
	public static final Pattern PatternPropField = Pattern.compile("\\$\\{(\\w+?)\\}");
	
	public int doEndTag() throws JspException {
		// The default is stored on the tag, so only the exact value "true" enables the rights
		// check.
		if(limit == null||limit.equals("")){
			limit = "false";
		}
		if(onClick!=null&&onClick.indexOf("(")>-1&&limit.equals("true")){
			String code = new String(onClick);
			// For onClick "addUser(1)" the function code becomes "addUser".
			code = code.substring(0,code.indexOf("("));
			OnlineAdmin onlineAdmin= new OnlineAdmin((HttpServletRequest)pageContext.getRequest(),(HttpServletResponse)pageContext.getResponse());
			// The super admin skips the check and always gets the button.
			if(onlineAdmin!=null&&!onlineAdmin.isSuperAdmin()){
				String uri = (String) ((HttpServletRequest)pageContext.getRequest()).getAttribute("struts.request_uri");
				// For a URI of "/user/list.do" and params "type=1", the text matched is
				// "user/list.do?type=1". It is searched as LIKE %...%, so any module whose entry
				// URL contains it qualifies.
				if(uri.startsWith("/")){
					uri = uri.substring(1);
				}
				if(params!=null&&params.length()>0){
					uri = uri + "?" +params;
				}
				List<Module> modules = DaoFactory.getModuleDao().find("from Module where entryURL like ?",new Object[]{"%"+uri+"%"});
				boolean flag = false;
				for(Module m : modules){
					List<Function> functions = DaoFactory.getFunctionDao().find("from Function where module.id=? and code=?", new Object[]{m.getId(),code});
					for(Function function : functions){
						// The admin's roles are fetched again for every function. The three loops
						// stop at the first role-function link with a count above zero.
						List<AdminRole> roles =  DaoFactory.getAdminRoleDao().find("from AdminRole where admin.id=?", new Object[]{onlineAdmin.getId()});
						for(AdminRole role : roles){
							int count = DaoFactory.getRoleFunctionDao().getCountByHQL("from RoleFunction where function.id=? and role.id=?", new Object[]{function.getId(),role.getRole().getId()});
							if(count>0){
								flag = true;
								break;
							}
						}
						if(flag){
							break;
						}
					}
					if(flag){
						break;
					}
				}
				
				// When no link is found the button is skipped entirely, and the body is not
				// written either.
				if(!flag){
					return EVAL_PAGE;
				}
			}
		}
		String content = this.getBodyContent().getString();
		// The handler split from the body serves this use only; the attribute is put back below.
		String given = onClick;
		try {
			if(onClick!=null&&onClick.equals("innerText")){
				// For a body of "Save-doSave()", the text becomes "Save" and the handler
				// "doSave()". With no '-', or a '-' only at position 0, onClick stays the literal
				// "innerText".
				int index = content.indexOf("-");
				if(index>0){
					onClick = content.substring(index+1);
					content = content.substring(0, index);
				}
			}
			// getId() and getOnClick() are used rather than the fields, so placeholders are filled
			// in the output.
			this.getPreviousOut().print(getHtml(this.getId(),this.getOnClick(),priv,width,src,content,split));
		} catch (Exception e) {
			e.printStackTrace();
		}
		onClick = given;
		return EVAL_PAGE;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	/**
	 * Shorthand that renders a button with no id attribute.
	 */
	public String getHtml(String onclick,String src,String text,boolean split){
		return getHtml(null,onclick,null,null,src,text,split);
	}
	
	/**
	 * When disable is "true", the span gets a disabled attribute. A given id is written escaped;
	 * the text is written as given.
	 */
	public String getHtml(String id,String onclick,String priv,String width,String src,String text,boolean split){
        StringBuffer sb = new StringBuffer();
        // A null id leaves out the id attribute altogether.
        String idAttr = id==null?"":" id=\""+HtmlUtils.htmlEscape(id)+"\"";
		if(disable!=null&&disable.equals("true")){			
			sb.append("<span"+idAttr+" disabled=\"true\" onclick=\""+onclick+"\" class=\"da-button blue\" onmouseover=\"this.className='da-button red'\" onmouseout=\"this.className='da-button blue'\"  style='cursor:hand;font-weight:bold'>");
		}else {
        	// The onclick value is placed inside double quotes as given, so a handler containing a
        	// double quote ends the attribute early.
        	sb.append("<span"+idAttr+" onclick=\""+onclick+"\" class=\"da-button blue\" onmouseover=\"this.className='da-button red'\" onmouseout=\"this.className='da-button blue'\"  style='cursor:hand;font-weight:bold'>");
        } 
        sb.append(text);
        sb.append("</span>");
		return sb.toString();
	}


	/**
	 * A ${name} placeholder in id is replaced by the request attribute of that name, using its
	 * toString(). Only the first placeholder name found is substituted, at every place it occurs.
	 * The field keeps the id as set, and that request attribute must be set.
	 */
	public String getId() {
		String id = this.id;
		if(id!=null){
			// For id "row_${rowId}" with request attribute rowId = 5, the result is "row_5".
			Matcher m2 = PatternPropField.matcher(id);
			if(m2.find()){
				String field = m2.group(1);
				if(!StringHelper.isEmpty(field)){
					Object object = pageContext.getRequest().getAttribute(field);
					// The value is used as a replaceAll replacement string, so a '$' or '\' in it
					// is read as a group reference or escape.
					id = id.replaceAll("\\$\\{"+field+"\\}", object.toString());
				}
			}
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Fills a ${name} placeholder the same way getId() does, leaving the stored onClick unchanged.
	 * The named request attribute must be present.
	 */
	public String getOnClick() {
		String onClick = this.onClick;
		if(onClick!=null){
			Matcher m2 = PatternPropField.matcher(onClick);
			if(m2.find()){
				String field = m2.group(1);
				if(!StringHelper.isEmpty(field)){
					Object object = pageContext.getRequest().getAttribute(field);
					onClick = onClick.replaceAll("\\$\\{"+field+"\\}", object.toString());
				}
			}
		}
		return onClick;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	public String getPriv() {
		return priv;
	}

	public void setPriv(String priv) {
		this.priv = priv;
	}
	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getDisable() {
		return disable;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}
	
}
