<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增功能</title></head>
<body>
<swc:pwrite reqAttr="module">
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/function/doListAction.do?moduleId=${id}">功能列表</a></p>
<h1>新增功能（模块：${name}）</h1>
<form method="post" action="<%=ctx%>/function/doAddAction.do">
    <input type="hidden" name="moduleId" value="${id}">
    <p>代码：<input type="text" name="function.code"></p>
    <p>名称：<input type="text" name="function.name"></p>
    <p>描述：<input type="text" name="function.description" size="50"></p>
    <p>排序：<input type="text" name="function.orderIndex" value="0" size="4"></p>
    <p>重要：<select name="function.importantFlag"><option value="0">否</option><option value="1">是</option></select></p>
    <p>权限页面（XML）：<br><textarea name="function.permission" rows="5" cols="80">&lt;pages&gt;&lt;page&gt;&lt;location&gt;/&lt;/location&gt;&lt;/page&gt;&lt;/pages&gt;</textarea></p>
    <p><input type="submit" value="保存"></p>
</form>
</swc:pwrite>
</body>
</html>
