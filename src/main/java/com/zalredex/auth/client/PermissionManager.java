/*
 * Decides whether the admin on the current request may open the requested page. In hasPermission,
 * a super admin always passes, and a URI that maps to no module or function also passes. Otherwise
 * module mappings are tried first and function mappings after them. The first match stores an
 * AuthPageContext, holding the module and its functions, as a request attribute through doSetup.
 * Each instance is bound to one request/response pair.
 */
package com.zalredex.auth.client;

import com.zalredex.auth.common.Environment;
import com.zalredex.auth.online.OnlineAdmin;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.TimeCacheManager;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>Title: 权限系统客户端</p>
 *
 * <p>Description:页面访问权限校验</p>
 */
public class PermissionManager {
	private static final Log logger = LogFactory.getLog(PermissionManager.class);
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	public PermissionManager(HttpServletRequest request,HttpServletResponse response){
		this.request =request;
		this.response =response;
	}

	/**
	 * The function list is null when the cache holds no module-owned functions for this module.
	 */
	private void doSetup(Module module){
		PermissionConfigCache cache =(PermissionConfigCache)TimeCacheManager.getCache(PermissionConfigCache.class);
		List<Function>  functionList =cache.getFunctionsByModule(module);
		AuthPageContext context = new AuthPageContext();
		context.setFunctions(functionList);
		context.setModule(module);
		request.setAttribute(Environment.ATTRI_NAME_PAGE_CONTEXT, context);
	}

	/**
	 *  
	 * @return true 有权限；false 无权限
	 */
	public boolean hasPermission(){
		OnlineAdmin onlineAdmin = new OnlineAdmin(request,response);
		// getRequestURI has no query string, so the match below uses the path only and parameters
		// are checked separately; with context "/app", "/app/admin/list.do" becomes
		// "/admin/list.do".
		String uri = request.getRequestURI().replaceFirst(request.getContextPath(), "");
		logger.info("uri="+uri+",onlineAdmin=["+onlineAdmin.getId()+","+onlineAdmin.getUsername()+","+onlineAdmin.getName()+"]");
		if(onlineAdmin.isSuperAdmin()){
			return true;
		}

		PermissionConfigCache cache =(PermissionConfigCache)TimeCacheManager.getCache(PermissionConfigCache.class);
		List<Function> functions = cache.getFunctionsByURI(uri);
		List<Module> modules = cache.getModulesByURI(uri);
		// Pages that no module or function maps are open to everyone.
		if((functions==null||functions.size()<=0)&&(modules==null||modules.size()<=0)){
			return true;
		}
		if(modules!=null&&modules.size()>0){
			for(Module module :modules){
				if(!onlineAdmin.hasModulePermission(module)){
					continue;
				}
				PermissionPage permissionPage =module.getPermissionPage();
				boolean hasPermission = true;
				// A configured parameter that is missing or empty in the request is ignored, and a
				// present but different value rejects this candidate: with type=1 configured, a
				// request with type=2 fails, while a request with no type passes.
				for(PageParam param : permissionPage.getParams()){
					String value = request.getParameter(param.getName());
					if(StringHelper.isEmpty(value)){
						continue;
					}
					if(!value.equals(param.getValue())){
						hasPermission = false;
						break;
					}
				}
				if(hasPermission){
					doSetup(module);
					return true;
				}
			}
		}

		// Function pages count only when their parsed location equals the stripped URI exactly;
		// the parameter rule is the same as for modules.
		if(functions!=null&&functions.size()>0){
			for(Function function :functions){
				if(!onlineAdmin.hasFunctionPermission(function)){
					continue;
				}
				List<PermissionPage> pages =function.getPermissionPages();
				for(PermissionPage permissionPage :pages){
					if(!permissionPage.getLocation().equals(uri)){
						continue;
					}
					boolean hasPermission = true;
					for(PageParam param : permissionPage.getParams()){
						String value = request.getParameter(param.getName());
						if(StringHelper.isEmpty(value)){
							continue;
						}
						if(!value.equals(param.getValue())){
							hasPermission = false;
							break;
						}
					}
					if(hasPermission){
						 // The context carries the function's owning module, not the function
						 // itself.
						 doSetup(function.getModule());
						 return true;
					}
				}
			}
			// A mapped page with no matching grant is denied.
			return false;
		}
		return false;
	}

}
