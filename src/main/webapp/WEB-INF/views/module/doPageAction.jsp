<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    String title = request.getParameter("title");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模块管理</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/module/doPrepareAddAction.do">新增模块</a> | <a href="<%=ctx%>/moduleCategory/queryModuleCategory.do">模块分类</a></p>
<h1>模块管理</h1>
<form method="get" action="<%=ctx%>/module/doPageAction.do">
    名称：<input type="text" name="title" value="<%=title == null ? "" : org.springframework.web.util.HtmlUtils.htmlEscape(title)%>">
    <input type="submit" value="查询">
</form>
<swc:datagrid id="dg1" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>编号</th><th>名称</th><th>分类</th><th>描述</th><th>入口地址</th><th>状态</th><th>创建时间</th><th>操作</th></tr>
    <tr>
        <td>${id}</td><td>${name}</td><td>${categoryName}</td><td>${description}</td><td>${entryURL}</td><td>${status}</td><td>${createTime}</td>
        <td><a href="<%=ctx%>/module/doPrepareEditAction.do?id=${id}">编辑</a>
            <a href="<%=ctx%>/function/doListAction.do?moduleId=${id}">功能</a>
            <form method="post" action="<%=ctx%>/module/doDeleteAction.do" style="display:inline"><input type="hidden" name="id" value="${id}"><input type="submit" value="删除"></form></td>
    </tr>
</table>
</swc:datagrid>
</body>
</html>
