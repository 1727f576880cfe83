<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    String categoryId = request.getParameter("categoryId");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>分类下的模块</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/moduleCategory/queryModuleCategory.do">模块分类</a> | <a href="<%=ctx%>/module/doPageAction.do">模块管理</a></p>
<h1>分类下的模块</h1>
<form method="get" action="<%=ctx%>/module/queryModuleTree.do">
    分类编号：<input type="text" name="categoryId" size="4" value="<%=categoryId == null ? "" : org.springframework.web.util.HtmlUtils.htmlEscape(categoryId)%>">
    <input type="submit" value="查询">
</form>
<swc:datagrid id="dg1" page="false" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>编号</th><th>名称</th><th>操作</th></tr>
    <tr><td>${id}</td><td>${name}</td>
        <td><a href="<%=ctx%>/module/doPrepareEditAction.do?id=${id}">编辑</a> <a href="<%=ctx%>/function/doListAction.do?moduleId=${id}">功能</a></td></tr>
</table>
</swc:datagrid>
</body>
</html>
