<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="../options.jspf" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增组织机构</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/branch/queryBranch.do">组织机构</a></p>
<h1>新增组织机构</h1>
<form method="post" action="<%=ctx%>/branch/doAddBranch.do">
    <p>上级机构：<select name="parentId"><%=options(request.getAttribute("combox"), null)%></select></p>
    <p>名称：<input type="text" name="name"></p>
    <p>备注：<input type="text" name="memo" size="50"></p>
    <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
