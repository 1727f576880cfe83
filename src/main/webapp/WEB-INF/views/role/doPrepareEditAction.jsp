<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑角色</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/role/queryRoleTree.do">角色管理</a></p>
<h1>编辑角色</h1>
<swc:pwrite reqAttr="role">
<p>编号：${id}，创建时间：${createTime}</p>
<form method="post" action="<%=ctx%>/role/doEditAction.do">
    <input type="hidden" name="id" value="${id}">
    <p>名称：<input type="text" name="name" value="${name}"></p>
    <p>描述：<input type="text" name="description" size="50" value="${description}"></p>
    <p><input type="submit" value="保存"></p>
</form>
</swc:pwrite>
</body>
</html>
