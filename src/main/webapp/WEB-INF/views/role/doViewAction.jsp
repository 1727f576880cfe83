<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色成员</title></head>
<body>
<swc:pwrite reqAttr="role">
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/role/queryRoleTree.do">角色管理</a> | <a href="<%=ctx%>/role/doPrepareAddRoleAdmin.do?id=${id}">添加成员</a> | <a href="<%=ctx%>/role/doPrepareEditAction.do?id=${id}">编辑角色</a></p>
<h1>角色：${name}</h1>
<p>编号：${id}，描述：${description}，创建时间：${createTime}</p>
<form method="post" action="<%=ctx%>/role/doDeleteRoleAdmin.do">
<input type="hidden" name="id" value="${id}">
</swc:pwrite>
<% if (request.getAttribute("GRID_ZALREDEX_MAP") != null) { %>
<swc:datagrid id="dg1" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>选择</th><th>编号</th><th>用户名</th><th>姓名</th><th>电话</th><th>状态</th></tr>
    <tr><td><input type="checkbox" name="adminIds" value="${id}"></td><td>${id}</td><td>${username}</td><td>${name}</td><td>${phone}</td><td>${status}</td></tr>
</table>
</swc:datagrid>
<p><input type="submit" value="移除选中的成员"></p>
<% } else { %>
<p>没有这个角色。</p>
<% } %>
</form>
</body>
</html>
