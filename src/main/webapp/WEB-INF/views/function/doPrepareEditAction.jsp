<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑功能</title></head>
<body>
<swc:pwrite reqAttr="function">
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/function/doListAction.do?moduleId=${module.id}">功能列表</a></p>
<h1>编辑功能（模块：${module.name}）</h1>
<p>编号：${id}，代码：${code}，创建时间：${createTime}</p>
<form method="post" action="<%=ctx%>/function/doEditAction.do">
    <input type="hidden" name="id" value="${id}">
    <p>名称：<input type="text" name="function.name" value="${name}"></p>
    <p>描述：<input type="text" name="function.description" size="50" value="${description}"></p>
    <p>排序：<input type="text" name="function.orderIndex" value="${orderIndex}" size="4"></p>
    <p>重要（0否 1是）：<input type="text" name="function.importantFlag" value="${importantFlag}" size="2"></p>
    <p>权限页面（XML）：<br><textarea name="function.permission" rows="5" cols="80">${permission}</textarea></p>
    <p><input type="submit" value="保存"></p>
</form>
</swc:pwrite>
</body>
</html>
