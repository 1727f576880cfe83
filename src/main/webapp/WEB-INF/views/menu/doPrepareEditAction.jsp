<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="../options.jspf" %>
<%@ page import="com.zalredex.auth.vo.Menu" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    String categoryId = request.getParameter("categoryId");
    Menu menu = (Menu) request.getAttribute("menu");
    Object moduleId = menu == null ? null : menu.getModuleId();
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑菜单</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/menu/queryMenuPage.do">菜单管理</a></p>
<h1>编辑菜单</h1>
<swc:pwrite reqAttr="menu">
<p>编号：${id}，类型：${menuType}，上级：${parentName}，分类：${categoryName}，模块：${moduleName}，更新时间：${updateTime}</p>
<form method="get" action="<%=ctx%>/menu/doPrepareEditAction.do">
    <input type="hidden" name="id" value="${id}">
    <p>换模块时先选分类（列出它的模块）：<select name="categoryId"><%=options(request.getAttribute("combox"), categoryId)%></select>
    <input type="submit" value="选择"></p>
</form>
<form method="post" action="<%=ctx%>/menu/doEditAction.do">
    <input type="hidden" name="id" value="${id}">
    <p>名称：<input type="text" name="menu.name" value="${name}"></p>
    <p>图标：<input type="text" name="menu.icon" value="${icon}"></p>
    <p>描述：<input type="text" name="menu.description" size="50" value="${description}"></p>
    <p>模块（子菜单）：<select name="moduleId"><option value="">（不变）</option><%=options(request.getAttribute("modules"), moduleId)%></select></p>
    <p><input type="submit" value="保存"></p>
</form>
</swc:pwrite>
</body>
</html>
