/*
 * Checks that getSimpleBranch(1) lists branch 1 first at level 0 and then its descendants depth
 * first, so a branch's child comes right after it and before its next sibling. The branches are
 * added under parent 1 through the branch service. The check first finds where the test's branches
 * begin in the list, since other branches may come before them.
 */
package com.zalredex.auth.dao;

import static org.junit.Assert.assertEquals;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Branch;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.util.Combox;

import java.util.List;

import org.junit.Test;

public class BranchDaoTest extends AuthTestCase<Object> {

	private static Branch branch(String name, Integer parentId) {
		Branch branch = new Branch();
		branch.setName(name);
		ServiceCenter.getBranchService().doAddBranch(branch, parentId);
		return branch;
	}

	@Test
	public void simpleBranchListsTheParentsInTreeOrder() {
		Branch first = branch("t45first", 1);
		Branch second = branch("t45second", 1);
		Branch child = branch("t45child", first.getId());
		newRequest();
		List<Combox> parents = DaoFactory.getBranchDao().getSimpleBranch(1);
		// Combox ids are text, which is why the expected ids are compared as id + "".
		assertEquals("1", parents.get(0).getId());
		assertEquals(Integer.valueOf(0), parents.get(0).getTreeLevel());
		int at = 0;
		// Moves to the test's first branch; if it were absent, get would throw
		// IndexOutOfBoundsException once the list ran out.
		while (!parents.get(at).getId().equals(first.getId() + "")) {
			at++;
		}
		String[] names = { "t45first", "t45child", "t45second" };
		// Levels count from branch 1 at 0: first and second are its children at level 1, and child
		// sits at level 2.
		Integer[] levels = { 1, 2, 1 };
		Integer[] ids = { first.getId(), child.getId(), second.getId() };
		for (int i = 0; i < 3; i++) {
			assertEquals(ids[i] + "", parents.get(at + i).getId());
			assertEquals(names[i], parents.get(at + i).getName());
			assertEquals(levels[i], parents.get(at + i).getTreeLevel());
		}
	}
}
