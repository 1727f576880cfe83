<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="../options.jspf" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    String roleId = esc(request.getParameter("roleId"));
    String categoryId = esc(request.getParameter("categoryId"));
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色权限</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/role/queryRoleTree.do">角色管理</a></p>
<h1>角色权限</h1>
<form method="get" action="<%=ctx%>/roleFunction/doViewAction.do">
    角色编号：<input type="text" name="roleId" size="4" value="<%=roleId%>">
<% if (request.getAttribute("combox") != null) { %>
    模块分类：<select name="categoryId"><option value="">（全部）</option><%=options(request.getAttribute("combox"), null)%></select>
<% } else { %>
    模块分类编号（空为全部）：<input type="text" name="categoryId" size="4" value="<%=categoryId%>">
<% } %>
    <input type="submit" value="查看">
</form>
<% if (request.getAttribute("GRID_ZALREDEX_MAP") != null) { %>
<h2>角色 <%=roleId%> 的权限（分类、模块、功能）</h2>
<form method="post" action="<%=ctx%>/roleFunction/doEditAction.do">
    <input type="hidden" name="roleId" value="<%=roleId%>">
    <input type="hidden" name="categoryId" value="<%=categoryId%>">
<swc:tree id="roleFunTree" expand="true" branchIcon='<%=ctx + "/Icons/treeicon10.gif"%>' leafIcon='<%=ctx + "/Icons/treeicon09.gif"%>'>
<p>${name} <label><input type="checkbox" name="visRight" value="${id}" ${visRight}>可见</label> <label><input type="checkbox" name="manageRight" value="${id}" ${manageRight}>可管理</label></p>
</swc:tree>
    <p><input type="submit" value="保存权限"></p>
</form>
<% } %>
</body>
</html>
