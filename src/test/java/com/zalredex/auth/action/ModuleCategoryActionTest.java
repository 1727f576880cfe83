package com.zalredex.auth.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.vo.ModuleCategory;
import com.dalvovik.util.PageUtil;
import com.dalvovik.framework.utility.Mapx;

import org.junit.Test;

public class ModuleCategoryActionTest extends AuthTestCase<ModuleCategoryAction> {

	@Test
	public void addedCategoryShowsInTheList() throws Exception {
		request.setParameter("name", "报表");
		request.setParameter("description", "报表模块");
		assertEquals(1, json("/moduleCategory/doAddAction.do").getInt("status"));

		newRequest();
		request.setParameter("name", "报表");
		executeAction("/moduleCategory/queryModuleCategory.do");
		assertEquals("/WEB-INF/views/moduleCategory/queryModuleCategory.jsp", response.getForwardedUrl());
		PageUtil<?> page = (PageUtil<?>) ((Mapx) request.getAttribute("GRID_ZALREDEX_MAP")).get("GRID_ZALREDEX_PAGE");
		assertEquals(1, page.getTotalCount());
		assertTrue(((ModuleCategory) page.getResult().get(0)).getDescription().equals("报表模块"));
	}
}
