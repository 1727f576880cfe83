/*
 * Manages roles, the admins assigned to them through AdminRole rows, and per-function rights held
 * in RoleFunction rows. Editing rights compares the submitted function ids with the stored rows
 * and deletes, updates or inserts only what changed. Assigning and removing admins match existing
 * AdminRole rows by admin id. All reads and writes go through DaoFactory DAOs.
 */
package com.zalredex.auth.service.impl;

import com.zalredex.auth.service.RoleService;
import com.zalredex.auth.vo.Admin;
import com.zalredex.auth.vo.AdminRole;
import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Role;
import com.zalredex.auth.vo.RoleFunction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.utility.ServiceException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service(value = "roleService")
public class RoleServiceImpl implements RoleService {

    @Override
    public void doDeleteById(Integer id) {
        // 1.查询该角色
        Role role = DaoFactory.getRoleDao().getById(id);
        if (role == null) {
            return;
        }
        // 2.这些角色有没有被分配给用户,如果有,则不允许删除
        List<AdminRole> adminRoles = DaoFactory.getAdminRoleDao().findBy(role.getId());
        if (adminRoles != null && adminRoles.size() > 0) {
            return;
        }
        // 3.删除指定角色
        if (role != null) {
            DaoFactory.getRoleDao().delete(role);
        }
    }

    public void doAddRole(Role role) {
        DaoFactory.getRoleDao().save(role);
    }

    /**
     * 页面上角色详细信息中，有Role的欣赏细信息，这里包括各个Fucntion的“可用”Checkbox是否被选中，“管理”Checkbox是否被选中的信息
     * 如果“可用”、“管理”Checkbox都没有选中，表示该功能的权限没有赋予，系统会忽略该权限项到数据库；
     * 如果“可用”、“管理”Checkbox至少有一个选中，表示该功能的权限已经赋予，系统会将该权限数据存入数据库。
     */
    @Override
    public void doEditRoleFunction(Integer roleId, Integer categoryId, List<Integer> visRight, List<Integer> manageRight) {
        Role role = DaoFactory.getRoleDao().getById(roleId);
        if (role == null) {
            throw new ServiceException("INVALID_REQUEST");
        }

        System.out.println("categoryId=" + categoryId);

        // 1.查询该角色在各个功能（数据权限）上的授权情况,而不是这个角色在模块上的授权情况
        List<RoleFunction> roleFunctions = DaoFactory.getRoleFunctionDao().findBy(roleId, categoryId);

        System.out.println("roleFunctions size==" + roleFunctions.size());

        // 2.排除roleFunctions中权限数据和role中不一致的数据（可见操作为0，可管理为1）
        HashMap<Integer, Integer> roleFunMap = new HashMap<Integer, Integer>();
        // manageRight is written after visRight, so an id in both lists ends with right type 1;
        // visRight [4, 5] and manageRight [5] give {4=0, 5=1}.
        for (Integer id : visRight) {
            roleFunMap.put(id, new Integer(0));
        }
        for (Integer id : manageRight) {
            roleFunMap.put(id, new Integer(1));
        }

        // 有些角色在某些功能项上有权限，但是在新的更新过程中，这些功能没有被授权
        for (RoleFunction rf : roleFunctions) {
            // 查看该记录是否在新的权限位图中呈现
            Integer rightType = roleFunMap.get(rf.getFunction().getId());
            // Continuing the example, a stored row for 5 with type 0 is updated to 1 and leaves
            // the map, a stored row for 9 is deleted, and 4 stays in the map to be inserted below.
            if (rightType == null) {
                // 我们要把数据库中的对应记录给删除掉
                DaoFactory.getRoleFunctionDao().delete(rf);
            } else if (rf.getRightType().intValue() != rightType.intValue()) {
                // 表明数据中有这件记录，但是其中的rightType发生了变成，因此这里也要修改功能数据库中的相应值
                rf.setRightType(rightType);
                DaoFactory.getRoleFunctionDao().update(rf);
                roleFunMap.remove(rf.getFunction().getId());
            } else {
                // 数据库中的记录和新更新的记录完全一致，执行
                roleFunMap.remove(rf.getFunction().getId());
            }
        }

        // 3.遍历Map里面剩余的对象，这部分对象时新添加的功能授权对象
        for (Integer id : roleFunMap.keySet()) {
            RoleFunction vo = new RoleFunction();
            vo.setRole(role);
            vo.setRightType(roleFunMap.get(id));
            Function fun = DaoFactory.getFunctionDao().getById(id);
            // Ids whose Function cannot be found are skipped without error.
            if (fun == null) {
                continue;
            }
            vo.setFunction(fun);
            DaoFactory.getRoleFunctionDao().save(vo);
        }

    }

    @Override
    public void doEditRoleById(Integer id, Role role) {

    }

    /**
     * 这个方法允许根据不同角色类型来查询该类型下的用户数据
     */
    public List<AdminRole> findBy(Role role) {
        // The HQL names the entity by its fully qualified class name, and its single positional
        // parameter is bound to the role id.
        StringBuffer query = new StringBuffer();
        query.append(" select adminRole from ").append(AdminRole.class.getName()).append(" adminRole ");
        query.append(" where adminRole.role.id = ? ");
        return DaoFactory.getAdminRoleDao().find(query.toString(), new Object[]{role.getId()});
    }

    @Override
    public void doEditRole(Role role) {
        // Only name and description are copied onto the stored role; an unknown id is ignored.
        Role oldRole = DaoFactory.getRoleDao().getById(role.getId());
        if (oldRole == null) {
            return;
        }
        oldRole.setName(role.getName());
        oldRole.setDescription(role.getDescription());
        // 持久化到数据库中
        DaoFactory.getRoleDao().update(oldRole);
    }

    @Override
    public void doDeleteRole(Integer roleId) {
        // Deletes by id directly, without the lookup and assignment check that doDeleteById makes.
        DaoFactory.getRoleDao().deleteById(roleId);
    }

    public void doAddRoleAdmin(Integer userId, Integer roleId, List<Integer> adminIds) {
        // Null or empty adminIds, or an unknown role, return at once.
        if (adminIds == null || adminIds.size() == 0) {
            return;
        }
        // 1.根据roleId找到该Role类型
        Role role = DaoFactory.getRoleDao().findById(roleId);
        if (role == null) {
            return;
        }

        // 2. 过滤掉已经添加的AdminRoles
        List<AdminRole> adminRoles = DaoFactory.getAdminRoleDao().findBy(roleId);
        if (adminRoles.size() > 0) {
            // 开始过滤掉重复添加的管理员
            for (AdminRole adminRole : adminRoles) {
                // Already assigned ids are removed from the caller's adminIds list itself, and the
                // break after each removal stops the for-each before its iterator sees the changed
                // list. For example, adminIds [2, 3, 7] with admin 3 already assigned leaves [2,
                // 7].
                for (Integer adminId : adminIds) {
                    if (adminRole.getAdmin().getId().intValue() == adminId.intValue()) {
                        adminIds.remove(adminId);
                        break; // 找到元素，则跳出循环，遍历下一个adminRole
                    }
                }
            }
        }

        if (adminIds.size() > 0) {
            List<AdminRole> saveAdminRoles = new LinkedList<AdminRole>();

            // 遍历所有的采纳数adminIds，构造一个AdminRole对象
            for (Integer adminId : adminIds) {
                // Ids with no admin are skipped, and saveAll runs only when at least one new row
                // was built.
                Admin admin = DaoFactory.getAdminDao().getById(adminId);
                if (admin == null) {
                    continue;
                }
                AdminRole adminRole = new AdminRole();
                adminRole.setRole(role);
                adminRole.setAdmin(admin);
                saveAdminRoles.add(adminRole);
            }
            if (saveAdminRoles.size() > 0) {
                // 批量存入到持久化数据库中
                DaoFactory.getAdminRoleDao().saveAll(saveAdminRoles);
            }
        }
    }

    public void doDeleteRoleAdmin(Integer userId, Integer roleId, List<Integer> adminIds) {
        // For each requested id, the first AdminRole of this role with that admin is deleted. Ids
        // with no assignment are ignored, and null or empty input or an unknown role does nothing.
        if (adminIds == null || adminIds.size() == 0) {
            return;
        }
        // 1.根据roleId找到对应的Role类
        Role role = DaoFactory.getRoleDao().findById(roleId);
        if (role == null) {
            return;
        }

        // 2.根据删除的adminIds，删除相应数据
        List<AdminRole> adminRoles = DaoFactory.getAdminRoleDao().findBy(roleId);
        for (Integer adminId : adminIds) {
            for (AdminRole adminRole : adminRoles) {
                if (adminRole.getAdmin().getId().intValue() == adminId.intValue()) {
                    DaoFactory.getAdminRoleDao().delete(adminRole);
                    break; // 已经找到元素，则跳出循环，遍历下一个adminId
                }
            }
        }
    }

}
