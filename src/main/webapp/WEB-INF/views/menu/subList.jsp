<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    String id = org.springframework.web.util.HtmlUtils.htmlEscape(String.valueOf(request.getParameter("id")));
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>子菜单</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/menu/queryMenuPage.do">根菜单</a> | <a href="<%=ctx%>/menu/doPrepareEditAction.do?id=<%=id%>">编辑本菜单</a> | <a href="<%=ctx%>/menu/doPrepareAddAction.do">新增菜单</a></p>
<h1>菜单 <%=id%> 的子菜单</h1>
<swc:datagrid id="dg1" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>编号</th><th>名称</th><th>类型</th><th>模块</th><th>排序</th><th>状态</th><th>操作</th></tr>
    <tr><td>${id}</td><td>${name}</td><td>${menuType}</td><td>${moduleName}</td><td>${orderIndex}</td><td>${status}</td>
        <td><a href="<%=ctx%>/menu/queryMenuPage.do?id=${id}">子菜单</a> <a href="<%=ctx%>/menu/doPrepareEditAction.do?id=${id}">编辑</a>
            <form method="post" action="<%=ctx%>/menu/doDeleteAction.do" style="display:inline"><input type="hidden" name="id" value="${id}"><input type="submit" value="删除"></form></td></tr>
</table>
</swc:datagrid>
<h2>同级菜单排序</h2>
<form method="post" action="<%=ctx%>/menu/doSortMenu.do">
    把菜单 <input type="text" name="orderMenuId" size="4"> 移到菜单 <input type="text" name="nextMenuId" size="4">
    <select name="orderType"><option value="before">之前</option><option value="after">之后</option></select>
    <input type="submit" value="排序">
</form>
</body>
</html>
