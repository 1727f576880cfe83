/*
 * Manages module categories: a paged search by name, adding a category from a name and
 * description, deleting one by id, and editing several categories sent together as a JSON array.
 * Add and delete read the fields that the setters fill, while edit parses the request's JSON into
 * ModuleCategory objects instead. All three write an ActionResponse as JSON, reporting a
 * ServiceException through its message and any other exception through the generic "EXCEPTION"
 * message.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.action.BaseAction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;
import com.dalvovik.util.PageUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 模块分类管理的Action
 * 
 */
public class ModuleCategoryAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	private static final Log logger = LogFactory.getLog(ModuleCategoryAction.class);
	private String name;
	private String description;	
	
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

	private Integer id = null;
	
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
	
			
	/**
	 * 根据模块分类Id删除模块信息.
	 * @throws Exception
	 */
	public void doDeleteAction() throws Exception {
		try {
			// An id of zero is rejected along with null.
			if (this.getId() == null||this.getId().intValue()==0) {
				throw new ServiceException("INVALID_REQUEST");
			}
			ServiceCenter.getModuleCategoryService().doDeleteById(this.getId());
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,"删除模块分类成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage(e)));
			logger.debug(e);
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage("EXCEPTION")));
			logger.debug(e);
		}

	}	
	
	private ModuleCategory moduleCategory = null;
	public void setModuleCategory(ModuleCategory moduleCategory) {
		this.moduleCategory = moduleCategory;
	}
	public ModuleCategory getModuleCategory() {
		return moduleCategory;
	}
	
	

	public void doAddAction() throws Exception {

		try {
			// Only null is rejected; an empty name still reaches the service.
			if (this.getName() == null) {
				throw new ServiceException("INVALID_REQUEST");
			}
			// A new category built from name and description replaces whatever the moduleCategory
			// field held, and that field is then passed to doAddRootModuleCategory.
			this.moduleCategory = new ModuleCategory();		
			this.moduleCategory.setName(this.getName());
			moduleCategory.setDescription(description);

			ServiceCenter.getModuleCategoryService().doAddRootModuleCategory(this.getModuleCategory());
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,
					"添加模块分类成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage(e)));
			logger.debug(e);
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage("EXCEPTION")));
			logger.debug(e);
		}

	}
	
	public void doEditAction() throws Exception {
		try {
			// Parses the request's JSON array into ModuleCategory objects, using the inherited
			// DATE_TIME_FORMAT for date values.
			Object[] objs = super.getJSONArrays(ModuleCategory.class, DATE_TIME_FORMAT);
			// An empty array skips the service call but still answers with success.
			if(objs .length>0){
				// Each parsed element is cast and added in order, so the service updates all of
				// them in one call.
				List<ModuleCategory> editResult = new LinkedList<ModuleCategory>();	
				for (Object obj: objs) {
					ModuleCategory vo = (ModuleCategory)obj;			
					editResult.add(vo);
				}
				ServiceCenter.getModuleCategoryService().doEditModuleCategoryById(editResult);
			}
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,
					"修改模块分类成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage(e)));
			logger.debug(e);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage("EXCEPTION")));
			logger.debug(e);
		}
	}
	
	public String queryModuleCategory(){
		
		// name may be null; it is passed unchanged with the base class paging values.
		PageUtil<ModuleCategory> pages=DaoFactory.getModuleCategoryDao().queryModuleCategory(this.name,super.getPageNo(),super.getPageSize());
		super.setDataGrid(pages);
		return "success";
	}
}
