<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="../options.jspf" %>
<%
    String ctx = request.getContextPath();
    String categoryId = request.getParameter("categoryId");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增菜单</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/menu/queryMenuPage.do">菜单管理</a></p>
<h1>新增菜单</h1>
<form method="get" action="<%=ctx%>/menu/doPrepareAddAction.do">
    <p>先选模块分类（列出它的模块）：<select name="categoryId"><%=options(request.getAttribute("combox"), categoryId)%></select>
    <input type="submit" value="选择"></p>
</form>
<form method="post" action="<%=ctx%>/menu/doAddAction.do">
    <p>上级菜单：<select name="parentId"><option value="0">（无，根菜单）</option><%=options(request.getAttribute("menuCombox"), null)%></select></p>
    <p>类型（非根菜单）：<select name="menu.type"><option value="LEAF">子菜单（指向模块）</option><option value="CATEGORY">分级菜单</option></select></p>
    <p>名称：<input type="text" name="menu.name"></p>
    <p>图标：<input type="text" name="menu.icon"></p>
    <p>描述：<input type="text" name="menu.description" size="50"></p>
    <p>模块分类：<select name="categoryId"><option value="">（无）</option><%=options(request.getAttribute("combox"), categoryId)%></select></p>
    <p>模块（子菜单）：<select name="moduleId"><option value="">（无）</option><%=options(request.getAttribute("modules"), null)%></select></p>
    <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
