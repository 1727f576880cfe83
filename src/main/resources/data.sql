-- First data: the administrator account (password admin123), the root branch, and a module
-- category with modules, functions and menus for the app's own pages. Each table is filled only
-- while it is empty, so a restart keeps what was changed.
INSERT INTO admin (ID, USERNAME, PASSWORD, NAME, STATUS, TYPE, CREATE_TIME, DELETE_FLAG)
SELECT 1, 'administrator', '0192023a7bbd73250516f069df18b500', '系统管理员', 1, 0, CURRENT_TIMESTAMP, 0
WHERE NOT EXISTS (SELECT 1 FROM admin);

INSERT INTO branch (ID, NAME, MEMO, PARENT_ID, TREE, TREE_LEVEL, ORDER_INDEX, IS_LEAF, CHILDREN_COUNT, USER_COUNT, CREATE_TIME, CREATOR)
SELECT 1, '总部', '根机构', 0, '0', 0, 0, 'Y', 0, 0, CURRENT_TIMESTAMP, 'administrator'
WHERE NOT EXISTS (SELECT 1 FROM branch);

INSERT INTO module_category (ID, NAME, PARENT_ID, DESCRIPTION, CREATE_TIME, TREE, ORDER_INDEX)
SELECT 1, '系统管理', 0, '权限系统自身的页面', CURRENT_TIMESTAMP, '1', 1
WHERE NOT EXISTS (SELECT 1 FROM module_category);

INSERT INTO module (ID, NAME, DESCRIPTION, STATUS, CATEGORY_ID, ENTRY_URL, CREATE_TIME)
SELECT * FROM (VALUES
    (1, '模块分类', '模块分类管理', 0, 1, '/moduleCategory/queryModuleCategory.do', CURRENT_TIMESTAMP),
    (2, '模块管理', '模块与功能管理', 0, 1, '/module/doPageAction.do', CURRENT_TIMESTAMP),
    (3, '菜单管理', '菜单树管理', 0, 1, '/menu/queryMenuPage.do', CURRENT_TIMESTAMP),
    (4, '组织机构', '组织机构管理', 0, 1, '/branch/queryBranch.do', CURRENT_TIMESTAMP),
    (5, '角色管理', '角色与角色成员管理', 0, 1, '/role/queryRoleTree.do', CURRENT_TIMESTAMP),
    (6, '角色权限', '角色的功能授权', 0, 1, '/roleFunction/doViewAction.do', CURRENT_TIMESTAMP))
WHERE NOT EXISTS (SELECT 1 FROM module);

INSERT INTO function (ID, CODE, NAME, DESCRIPTION, MODULE_ID, PERMISSION, CREATE_TIME, ORDERINDEX, IMPORTANT_FLAG)
SELECT * FROM (VALUES
    (1, 'VIEW', '查看', '查看模块分类', 1, '<pages><page><location>/moduleCategory/queryModuleCategory.do</location></page></pages>', CURRENT_TIMESTAMP, 0, 0),
    (2, 'VIEW', '查看', '查看模块', 2, '<pages><page><location>/module/doPageAction.do</location></page></pages>', CURRENT_TIMESTAMP, 0, 0),
    (3, 'VIEW', '查看', '查看菜单', 3, '<pages><page><location>/menu/queryMenuPage.do</location></page></pages>', CURRENT_TIMESTAMP, 0, 0),
    (4, 'VIEW', '查看', '查看组织机构', 4, '<pages><page><location>/branch/queryBranch.do</location></page></pages>', CURRENT_TIMESTAMP, 0, 0),
    (5, 'VIEW', '查看', '查看角色', 5, '<pages><page><location>/role/queryRoleTree.do</location></page></pages>', CURRENT_TIMESTAMP, 0, 0),
    (6, 'VIEW', '查看', '查看角色权限', 6, '<pages><page><location>/roleFunction/doViewAction.do</location></page></pages>', CURRENT_TIMESTAMP, 0, 0))
WHERE NOT EXISTS (SELECT 1 FROM function);

INSERT INTO menu (ID, CATEGORY_ID, NAME, DESCRIPTION, STATUS, TITLE, CREATE_TIME, UPDATE_TIME, ORDER_INDEX, TREE_LEVEL, MODULE_ID, TYPE, ICON, TREE, PARENT_ID)
SELECT * FROM (VALUES
    (1, 1, '系统管理', '权限系统', 1, '系统管理', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, 0, NULL, 'ROOT', NULL, '0', 0),
    (2, NULL, '模块分类', NULL, 1, '模块分类', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1, 1, 1, 'LEAF', NULL, '0,1', 1),
    (3, NULL, '模块管理', NULL, 1, '模块管理', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 2, 1, 2, 'LEAF', NULL, '0,1', 1),
    (4, NULL, '菜单管理', NULL, 1, '菜单管理', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 3, 1, 3, 'LEAF', NULL, '0,1', 1),
    (5, NULL, '组织机构', NULL, 1, '组织机构', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 4, 1, 4, 'LEAF', NULL, '0,1', 1),
    (6, NULL, '角色管理', NULL, 1, '角色管理', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 5, 1, 5, 'LEAF', NULL, '0,1', 1),
    (7, NULL, '角色权限', NULL, 1, '角色权限', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 6, 1, 6, 'LEAF', NULL, '0,1', 1))
WHERE NOT EXISTS (SELECT 1 FROM menu);

INSERT INTO code (CODE_TYPE, CODE_VALUE, CODE_NAME, ORDER_INDEX)
SELECT * FROM (VALUES ('STATUS', '1', '启用', 1), ('STATUS', '0', '停用', 2))
WHERE NOT EXISTS (SELECT 1 FROM code);

INSERT INTO setting (ID, SYSTEM_NAME, STATUS)
SELECT 1, '权限管理系统', 1
WHERE NOT EXISTS (SELECT 1 FROM setting);
