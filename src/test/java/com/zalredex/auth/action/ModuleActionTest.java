/*
 * Exercises the module handlers: add and edit through `write`, the paged and per-category
 * listings, prepare-edit and delete. `write` always sends a description and an entry URL, and
 * leaves out the id or category when it is null so refusals can be tested. The second test shows
 * that an entry URL holding ${day} is saved as typed but comes back from the listing with today's
 * date filled in.
 */
package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.bean.SimpleModule;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Module;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.DateHelper;
import com.dalvovik.util.PageUtil;
import com.dalvovik.framework.utility.Mapx;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ModuleActionTest extends AuthTestCase<ModuleAction> {

	private List<?> grid() {
		return ((PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE")).getResult();
	}

	private List<?> page(String title) throws Exception {
		newRequest();
		request.setParameter("title", title);
		executeAction("/module/doPageAction.do");
		return grid();
	}

	/**
	 * The entry URL holds a doubled # that comes back from the listing as &, as the first test
	 * checks.
	 */
	private String write(String uri, Object id, String name, Object categoryId) throws Exception {
		newRequest();
		if (id != null) {
			request.setParameter("id", id + "");
		}
		if (categoryId != null) {
			request.setParameter("categoryId", categoryId + "");
		}
		request.setParameter("module.name", name);
		request.setParameter("module.description", name + "说明");
		request.setParameter("module.entryURL", "/m/list.do?a=1##b=2");
		return json(uri).getString("message");
	}

	@Test
	public void modulesAreAddedListedEditedAndDeleted() throws Exception {
		ModuleCategory category = new ModuleCategory();
		category.setName("M1类");
		ServiceCenter.getModuleCategoryService().doAddRootModuleCategory(category);
		Integer c = category.getId();

		assertEquals("新增模块成功", write("/module/doAddAction.do", null, "M1甲", c));
		assertEquals("新增模块成功", write("/module/doAddAction.do", null, "M1乙", c));
		// page filters on the title parameter; "M1" later matches both remaining M1 names, so the
		// match is partial.
		Module a = (Module) page("M1甲").get(0);
		assertEquals("/m/list.do?a=1&b=2", a.getEntryURL());
		assertEquals("M1类", a.getCategoryName());
		Integer b = ((Module) page("M1乙").get(0)).getId();

		newRequest();
		request.setParameter("categoryId", c + "");
		// The tree listing of the category returns both modules, M1甲 first.
		executeAction("/module/queryModuleTree.do");
		assertEquals("M1甲", ((SimpleModule) grid().get(0)).getName());
		assertEquals(2, grid().size());

		newRequest();
		request.setParameter("id", b + "");
		executeAction("/module/doPrepareEditAction.do");
		assertEquals("M1乙", ((Module) request.getAttribute("module")).getName());

		assertEquals("编辑模块成功", write("/module/doEditAction.do", b, "M1丙", c));
		assertEquals("M1丙说明", ((Module) page("M1丙").get(0)).getDescription());

		newRequest();
		request.setParameter("id", b + "");
		assertEquals("删除模块成功", json("/module/doDeleteAction.do").getString("message"));
		// Only M1甲 is left under the M1 title.
		assertEquals(1, page("M1").size());

		// refusals: no category, an unknown module, no id
		assertEquals("无效的请求", write("/module/doAddAction.do", null, "M1丁", null));
		assertEquals("模块不存在", write("/module/doEditAction.do", 999999, "M1丁", c));
		newRequest();
		assertEquals("无效的请求", json("/module/doDeleteAction.do").getString("message"));
		// The refused requests changed nothing.
		assertEquals(1, page("M1").size());
	}

	@Test
	public void anEntryURLKeepsItsDatePlaceholdersWhenAddedListedAndEdited() throws Exception {
		ModuleCategory category = new ModuleCategory();
		category.setName("M2类");
		ServiceCenter.getModuleCategoryService().doAddRootModuleCategory(category);
		String url = "/r.do?d=${day}";
		Integer id = null;
		// The same checks run after an add and then after an edit of that module, using the id the
		// first pass stores.
		for (String uri : new String[] { "/module/doAddAction.do", "/module/doEditAction.do" }) {
			newRequest();
			if (id != null) {
				request.setParameter("id", id + "");
			}
			request.setParameter("categoryId", category.getId() + "");
			request.setParameter("module.name", "M2甲");
			request.setParameter("module.entryURL", url);
			assertEquals(1, json(uri).getInt("status"));
			Module module = (Module) page("M2甲").get(0);
			id = module.getId();
			// The listing fills ${day} with today's date in yyyy-MM-dd form.
			assertEquals("/r.do?d=" + DateHelper.toString(new Date(), "yyyy-MM-dd"), module.getEntryURL());
			newRequest();
			// The stored row still holds the raw ${day} text. Exactly one row has it after both
			// the add and the edit, so the edit made no second row.
			assertEquals(1, DaoFactory.getModuleDao().find("from Module where entryURL=?", new Object[] { url }).size());
		}
	}
}
