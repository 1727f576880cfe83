/*
 * Builds in-memory lookup tables from every module and its functions, so that a page URI can be
 * mapped to the modules and functions that guard it. As a TimeCache subclass, sync runs load
 * inside a read-only Spring transaction. load fills six new maps and assigns them to the public
 * fields only at its end, so no field is ever seen half-built. The fields stay null until a sync
 * has finished, so the lookup methods need one completed sync first. getLifeCycle gives the
 * lifetime in milliseconds.
 */
package com.zalredex.auth.client;

import com.zalredex.auth.common.Environment;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.SpringHelper;
import com.dalvovik.framework.utility.TimeCache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 
 * <p>Title: 权限系统客户端</p>
 *
 * <p>Description:权限配置管理缓存</p>
 */
public class PermissionConfigCache extends TimeCache{
	/**功能标识映射功能（仅含有所属模块的功能）*/
	public Map<Integer, Function> functions = null;
	/**模块标识映射模块*/
	public Map<Integer, Module> modules = null;
	/**页面URI映射与之关联的功能标识*/
	public Map<String, List<Integer>> pageFunctions = null;
	/**页面URI映射与之关联的模块标识*/
	public Map<String, List<Integer>> pageModules = null;
	/**模块映射功能*/
	public Map<Integer, List<Function>> moduleFunctions = null;
	/**功能标识映射全部功能*/
	public Map<Integer, Function> snFunctions = null;

	public PermissionConfigCache() {
	}

	/**
	 * Returns null for a module with no module-owned functions, because moduleFunctions only gets
	 * an entry when a function for that module is seen.
	 */
	public List<Function> getFunctionsByModule(Module module){
		return this.moduleFunctions.get(module.getId());
	}

	/**
	 * 通过页面uri转换成权限
	 * @param pageURI
	 * @return
	 */
	public List<Function> getFunctionsByURI(String pageURI){
		// Always returns a list, empty for an unmapped URI; ids that have no entry in functions
		// are skipped.
		List<Function> funcs =new LinkedList<Function>();
		List<Integer> ids = pageFunctions.get(pageURI);
		if(ids != null){
			for(Integer id :ids){
				Function function = functions.get(id);
				if(function == null){
					continue;
				}
				funcs.add(function);
			}
			return funcs;
		}
		return funcs;
	}

	/**
	 * Same pattern as getFunctionsByURI, but over pageModules and modules.
	 */
	public List<Module> getModulesByURI(String pageURI){
		List<Module> mods =new LinkedList<Module>();
		List<Integer> ids = pageModules.get(pageURI);
		if(ids != null){
			for(Integer id :ids){
				Module module = modules.get(id);
				if(module == null){
					continue;
				}
				mods.add(module);
			}
			return mods;
		}
		return mods;
	}

	/** Loads in a read-only transaction's session of its own (or the caller's), as lazy functions are read. */
	protected boolean sync(){
		// Looks up the transaction manager by the bean name "transactionManager"; the read-only
		// flag applies to the whole load.
		TransactionTemplate template = new TransactionTemplate((PlatformTransactionManager) SpringHelper.getBean("transactionManager"));
		template.setReadOnly(true);
		// The result is load's Boolean, which is true whenever load returns.
		return template.execute(status -> load());
	}

	private boolean load(){
		Map<Integer, Function> newFunctions = new HashMap<Integer, Function>();
		Map<Integer, Module> newModules = new HashMap<Integer, Module>();
		Map<String, List<Integer>> newPageFunctions = new HashMap<String, List<Integer>>();
		Map<String, List<Integer>> newPageModules = new HashMap<String, List<Integer>>();
		Map<Integer, List<Function>> newModuleFunctions =new HashMap<Integer, List<Function>>();
		Map<Integer, Function> newSnFunctions = new HashMap<Integer, Function>();

		// Functions are gathered only from each loaded module's own collection, so a function that
		// no module lists never reaches any map.
		List<Module> modulesList = DaoFactory.getModuleDao().findAll();
		List<Function> functionsList = new LinkedList<Function>();

		for(Module module :modulesList){
			if(module.getFunctions() != null && module.getFunctions().size() > 0){
				functionsList.addAll(module.getFunctions());
			}
			Integer id = module.getId();
			newModules.put(id, module);
			// A module without a permission page is still kept in modules, but it is not indexed
			// by URI.
			if(module.getPermissionPage() == null){
				continue;
			}
			String location = module.getPermissionPage().getLocation();
			// Module pages are keyed by their stored location string as it is, without the parsing
			// that function pages get below.
			List<Integer> ids = newPageModules.get(location);
			if(ids == null){
				ids = new LinkedList<Integer>();
				newPageModules.put(location, ids);
			}
			// Keeps each id at most once per location.
			if(!ids.contains(id)){
				ids.add(id);
			}
		}
		
		// Every collected function goes into snFunctions; only those whose getModule is non-null
		// also go into functions, moduleFunctions and pageFunctions.
		for(Function  function:functionsList){
			Integer id = function.getId();
			newSnFunctions.put(id, function);
			Module module = function.getModule();
			if(module==null){
				continue;
			}
			Integer moduleId =module.getId();
			newFunctions.put(id, function);

			List<Function> moduleFunctionList =newModuleFunctions.get(moduleId);
			if(moduleFunctionList == null){
				moduleFunctionList =new LinkedList<Function>();
				newModuleFunctions.put(module.getId(), moduleFunctionList);
			}
			moduleFunctionList.add(function);
			
			// Each stored page location is parsed again: "/a/b.do?type=1" becomes location
			// "/a/b.do" with the parameter type=1, and the params already on the stored page are
			// appended after it. The parsed page is passed to addPermissionPage, and the function
			// id is indexed under the bare location.
			for(PermissionPage permissionPage :function.getAllPermissionPages()){
				String uri = permissionPage.getLocation();
				// transFromURI returns null for an empty or null location, and such pages are
				// skipped.
				PermissionPage page = PermissionPage.transFromURI(uri);
				if(page == null){
					continue;
				}
				page.getParams().addAll(permissionPage.getParams());
				function.addPermissionPage(page);
				String location = page.getLocation();
				List<Integer> ids = newPageFunctions.get(location);
				if(ids == null){
					ids = new LinkedList<Integer>();
					newPageFunctions.put(location,ids);
				}
				if(!ids.contains(id)){
					ids.add(id);
				}
			}
		}
		
		// The swap happens only after every map is complete, so an exception during the loops
		// leaves the previous tables in place.
		this.functions = newFunctions;
		modules = newModules;
		pageFunctions = newPageFunctions;
		pageModules = newPageModules;
		moduleFunctions = newModuleFunctions;
		snFunctions = newSnFunctions;
		return true;
	}

	public long getLifeCycle() {
		// Reads PERMISSIONCACHE_TIME as minutes; for example, 5 gives 5 * 1000 * 60 = 300000 ms.
		return Environment.PERMISSIONCACHE_TIME * 1000 *60;
	}

	/**
	 * Runs one sync outside the cache manager; it depends on SpringHelper resolving the
	 * transactionManager bean.
	 */
	public static void main(String[] pars){
		PermissionConfigCache cache =new PermissionConfigCache();
		cache.sync();
	}

}
