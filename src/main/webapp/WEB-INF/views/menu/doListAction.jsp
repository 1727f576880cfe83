<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>全部菜单</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/menu/queryMenuPage.do">菜单管理</a> | <a href="<%=ctx%>/menu/doPrepareAddAction.do">新增菜单</a></p>
<h1>全部菜单</h1>
<swc:datagrid id="dg1" page="false" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>编号</th><th>名称</th><th>类型</th><th>层级</th><th>上级</th><th>排序</th><th>模块</th><th>状态</th><th>操作</th></tr>
    <tr><td>${id}</td><td>${name}</td><td>${menuType}</td><td>${treeLevel}</td><td>${parentId}</td><td>${orderIndex}</td><td>${moduleName}</td><td>${status}</td>
        <td><a href="<%=ctx%>/menu/doPrepareEditAction.do?id=${id}">编辑</a>
            <form method="post" action="<%=ctx%>/menu/doDeleteAction.do" style="display:inline"><input type="hidden" name="id" value="${id}"><input type="submit" value="删除"></form></td></tr>
</table>
</swc:datagrid>
</body>
</html>
