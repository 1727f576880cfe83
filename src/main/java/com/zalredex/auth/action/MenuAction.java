/*
 * Serves menu management: listing menus, paging a menu's children, preparing the add and edit
 * forms, and adding, editing, deleting and reordering menus. Each action method reads its inputs
 * from the instance fields that the setters fill, so those fields must be set before the method
 * runs. Methods returning a String fill the data grid or request attributes and return a view
 * name. The void methods instead write an ActionResponse as JSON, reporting a ServiceException
 * through its own message and any other exception through the generic "EXCEPTION" message. Reads
 * go straight to the DAOs, while changes go through the menu service.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.bean.SimpleModule;
import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Menu;
import com.dalvovik.action.BaseAction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;
import com.dalvovik.util.Combox;
import com.dalvovik.util.PageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MenuAction extends BaseAction {
	private static final Log logger = LogFactory.getLog(MenuAction.class);
	/**
	 * 菜单管理
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Menu being reordered by doSortMenu; it is passed to the sort service together with
	 * nextMenuId and orderType.
	 */
	private Integer orderMenuId;
	/**
	 * Second menu id given to the sort service alongside orderMenuId.
	 */
	private Integer nextMenuId;
	/**
	 * Category whose modules the prepare methods offer; doAddAction also passes it to the menu
	 * service.
	 */
	private Integer categoryId;
	public Integer getOrderMenuId() {
		return orderMenuId;
	}

	public void setOrderMenuId(Integer orderMenuId) {
		this.orderMenuId = orderMenuId;
	}

	public Integer getNextMenuId() {
		return nextMenuId;
	}

	public void setNextMenuId(Integer nextMenuId) {
		this.nextMenuId = nextMenuId;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * Order type passed unchanged to the sort service; a value StringHelper.isEmpty treats as
	 * empty rejects the request.
	 */
	private String orderType;
	/**
	 * 列表菜单
	 * 
	 * @return
	 */
	public String doListAction() {
		// Loads every menu into one list for the data grid, with no paging.
		List<Menu> result = DaoFactory.getMenuDao().findAllMenus();
		super.setDataGrid(result);
		return "success";

	}
	
	
	/**
	 * Menu id used by delete, edit and the prepare-edit lookup; in queryMenuPage it also chooses
	 * between the "success" page and the "subList" view.
	 */
	private Integer id = null;
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
	/**
	 * 通过id删除菜单
	 * 
	 * @throws Exception
	 */
	public void doDeleteAction() throws Exception {
		try {
			if (this.getId() == null) {
				throw new ServiceException("INVALID_REQUEST");
			}
			// A false result means the service refused the deletion; it becomes a
			// ServiceException, so the client gets the child-menu message through the first catch
			// block.
			boolean result = ServiceCenter.getMenuService().doDeleteById(this.getId());
			if (!result) {
				throw new ServiceException("存在子菜单不能删除");
			}
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,
					"删除菜单成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage(e)));
			e.printStackTrace();
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage("EXCEPTION")));
			e.printStackTrace();
		}
	}

	/**
	 * 添加菜单时预处理的数据
	 * 
	 * @return
	 */
	public String doPrepareAddAction() {
		// The menu tree and the category list are always set, so the form can render even when no
		// categoryId was given.
		List<Combox> menuCombox = DaoFactory.getMenuDao().getSimpleTree();
		super.setRequestAttribute("menuCombox", menuCombox);
		
		List<Combox> combox  = DaoFactory.getModuleCategoryDao().getCategoryCombox();
		super.setRequestAttribute("combox", combox);
		
		// For a chosen category, its modules become a flat Combox list, each at tree level 0,
		// stored under "modules"; otherwise that attribute is absent. Both branches return
		// "success".
		if(categoryId!=null){
			List<SimpleModule> modules = DaoFactory.getModuleDao().findSimpleModules(categoryId);
			List<Combox> boxes = new ArrayList<Combox>();
			for(SimpleModule module : modules){
				Combox box = new Combox();
				box.setId(module.getId().toString());
				box.setName(module.getName());
				box.setTreeLevel(0);	
				boxes.add(box);
			}
			this.setRequestAttribute("modules", boxes);
			return "success";
		}
		
		return "success";
	}

	/**
	 * 添加菜单
	 */
	public void doAddAction() {
		try {
			if (this.getMenu() == null) {
				throw new ServiceException("INVALID_REQUEST");
			}
						
			// parentId, moduleId and categoryId may be null here; only a missing menu is rejected
			// before the service call.
			ServiceCenter.getMenuService().doAddMenu(this.parentId, this.menu,this.moduleId,this.categoryId);
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,
					"新增菜单成功"));
		} catch (ServiceException e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage(e)));
			logger.debug(e);
		} catch (Exception e) {
			e.printStackTrace();
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					ErrorMessageHandler.getMessage("EXCEPTION")));
			logger.debug(e);
		}
	}
	/**
	 * 编辑页面数据预处理
	 */
	public String doPrepareEditAction() {
		Menu menu = DaoFactory.getMenuDao().findById(this.getId());
		// The parent is looked up only for a positive parent id, so a parent id of zero or less
		// leaves parentName unset; a parent id with no matching record is skipped the same way.
		if (menu != null && menu.getParentId() > 0) {
			Menu parent = DaoFactory.getMenuDao().findById(menu.getParentId());
			if (parent != null) {
				menu.setParentName(parent.getName());
			}
		}
		
		// Stored even when null, which happens when no menu has this id.
		super.setRequestAttribute("menu", menu);
		List<Combox> combox  = DaoFactory.getModuleCategoryDao().getCategoryCombox();
		super.setRequestAttribute("combox", combox);
		// Modules are listed only when a category was chosen; without one the view gets no
		// "modules" attribute.
		if(categoryId!=null){
			List<SimpleModule> modules = DaoFactory.getModuleDao().findSimpleModules(categoryId);
			List<Combox> boxes = new ArrayList<Combox>();
			for(SimpleModule module : modules){
				Combox box = new Combox();
				box.setId(module.getId().toString());
				box.setName(module.getName());
				box.setTreeLevel(0);	
				boxes.add(box);
			}
			this.setRequestAttribute("modules", boxes);
			return "success";
		}
		return "success";
	}
	/**
	 * 编辑菜单
	 */
	public void doEditAction(){
		try{
			// Both the menu and its id are required; moduleId is passed as is and may be null.
			if(this.getMenu()==null||this.getId()==null){
				throw new ServiceException("INVALID_REQUEST");
			}
			ServiceCenter.getMenuService().doEditMenu(this.id, this.menu,this.moduleId);
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,
					"编辑菜单成功"));
		}catch(ServiceException e){
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
			e.printStackTrace();
		}
		catch(Exception e){
			super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
			e.printStackTrace();
		}
	}

	 /**
	  * 同级菜单排序
	  */
	public void doSortMenu() {
		try {
			// A missing value in any of the three sort inputs rejects the request.
			if (this.getOrderMenuId() == null
					|| this.getNextMenuId() == null
					|| StringHelper.isEmpty(this.getOrderType())) {
				throw new ServiceException("INVALID_REQUEST");
			}
			ServiceCenter.getMenuService().doSortMenu(this.orderMenuId,
					this.nextMenuId,this.orderType);
			super.responseJson(new ActionResponse(ActionResponse.SUCCESS,
					"排序成功"));
		} catch (ServiceException e) {
			// Sort failures of any cause are reported with the same fixed failure text, not the
			// exception's message.
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					"排序失败"));
			e.printStackTrace();
		} catch (Exception e) {
			super.responseJson(new ActionResponse(ActionResponse.FALIURE,
					"排序失败"));
			logger.debug(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询子菜单
	 * @return
	 */
	public String queryMenuPage(){
		// With no id, the DAO gets a null id and the base class page size, and the "success" view
		// is used. With an id, that menu's children are paged ten at a time for the "subList"
		// view; for example id 5 on page 2 asks the DAO for menu 5's page 2 with size 10.
		if(this.id==null){
			PageUtil<Menu> page = DaoFactory.getMenuDao().queryMenuPage(id,super.getPageNo(),super.getPageSize());
			super.setDataGrid(page);
			return "success";
		}
		PageUtil<Menu> page = DaoFactory.getMenuDao().queryMenuPage(id,super.getPageNo(),10);
		super.setDataGrid(page);
		return "subList";
	}
	
	
	private Integer moduleId = null;
	private Integer parentId;
	public Integer getModuleId() {
		return moduleId;
	}
	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}
	public Integer getParentId() {
		return parentId;
	}
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}
	
	/**
	 * 获取模块分类信息
	 */
	public void doViewCategoryMenuAction() {				
		// Unlike the JSON actions, this throws the ServiceException to the caller instead of
		// writing a response.
		if (this.getId() == null) {
			throw new ServiceException("INVALID_REQUEST");
		}
		Menu menu = DaoFactory.getMenuDao().findById(this.getId());
		if(menu!=null){
			@SuppressWarnings("unused")
			boolean categoryMenu = menu.isCategoryMenu();
			
		}		
	}
	
	/**
	 * Menu data for add and edit; doAddAction and doEditAction reject the request when it is null.
	 */
	public Menu menu;
	
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	private String status = null;
	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
}
