<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单管理</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/menu/doPrepareAddAction.do">新增菜单</a> | <a href="<%=ctx%>/menu/doListAction.do">全部菜单</a></p>
<h1>菜单管理：根菜单</h1>
<swc:datagrid id="dg1" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>编号</th><th>名称</th><th>标题</th><th>分类</th><th>排序</th><th>状态</th><th>创建时间</th><th>操作</th></tr>
    <tr><td>${id}</td><td>${name}</td><td>${title}</td><td>${categoryName}</td><td>${orderIndex}</td><td>${status}</td><td>${createTime}</td>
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
