/*
 * Handles module management: a paged search by title, the add and edit forms, adding, editing and
 * deleting modules, and listing the modules of one category. Inputs come from the instance fields
 * that the setters fill. Add and edit first check that the chosen category exists, then build the
 * module's entry URL from its template before calling the module service. These void actions
 * answer with an ActionResponse in JSON, while the String methods return a view name after filling
 * the data grid or request attributes.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.bean.SimpleModule;
import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.action.BaseAction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;
import com.dalvovik.util.Combox;
import com.dalvovik.util.PageUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ModuleAction extends BaseAction {
	private static final Log loger= LogFactory.getLog(ModuleAction.class);
	private static final long serialVersionUID = 1L;
	private Integer categoryId = null;
	
	public Integer getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	private Integer id = null;
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
	private String title;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public String doPageAction() throws Exception {
		// title may be null; it goes straight to the DAO query with the base class paging values.
		PageUtil<Module> pages = DaoFactory.getModuleDao().queryModule(this.title,super.getPageNo(),super.getPageSize());
		super.setDataGrid(pages);
		return "success";
	}
	private Module module =null;
	
	public void setModule(Module module) {
		this.module = module;
	}
	public Module getModule() {
		return module;
	}
	
	/**
	 * 准备新增模块的初始化数据
	 * @return
	 */
	public String doPrepareAddAction(){
		List<Combox> combox  = DaoFactory.getModuleCategoryDao().getCategoryCombox();
		super.setRequestAttribute("combox", combox);
		return "success";
	}
	/**
	 * 保存信息
	 */
	public void doAddAction() {

		try {
			// Both the module and a category id are required, and the category must also be found
			// by the DAO.
			if (this.getModule() == null||this.getCategoryId()==null) {
				throw new ServiceException("INVALID_REQUEST");
			}
			ModuleCategory moduleCategory = DaoFactory.getModuleCategoryDao().findById(this.getCategoryId());
			if(moduleCategory==null){
				throw new ServiceException("INVALID_REQUEST");
			}
			
			
			// Every "##" in the template becomes "&" in the entry URL; for example
			// "list.do?a=1##b=2" becomes "list.do?a=1&b=2". "##" has no special meaning as a
			// regular expression, so replaceAll matches it literally. A null template throws here
			// and is reported as the generic error.
			String url = this.getModule().getEntryURLTemplate();
			url = url.replaceAll("##", "&");
			this.getModule().setEntryURL(url);
			
			// The category is passed to the service separately rather than set on the module,
			// unlike doEditAction.
			ServiceCenter.getModuleService().doAddModule(moduleCategory, this.getModule());
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,
					"新增模块成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage(e)));
			loger.debug(e);
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage("EXCEPTION")));
			loger.debug(e);
		}

	}
	/**
	 * 删除模块
	 */
	public void doDeleteAction(){
		try{
			// An id of zero is rejected along with null.
			if(this.getId()==null||this.getId().intValue()==0){
				throw new ServiceException("INVALID_REQUEST");
			}
			ServiceCenter.getModuleService().doDeleteById(this.getId());
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,
					"删除模块成功"));
		}catch(ServiceException e){
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage(e)));
			loger.debug(e);
		}catch(Exception e){
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage("EXCEPTION")));
			loger.debug(e);
		}
	}
	/**
	 * 准备编辑数据
	 */
	public String doPrepareEditAction(){
		// These failures are thrown to the caller rather than written as a JSON response. The
		// module that is found is also kept in the module field.
		if(this.getId()==null){
			throw new ServiceException("INVALID_REQUEST");
		}
		module = DaoFactory.getModuleDao().findById(this.getId());
		if(module==null){
			throw new ServiceException("MODULE_IS_NOT_EXIST");
		}
		List<Combox> combox  = DaoFactory.getModuleCategoryDao().getCategoryCombox();
		super.setRequestAttribute("combox", combox);
		super.setRequestAttribute("module", module);
		return "success";
	}
	/**
	 * 编辑模块
	 */
	public void doEditAction(){
		try{
			if(this.getId()==null||this.getModule()==null||this.getCategoryId()==null){
				throw new ServiceException("INVALID_REQUEST");
			}
			ModuleCategory moduleCategory = DaoFactory.getModuleCategoryDao().findById(this.getCategoryId());
			if(moduleCategory==null){
				throw new ServiceException("INVALID_REQUEST");
			}
			// Same "##" to "&" conversion as in doAddAction; here the category is also set on the
			// module before the update by id.
			String url = this.getModule().getEntryURLTemplate();
			url = url.replaceAll("##", "&");
			this.getModule().setEntryURL(url);
			this.getModule().setCategory(moduleCategory);
			ServiceCenter.getModuleService().doEditModuleById(this.getId(), this.getModule());
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,"编辑模块成功"));
		}catch(ServiceException e){
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage(e)));
			loger.debug(e);
		}catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage("EXCEPTION")));
			loger.debug(e);
		}
	}

	public String queryModuleTree(){
		// categoryId may be null and is passed to the DAO unchanged.
		List<SimpleModule> trees = DaoFactory.getModuleDao().findSimpleModules(this.categoryId);
		super.setDataGrid(trees);
		return "success";
	}
}
