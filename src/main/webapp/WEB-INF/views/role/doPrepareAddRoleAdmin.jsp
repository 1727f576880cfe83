<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    String id = request.getParameter("id") == null ? "" : org.springframework.web.util.HtmlUtils.htmlEscape(request.getParameter("id"));
    String search = request.getParameter("searchContent") == null ? "" : org.springframework.web.util.HtmlUtils.htmlEscape(request.getParameter("searchContent"));
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加角色成员</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/role/queryRoleTree.do">角色管理</a> | <a href="<%=ctx%>/role/doViewAction.do?id=<%=id%>">角色成员</a></p>
<h1>给角色 <%=id%> 添加成员</h1>
<form method="get" action="<%=ctx%>/role/doPrepareAddRoleAdmin.do">
    <input type="hidden" name="id" value="<%=id%>">
    用户名或姓名：<input type="text" name="searchContent" value="<%=search%>"> <input type="submit" value="查询">
</form>
<form method="post" action="<%=ctx%>/role/doAddRoleAdmin.do">
<input type="hidden" name="id" value="<%=id%>">
<swc:datagrid id="dg1" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>选择</th><th>编号</th><th>用户名</th><th>姓名</th><th>电话</th><th>状态</th><th>创建时间</th></tr>
    <tr><td><input type="checkbox" name="adminIds" value="${id}"></td><td>${id}</td><td>${username}</td><td>${name}</td><td>${phone}</td><td>${status}</td><td>${createTime}</td></tr>
</table>
</swc:datagrid>
<p><input type="submit" value="添加选中的管理员"></p>
</form>
</body>
</html>
