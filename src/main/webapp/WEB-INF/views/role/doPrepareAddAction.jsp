<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增角色</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/role/queryRoleTree.do">角色管理</a></p>
<h1>新增角色</h1>
<form method="post" action="<%=ctx%>/role/doAddAction.do">
    <p>名称：<input type="text" name="name"></p>
    <p>描述：<input type="text" name="description" size="50"></p>
    <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
