<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色管理</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/role/doPrepareAddAction.do">新增角色</a> | <a href="<%=ctx%>/roleFunction/doViewAction.do">角色权限</a></p>
<h1>角色管理</h1>
<swc:tree id="roleTree" rootText="全部角色" branchIcon='<%=ctx + "/Icons/treeicon10.gif"%>' leafIcon='<%=ctx + "/Icons/treeicon09.gif"%>'>
<p>${name}（编号 ${id}）
    <a href="<%=ctx%>/role/doViewAction.do?id=${id}">成员</a>
    <a href="<%=ctx%>/role/doPrepareEditAction.do?id=${id}">编辑</a>
    <a href="<%=ctx%>/role/doPrepareAddRoleAdmin.do?id=${id}">添加成员</a>
    <a href="<%=ctx%>/roleFunction/doViewAction.do?roleId=${id}">权限</a>
    <a href="<%=ctx%>/function/viewRoleFunction.do?id=${id}">功能授权</a></p>
</swc:tree>
<h2>删除角色</h2>
<form method="post" action="<%=ctx%>/role/doDeleteAction.do">
    角色编号：<input type="text" name="id" size="4"> <input type="submit" value="删除">
</form>
</body>
</html>
