/*
 * Caches the module and function ids assigned to an admin, in a static ConcurrentHashMap keyed
 * "adminId_sessionId". getFunctions and getModules both go through getPermission. On the first
 * call for a key, getPermission builds the entry from AdminDao, removes that admin's entries for
 * other sessions, and then stores the new one, so each admin keeps one cached session at a time.
 * Once an entry is built, it is not reloaded for the same key.
 */
package com.zalredex.auth.client;

import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.dalvovik.dao.DaoFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.util.StringHelper;

/**
 * 权限管理客户端
 */
public class PermissionHelper {

	//分配权限，与用户关联
	public static Map<String,AdminPermission> permissions =new ConcurrentHashMap<String,AdminPermission>();

	/**管理员权限*/
	static class AdminPermission {

		private String username = null;

		/**
		 * @param username the username to set
		 */
		public void setUsername(String username) {
			this.username = username;
		}

		/**
		 * @return the username
		 */
		public String getUsername() {
			return username;
		}

		public AdminPermission(){
		}

		/**
		 * Ids of the modules assigned to the admin, in the order AdminDao returned them.
		 */
		private List<Integer> modules =new LinkedList<Integer>();

		private List<Integer> functions =new LinkedList<Integer>();


		/**
		 * @return the modules
		 */
		public List<Integer> getModules() {
			return modules;
		}

		/**
		 * @param modules the modules to set
		 */
		public void setModules(List<Integer> modules) {
			this.modules = modules;
		}

		/**
		 * @return the functions
		 */
		public List<Integer> getFunctions() {
			return functions;
		}

		/**
		 * @param functions the functions to set
		 */
		public void setFunctions(List<Integer> functions) {
			this.functions = functions;
		}
	}

	/**
	 * For admin 12 with session "abc" the key is "12_abc". The admin row is fetched on every call,
	 * even when the key is already cached.
	 */
	private static AdminPermission getPermission(Integer adminId,String sessionId){
		String key=adminId+"_"+sessionId;
		Admin admin =DaoFactory.getAdminDao().findById(adminId);
		AdminPermission permission = permissions.get(key);
		if(permission == null){
			List<Module>  modules=DaoFactory.getAdminDao().getModulesByAdmin(admin.getId());
			List<Integer> moduleIds =new LinkedList<Integer>();
			for(Module module:modules){
				moduleIds.add(module.getId());
			}

			List<Function> functions =DaoFactory.getAdminDao().getFunctionsByAdmin(admin.getId());
			List<Integer> functionIds =new LinkedList<Integer>();
			for(Function function:functions){
				functionIds.add(function.getId());
			}

			permission =new AdminPermission();
			permission.setUsername(admin.getName());
			permission.setModules(moduleIds);
			permission.setFunctions(functionIds);
			// Cleanup runs before the put, so the entry just built is not removed; for admin 12
			// this drops a key such as "12_old".
			cleanPermissions(adminId);
			permissions.put(key, permission);
			return permission;
		}
		return permission;
	}

	/**
	 * 同一用户重新登录时清除之前的权限
	 * @param adminId
	 */
	private static void cleanPermissions(Integer adminId){
		// ConcurrentHashMap's key-set iterator tolerates the removals made inside this loop.
		for(String key :permissions.keySet()){
			if(StringHelper.isEmpty(key)){
				continue;
			}
			// Only the part before the first "_" is compared, and by exact string equality:
			// "12_abc" matches admin 12, but not admin 1.
			String[] divs = StringHelper.split("_",key);
			if(divs.length>1 && (adminId+"").equals(divs[0])){
				permissions.remove(key);
			}
		}
	}

	/**
	 * Returns the cached list itself, so a caller that changes it also changes the cache.
	 */
	public static List<Integer> getFunctions(Integer adminId,String sessionId){
		AdminPermission permission =getPermission(adminId,sessionId);
		if(permission!=null && permission.getFunctions()!=null){
			return permission.getFunctions();
		}
		return new LinkedList<Integer>();
	}

	public static List<Integer> getModules(Integer adminId,String sessionId){
		AdminPermission permission =getPermission(adminId,sessionId);
		if(permission!=null && permission.getModules()!=null){
			return permission.getModules();
		}
		return new LinkedList<Integer>();
	}

}
