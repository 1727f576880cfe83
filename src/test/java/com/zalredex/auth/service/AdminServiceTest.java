/*
 * Tests AdminService directly: adding and editing admins together with their roles, paging, plain
 * add, edit and delete, and the delete that only flags an admin. Helpers build an admin whose
 * username doubles as its name, add roles through RoleService, compare the set of role ids an
 * admin holds through the admin DAO, and turn a ServiceException into its display message so that
 * refusals can be asserted by text. newRequest is called between a write and the read that checks
 * it.
 */
package com.zalredex.auth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalredex.auth.AuthTestCase;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.AdminRole;
import com.zalredex.auth.vo.Role;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.MD5Helper;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;
import com.dalvovik.util.PageUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class AdminServiceTest extends AuthTestCase<Object> {

	private AdminService service;

	@Before
	public void service() {
		service = ServiceCenter.getAdminService();
	}

	private static Admin admin(String username, String password) {
		Admin admin = new Admin();
		admin.setUsername(username);
		admin.setName(username);
		admin.setPassword(password);
		return admin;
	}

	private static Integer role(String name) {
		Role role = new Role();
		role.setName(name);
		ServiceCenter.getRoleService().doAddRole(role);
		return role.getId();
	}

	/**
	 * Both sides become sets, so order and duplicates in roleIds do not matter; passing no ids
	 * means the admin must hold no roles.
	 */
	private void assertRoles(Integer adminId, Integer... roleIds) {
		Set<Integer> held = new HashSet<Integer>();
		for (AdminRole adminRole : DaoFactory.getAdminDao().getAdminRolesByAdmin(adminId)) {
			held.add(adminRole.getRole().getId());
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(roleIds)), held);
	}

	/**
	 * Returns the message of the ServiceException that the call throws and fails the test if the
	 * call returns normally; exceptions of any other type pass through.
	 */
	private static String refusal(Runnable call) {
		try {
			call.run();
		} catch (ServiceException e) {
			return ErrorMessageHandler.getMessage(e);
		}
		fail("not refused");
		// fail throws, so this line is never reached; Java still needs a return statement here.
		return null;
	}

	@Test
	public void addAdminSetsItsRolesAndRefusesATakenUsername() {
		Integer role = role("t45add");
		service.doAddAdmin(admin("t45add", "pw45"), 1, new Integer[] { role });
		newRequest();
		Admin added = service.queryAdminByUserName("t45add");
		// The password is stored as its MD5Helper encoding, not as plain text.
		assertEquals(MD5Helper.encode("pw45"), added.getPassword());
		assertNotNull(added.getCreateTime());
		assertEquals("t45add", service.queryAdminById(added.getId()).getUsername());
		assertRoles(added.getId(), role);

		// A second add with the same username is refused with a message that names it.
		assertEquals("管理员账号t45add已存在", refusal(new Runnable() {
			public void run() {
				service.doAddAdmin(admin("t45add", "other"), 1, null);
			}
		}));
	}

	@Test
	public void editAdminKeepsThePasswordOnThePlaceholderAndSetsTheRoles() {
		Integer first = role("t45edit1"), second = role("t45edit2"), third = role("t45edit3");
		Admin admin = admin("t45edit", "pw45");
		service.doAddAdmin(admin, 1, new Integer[] { first, second });
		newRequest();
		// "$111111" as the password works as a placeholder: the edit keeps the stored encoding, as
		// the assertion on pw45 below shows.
		Admin changed = admin("t45edit", "$111111");
		changed.setId(admin.getId());
		changed.setName("改名");
		changed.setStatus(0);
		// The role set is replaced, so first is dropped and third is added.
		service.doEditAdminById(changed, 1, new Integer[] { second, third });
		newRequest();
		Admin edited = service.queryAdminById(admin.getId());
		assertEquals("改名", edited.getName());
		assertEquals(Integer.valueOf(0), edited.getStatus());
		assertEquals(MD5Helper.encode("pw45"), edited.getPassword());
		assertRoles(admin.getId(), second, third);

		changed.setPassword("new45");
		// A real new password is encoded and stored, and null roles leave the admin with none.
		service.doEditAdminById(changed, 1, null);
		newRequest();
		assertEquals(MD5Helper.encode("new45"), service.queryAdminById(admin.getId()).getPassword());
		assertRoles(admin.getId());
		assertEquals("管理员不存在", refusal(new Runnable() {
			public void run() {
				// An unknown admin id is refused.
				service.doEditRoleById(999999, 1, new Integer[] { second });
			}
		}));
	}

	@Test
	public void queryAdminPageCountsAllAndReturnsOnePage() {
		service.addAdmin(admin("t45page", "pw45"));
		// A single page of 1000 rows is expected to hold every admin, including the built-in
		// administrator.
		PageUtil<Admin> all = service.queryAdminPage(1, 1000);
		Set<String> names = new HashSet<String>();
		for (Admin admin : all.getResult()) {
			names.add(admin.getUsername());
		}
		assertTrue(names.containsAll(Arrays.asList("administrator", "t45page")));
		// Page 2 with size 1 is the second row overall, so its only row matches all's second row;
		// the total count does not depend on the page size.
		PageUtil<Admin> second = service.queryAdminPage(2, 1);
		assertEquals(all.getTotalCount(), second.getTotalCount());
		assertEquals(1, second.getResult().size());
		assertEquals(all.getResult().get(1).getId(), second.getResult().get(0).getId());
	}

	@Test
	public void addEditAndDeleteAdminButNeverTheLastOne() {
		Admin admin = admin("t45plain", "pw45");
		service.addAdmin(admin);
		newRequest();
		Admin change = admin("t45plain2", "$111111");
		change.setId(admin.getId());
		// editAdmin also honours the placeholder password: the username changes and the stored
		// encoding stays.
		service.editAdmin(change);
		newRequest();
		Admin edited = service.queryAdminByUserName("t45plain2");
		assertEquals(admin.getId(), edited.getId());
		assertEquals(MD5Helper.encode("pw45"), edited.getPassword());

		// deleteAdmin answers 0 and removes the row, unlike doDeleteById below, which only flags
		// it.
		assertEquals(0, service.deleteAdmin(admin.getId()));
		newRequest();
		assertNull(service.queryAdminById(admin.getId()));

		// The last-admin case runs in a transaction marked rollback-only, so deleting every admin
		// except id 1 is undone afterwards.
		new TransactionTemplate((PlatformTransactionManager) applicationContext.getBean("transactionManager"))
				.execute(new TransactionCallbackWithoutResult() {
					protected void doInTransactionWithoutResult(TransactionStatus status) {
						DaoFactory.getAdminDao().delete("delete from Admin where id<>?", new Object[] { 1 });
						// With admin 1 the only one left, deleteAdmin answers -1 and keeps it.
						assertEquals(-1, service.deleteAdmin(1));
						status.setRollbackOnly();
					}
				});
		assertNotNull(service.queryAdminById(1));
	}

	@Test
	public void deleteMarksTheAdminDeletedButKeepsTheSuperAdmin() {
		Admin admin = admin("t45gone", "pw45");
		service.doAddAdmin(admin, 1, null);
		// doDeleteById sets deleteFlag to 1 instead of removing the row; admin 1 stays unflagged.
		service.doDeleteById(admin.getId());
		service.doDeleteById(1);
		newRequest();
		assertEquals(Integer.valueOf(1), service.queryAdminById(admin.getId()).getDeleteFlag());
		// A flagged admin is no longer found by username, though it is still found by id.
		assertNull(service.queryAdminByUserName("t45gone"));
		assertEquals(Integer.valueOf(0), service.queryAdminByUserName("administrator").getDeleteFlag());
	}
}
